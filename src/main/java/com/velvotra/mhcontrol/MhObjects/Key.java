/*
 * Represents one controllable device as a button whose state is 1 (off), 2 (on) or 3 (auto). Over
 * WIFI it opens an MBsocket to the key's IP on port 8000; on each read for that IP it takes the
 * state from the D3800 block at index D_PLC and redraws the button through UpdateKey. A tap either
 * cycles the state or opens a dialog placed at the key, and Switch then sends the chosen value on
 * a background thread, either by socket write or by SMS to a phone number stored per IP. The
 * parent set through setOnFinishListener receives Back and home requests.
 */
package com.velvotra.mhcontrol.MhObjects;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvotra.mhcontrol.MhAdapter.AdapterMenu;
import com.velvotra.mhcontrol.MhItems.InfoObjects;
import com.velvotra.mhcontrol.MhItems.ItemMenu;
import com.velvotra.mhcontrol.MhItems.MhObject;
import com.velvotra.mhcontrol.R;
import com.velvotra.mhcontrol.dialog.ChargeDialog;
import com.velvotra.mhcontrol.dialog.EnterPhoneDialog;
import com.velvotra.mhcontrol.net.MBsocket;
import com.velvotra.mhcontrol.sms.SMS;
import com.velvotra.mhcontrol.utils.ControlSave;
import com.velvotra.mhcontrol.utils.Dimension;
import com.velvotra.mhcontrol.utils.Interfaces;
import com.velvotra.mhcontrol.utils.Utility;
import com.velvotra.mhcontrol.utils.defines;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Key extends MhObject implements MhObject.ObjectListener{
	ListView ListMenu;
	FrameLayout screen;
	ControlSave save;
	/**
	 * Each key keeps the protocol it was built with, so keys of another protocol leave it alone.
	 */
	int Protocol = defines.WIFI;
	Handler mHandler = new Handler();
	MBsocket mb;
	Activity mActivity;
	Interfaces.ListenerControl mListenerControl;
	Interfaces.ListenSavePosition mListenSavePosition;
	public Key(Activity mActivity, InfoObjects info, int Protocol) {
		super(mActivity, info);
		
		this.Protocol = Protocol;
		SetOnListener(this);
		Init(mActivity);
		this.mActivity = mActivity;
	}
	
	public Key(Activity mActivity, String Path, int ID, int Res, int Protocol) {
		super(mActivity, Path, ID, Res, Protocol);
		this.Protocol = Protocol;
		SetOnListener(this);
		Init(mActivity);
		this.mActivity = mActivity;
	}
	
	public  void Init(Activity mActivity){
		ListMenu = (ListView)mActivity.findViewById(R.id.list_slidermenu);
		screen = (FrameLayout)mActivity.findViewById(R.id.screen_ID);
		save = new ControlSave(mActivity);
		
		info.setOnObjectListener(this);
		setIconType(0);
		// Only the WIFI protocol gets a socket; for any other protocol mb stays null and the
		// status label reads SMS in yellow.
		if(Protocol == defines.WIFI){
		mb = new MBsocket(mActivity, info.IP, "8000");
		mb.setListenReadData(new MBsocket.ListenReadData() {
			
			@Override
			public void updateKey(String IP) {
				// The callback is filtered by IP, so only reads for this key's device change its
				// state; D_PLC must be a valid index into the returned array.
				if(IP.equals(info.IP)) {
					short[] D3800 = mb.ReadD3800();
					info.Value = D3800[info.D_PLC];
					UpdateKey(info);
					Log.d( "CHANGE_VALUE", "IP=" + IP + " , "  + " InfoIP=" + info.IP + ", "   + " Value=" + info.Value + "\r\n");
				}
			}
			
			@Override
			public void LoadOk() {
			
				
			}

			@Override
			public boolean isAlive() {
				return true;
			}
			});
		}
		else{
			tvStatus.setText("SMS");
			tvStatus.setTextColor(Color.YELLOW);
			
		}
	}
	
	

	@Override
	public void BtnDeleteClicked(LinearLayout mLayout, InfoObjects info) {
		this.screen.removeView(mLayout);
		save.RemoveObject(info);
		
	}

	@Override
	public void BtnEventClicked() {
		
	}

	@Override
	public void BtnPropertiesClicked() {
		
	}

	@Override
	public void BtnClicked(InfoObjects info)  {
		// Cycling needs Prompt to be false and a protocol other than SMS; otherwise the choice
		// dialog opens at the position getPosition returns. Value 1 goes to 2, 2 goes to 3, 3 goes
		// to 1, and any other value, such as 0, goes to 3.
		if(info.Prompt == false && (Protocol != defines.SMS) ){
			switch (info.Value) {
			case 1: Switch(info, 2); break; //Off -> On
			case 2: Switch(info, 3); break; //On  -> Auto
			case 3: Switch(info, 1); break; //Auto -> Off
			default: Switch(info, 3); break; //Unknown state -> Auto
			}
		}
		else{
			int[] dim = getPosition(info);
			CreateDialog(dim[0], dim[1]);
		}
		
	}
	/**
	 * Starts a new thread on each call, so several taps can send overlapping commands, and nothing
	 * here waits for a result.
	 */
	public void Switch(final InfoObjects mInfo, final int Value) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When Protocol equals 8, the value is written at D_PLC through mb; every other
				// protocol takes the SMS route.
				if (Protocol == 8)
						mb.Write(mInfo.D_PLC, Value);
				else {
				String tel = save.ReadTelForIP(info.IP);
				// With no stored number, the user is asked for one on the UI thread and the number
				// is saved for this IP, but the command is not sent on this call; a later Switch
				// finds the number and sends it.
				if (tel == null || tel.equals("")){//ask the user for the phone number
					mActivity.runOnUiThread(new Runnable() {
						
						public void run() {
							new EnterPhoneDialog(mActivity, new EnterPhoneDialog.ListenerDialogPhone() {
								
								@Override
								public void setPhone(String number) {
									ControlSave save = new ControlSave(mActivity);
									info.PhoneNumber = number; 
									save.WriteTelForIP(info.IP, number);
								}
							});
						}
					});
				}
				else {
					// Value 4 is the charge request: the charge code stored for this IP is sent as
					// the whole message, in place of a device command.
					if (Value == 4) {
					String ChargeBalance = save.GetChargeCode(info.IP);	
					SMS.sendSMS(tel, ChargeBalance);
					}
					else 
					SMS.sendSMS(tel, "DEVICE:" +  (info.D_PLC + 1) + "="  + Value);
				}
					
				}
			}
		}).start();
		
	}
	/**
	 * Uses the device's default time zone and locale, with a 24-hour clock.
	 */
	public static String getCurrentTime(){    
	    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss"); 
	    Calendar cal = Calendar.getInstance();
	    return dateFormat.format(cal.getTime());
	    }
	public void CreateDialog(int x, int y){
		final CharSequence[] items = { "On", "Off", "Auto", "Charge"};     
       
        // Creating and Building the Dialog 
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.CustomDialog);
		final AlertDialog dialog = builder.create();
		
		// The dialog is shown first, and its layout, button lookups and window size and position
		// are applied to the window already shown.
		dialog.show();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());

		lp.width = getWidth();
		lp.height = getHeight();
		
		
		
		// place the dialog relative to this key
		Dimension mDimension = new Dimension(mActivity);
		int[] dim = mDimension.getDialogXY();
	
		
		// Centres the dialog horizontally on the key: with x 100, dialog width 300 and key width
		// 80, lp.x is 100 - 150 + 40 = -10. lp.y shifts y up by half the dialog height and down by
		// one key height.
		lp.x = x - dim[0]/2 + getWidth()/2;
		lp.y = y - dim[1]/2 + getHeight(); 
		dialog.setContentView(R.layout.dialog);
		dialog.getWindow().setAttributes(lp);
		
		
		 Button BtnOff = (Button)dialog.findViewById(R.id.BtnOff); 
		 Button BtnOn = (Button)dialog.findViewById(R.id.BtnOn); 
		 Button BtnAuto = (Button)dialog.findViewById(R.id.BtnAuto); 
		 Button BtnCharge = (Button)dialog.findViewById(R.id.BtnCharge);
		 int w = getWidth();
		 // Each of the four buttons is as wide as the key and a third of its height.
		 int h = getHeight()/3;
		 
		Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "fonts/toxigenesis.ttf");
        BtnOff.setTypeface(tf);
        BtnOn.setTypeface(tf);
        BtnAuto.setTypeface(tf);
        BtnCharge.setTypeface(tf);
        
        BtnOff.setTextColor(Color.BLACK);
        BtnOn.setTextColor(Color.YELLOW);
        BtnAuto.setTextColor(Color.BLUE);
        BtnCharge.setTextColor(Color.YELLOW);
        
        BtnOff.setWidth(w); BtnOff.setHeight(h);
        BtnOn.setWidth(w); BtnOn.setHeight(h);
        BtnAuto.setWidth(w); BtnAuto.setHeight(h);
        BtnCharge.setWidth(w); BtnCharge.setHeight(h);
        
        BtnOff.setOnClickListener(new View.OnClickListener() {
			
			 public void onClick(View v) {
				
				 Switch(info, 1);
				 dialog.dismiss();
			 }
			});
        BtnOn.setOnClickListener(new View.OnClickListener() {
			
			 public void onClick(View v) {
				
				 Switch(info, 2);
				 dialog.dismiss();
			 }
			});
        BtnAuto.setOnClickListener(new View.OnClickListener() {
			
			 public void onClick(View v) {
				
				 Switch(info, 3);
				 dialog.dismiss();
			 }
			});
        BtnCharge.setOnClickListener(new View.OnClickListener() {
			
			 public void onClick(View v) {
				 
				 // The dialog closes first and the stored charge code is offered for editing; only
				 // a confirmed new code is saved and then sent as value 4.
				 dialog.dismiss();
				 
				 String code = save.GetChargeCode(info.IP);
				 new ChargeDialog(code, new ChargeDialog.ListenerDialogCharge() {
					
					@Override
					public void SetChargeFormula(String newCode) {
						save.SetChargeCode(info.IP, newCode);
						Switch(info, 4);
					}
				}, mActivity);
					
			 }
			});
        // Hidden when Protocol equals 8, which matches Switch, where value 4 is handled specially
        // only in the SMS branch.
        if (Protocol == 8) {
        	BtnCharge.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void UpdateKey(InfoObjects mInfo) {
		// The state is copied before posting, so the UI thread draws the value from the moment
		// UpdateKey was called; posting lets any thread, such as the socket read callback, call
		// this method.
		final int st = mInfo.Value;
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Btn.setBackgroundResource(R.drawable.case_btn);
				switch (st) {
				case 1: 
					Btn.setImageResource(R.drawable.btn_rounded_off);
					tvStatus.setText("OFF");
					tvStatus.setTextColor(Color.BLACK);
					break;
				case 2: 
					Btn.setImageResource(R.drawable.btn_rounded_on);
					tvStatus.setText("ON");
					tvStatus.setTextColor(Color.YELLOW);
					break;
				case 3: 
					Btn.setImageResource(R.drawable.btn_rounded_auto);
					tvStatus.setText("AUTO");
					tvStatus.setTextColor(Color.BLUE);
					break;
				// Any other value still resets the background but leaves the image and status text
				// unchanged.
				default: break;
				}
				
			}
		});
	}

	@Override
	public void BtnLongClicked() {
		this.setVisible(false);
	}

	@Override
	public void BtnNameClicked() {
		LoadRenameMenu(mActivity, this);	
	}

	@Override
	public void Back() {
		// The last path entry is removed only when the list holds two or more entries, so a single
		// remaining entry is kept; the parent then reloads through finish.
		int i = Utility.Path_Control.size() - 1;
		if(i > 0)
		   Utility.Path_Control.remove(i);
		mListenerControl.finish();
	}


	@Override
	public void LoadAddMenu() {
		// Sets the drawer list's adapter, but unlike Floor's menu loaders it does not open the
		// drawer.
		ItemMenu menu = new ItemMenu();
		
		menu.addMenu(mActivity.getString(R.string.Add_Key), R.drawable.mh);//0
		menu.addMenu(mActivity.getString(R.string.Add_Zone) , R.drawable.mh);//1
		menu.addMenu(mActivity.getString(R.string.Take_Picture) , R.drawable.mh);//2
		menu.addMenu(mActivity.getString(R.string.SelectFromGalley), R.drawable.mh);//3
		menu.addMenu(mActivity.getString(R.string.RemoveWallpaper), R.drawable.mh);//4
		
		AdapterMenu adapter =  new AdapterMenu(mActivity, menu);
		ListMenu.setAdapter(adapter);
	}
	/**
	 * Fills the side menu with Off, On and Auto and attaches this key's info to the menu; the
	 * drawer is not opened here either.
	 */
	public void LoadControlMenu() {
		ItemMenu menu = new ItemMenu();
		menu.info.add(info);
		menu.addMenu(mActivity.getString(R.string.Off), R.drawable.mh);//0
		menu.addMenu(mActivity.getString(R.string.On), R.drawable.mh);//1
		menu.addMenu(mActivity.getString(R.string.Auto), R.drawable.mh);//2
				
		
		AdapterMenu adapter =  new AdapterMenu(mActivity, menu);
		ListMenu.setAdapter(adapter);
	}

	public void setOnFinishListener(Interfaces.ListenerControl mListenerControl, Interfaces.ListenSavePosition mListenSavePosition) {
		this.mListenSavePosition = mListenSavePosition;
		this.mListenerControl = mListenerControl;
				
	}

	@Override
	public void SwipLeft() {
		Back();
		
	}

	@Override
	public void SwipRight() {
		LoadAddMenu();
		
	}

	@Override
	public void SwipUp() {
		mListenerControl.GotoHome();
		
	}

	@Override
	public void ActionLongPress(MotionEvent e) {
		LoadAddMenu();
		
	}

	@Override
	public void RemoveWallpaper(String fileName) {
		
	}

	@Override
	public void LoadGallery() {
		
	}

	@Override
	public void TakePicture() {
		
	}

	@Override
	public void AddBuilding(InfoObjects mInfo) {
		
	}

	@Override
	public void AddFloor(InfoObjects mInfo) {
		
	}

	@Override
	public void AddKey(InfoObjects mInfo) {
		
	}

	@Override
	public void AddZone(InfoObjects mInfo) {
		
	}

	@Override
	public void Reload() {
		// Unlike Back and SwipUp, this checks the parent listener for null first.
		if(mListenerControl != null)
		   mListenerControl.finish();
	}

	@Override
	public void LoadBackgroundOk() {
		
	}

	@Override
	public void CloseMenu() {
		
	}
}
