/*
 * Provides the base view for the items placed on a control screen, along with the slide-out menu
 * logic they share. Each instance keeps its saved record in info, which one of three constructors
 * reads or creates through ControlSave. Most instances also inflate a button, a name label and
 * edit controls. In edit mode the user can drag an item, and its snapped position is written back.
 * The Load methods fill the shared screen with child objects stored under the current level; for
 * keys they open one socket per distinct IP, which pushes value updates into an ItemUpdate. Menu
 * taps go through onItemClick to an ObjectListener, which SetOnListener must supply first.
 */
package com.velvotra.mhcontrol.MhItems;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotra.mhcontrol.Items.NavDrawerItem;
import com.velvotra.mhcontrol.MhAdapter.AdapterAllRenameMenu;
import com.velvotra.mhcontrol.MhAdapter.AdapterMenu;
import com.velvotra.mhcontrol.MhAdapter.AdapterPassMenu;
import com.velvotra.mhcontrol.MhAdapter.AdapterRenameMenu;
import com.velvotra.mhcontrol.MhObjects.Building;
import com.velvotra.mhcontrol.MhObjects.Floor;
import com.velvotra.mhcontrol.MhObjects.Key;
import com.velvotra.mhcontrol.MhObjects.Zone;
import com.velvotra.mhcontrol.R;
import com.velvotra.mhcontrol.adapter.MakeMenu;
import com.velvotra.mhcontrol.net.MBsocket;
import com.velvotra.mhcontrol.net.NetDiscovery;
import com.velvotra.mhcontrol.picture.ControlLoadingImage;
import com.velvotra.mhcontrol.utils.ArrangeObject;
import com.velvotra.mhcontrol.utils.BackUp_Restore;
import com.velvotra.mhcontrol.utils.ControlSave;
import com.velvotra.mhcontrol.utils.Dimension;
import com.velvotra.mhcontrol.utils.GestureListener;
import com.velvotra.mhcontrol.utils.Interfaces;
import com.velvotra.mhcontrol.utils.SetView;
import com.velvotra.mhcontrol.utils.Utility;
import com.velvotra.mhcontrol.utils.defines;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public abstract class MhObject extends LinearLayout implements AdapterView.OnItemClickListener, GestureListener.SwipListener {
	/**
	 * Static, so every constructor that takes a protocol overwrites it for all instances, and the
	 * Load methods pass the latest value on to the children they create.
	 */
	static int Protocol = defines.WIFI;
	public ImageView Btn;
	ImageView BtnProperties;
	ImageView Btndelete;
	TextView Name;
	Activity mActivity;
	SetView mSetView;
	ControlSave save;
	public ListView ListMenu;
	AdapterAllRenameMenu adapter;
	ItemUpdate mItemUpdate;
	GestureDetector gestureDetector;
	/**
	 * True while the edit controls are shown; set only by setVisible and checked by the drag
	 * handler and the name click.
	 */
	boolean Edit = false;
	boolean Move = false;
	public boolean isAlive = true;
	public FrameLayout screen;
	public TextView tvStatus;
	public DrawerLayout mDrawerLayout;
	public InfoObjects info;
	/**
	 * Holds the IP chosen in the add-key menu, independent of this object's own info.
	 */
	private InfoObjects infoAddKey = new InfoObjects();
	int xLongTouch;
	int yLongTouch;
	MBsocket mb;
	LinearLayout mLayout;
	ObjectListener mObjectListener;
	public interface ObjectListener {

		void BtnPropertiesClicked();

		void BtnNameClicked();

		void BtnLongClicked();

		void BtnClicked(InfoObjects info);

		void BtnDeleteClicked(LinearLayout layout, InfoObjects info);

		void LoadAddMenu();

		void TakePicture();

		void LoadGallery();

		void LoadBackgroundOk();

		void BtnEventClicked();

		void CloseMenu();

		void Reload();

		void AddBuilding(InfoObjects info);

		void AddFloor(InfoObjects info);

		void AddZone(InfoObjects info);

		void UpdateKey(InfoObjects info);

		void AddKey(InfoObjects info);

		void Back();

		void RemoveWallpaper(String FileName);
	}

	public void SetOnListener(ObjectListener l) {
		mObjectListener = l;
	}

	Interfaces.ListenSavePosition mListenSavePosition;
	ArrangeObject arrange = new ArrangeObject();
	Dimension mDimension;

	// In edit mode the object follows the finger; on release it is snapped into place and its position saved
	public OnTouchListener mOnTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (!Edit)
				return false;
			// Unused by the cases below; the view is moved with setX/setY instead.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE: {
				// Event coordinates are relative to the view, so adding the view's position gives
				// parent coordinates; subtracting half the size centres the view under the finger.
				// Example: view at x=100, width 80, touch at 30 gives 130-40=90.
				int y = (int) ((int) event.getY() + view.getY()) - view.getHeight() / 2;
				int x = (int) ((int) event.getX() + view.getX()) - view.getWidth() / 2;
				view.setX(x);
				view.setY(y);
				Move = true;
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (Move) {
					int y = (int) ((int) event.getY() + view.getY()) - view.getHeight() / 2;
					int x = (int) ((int) event.getX() + view.getX()) - view.getWidth() / 2;
					Move = false;
					// The raw drop point is adjusted by ArrangeXY against the screen and the item
					// size before being stored, so the saved x and y are the adjusted values.
					int[] dim = arrange.ArrangeXY(screen, x, y, view.getWidth(), view.getHeight());
					x = dim[0];
					y = dim[1];
					view.setX(x);
					view.setY(y);
					info.x = x;
					info.y = y;
					save.WriteObject(info);
				}
				// Runs on every release, even without a drag, so a plain tap while editing also
				// leaves edit mode.
				setVisible(true);
				break;
			}
			}
			return true;
		}
	};

	/**
	 * Builds the root object only: Add is not called, so no button or edit views exist, and
	 * InitListener skips them through its null checks.
	 */
	public MhObject(Activity act, int protocol) {

		super(act);
		Protocol = protocol;
		info = new InfoObjects();
		save = new ControlSave(act);
		info.CurrentLevel = "Root";
		info.DefaultResource = R.drawable.bg_media;
		Init(act);
		InitListener(act);

	}

	public MhObject(Activity act, InfoObjects info) {
		super(act);
		save = new ControlSave(act);
		// A new object takes its stored name if one exists and otherwise the localized default
		// name.
		info.name = save.getNameKey(info);
		if (info.name == null)
			info.name = act.getString(R.string.New_Obj);
		// The ID is unique under LastLevel/Level, and CurrentLevel is formed from it without a
		// separator. Example: LastLevel "Root", Level "Key", ID 3 gives "Root/Key3". The record is
		// saved before the view is built.
		info.ID = save.getNewID(info.LastLevel + "/" + info.Level);
		info.CurrentLevel = info.LastLevel + "/" + info.Level + info.ID;
		save.WriteObject(info);
		this.info = info;
		Init(act);
		Add(act);
		InitListener(act);
	}

	public MhObject(Activity act, String LastLevel, int ID, int DefaultResource, int protocol) {
		super(act);
		Protocol = protocol;
		info = new InfoObjects();
		save = new ControlSave(act);
		// Loads an existing record whose key is LastLevel+ID; the Load methods pass LastLevel
		// ending in "/Building", "/Floor", "/Zone" or "/Key", which gives keys such as
		// "Root/Building2".
		info = save.ReadObject(LastLevel + ID, ID);
		info.CurrentLevel = LastLevel + ID;
		info.DefaultResource = DefaultResource;
		Init(act);
		Add(act);
		InitListener(act);
	}

	private void Init(final Activity act) {
		mLayout = this;
		mActivity = act;
		mSetView = new SetView(act);
		// All instances share the activity's drawer, menu list and screen container, so these
		// views must exist in the activity layout before any object is built.
		mDrawerLayout = (DrawerLayout) act.findViewById(R.id.drawer_layout);
		ListMenu = (ListView) act.findViewById(R.id.list_slidermenu);
		ListMenu.setItemsCanFocus(true);
		screen = (FrameLayout) act.findViewById(R.id.screen_ID);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(LLParams);

	}

	private void Add(final Activity act) {
		View view = inflate(getContext(), R.layout.mhobject, null);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(param);
		this.addView(view);
		Btndelete = (ImageView) findViewById(R.id.BtnDel);
		BtnProperties = (ImageView) findViewById(R.id.BtnEdit);
		tvStatus = (TextView) findViewById(R.id.tv_status);
		Name = (TextView) findViewById(R.id.tv_Name);
		Btn = (ImageView) findViewById(R.id.Btn);
		// The image load is posted to the handler so it starts after the current layout pass, once
		// Btn is attached.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				Btn.setBackgroundResource(R.drawable.btn_rounded);
				ControlLoadingImage imgLoad = new ControlLoadingImage(Btn, info, act, 50, 50);
				imgLoad.execute();
			}

		});
		Typeface tf = Typeface.createFromAsset(act.getAssets(), "fonts/toxigenesis.ttf");
		tvStatus.setTypeface(tf);
		Name.setText(info.name);
		Typeface type = Typeface.createFromAsset(act.getAssets(), "fonts/prismtone3.ttf");
		// The stored position is applied immediately, with x and y swapped if the device has
		// turned 90 degrees since it was saved.
		int[] xy = getPosition(info);
		setX(xy[0]);
		setY(xy[1]);

	}

	public void setIconType(int DefaultResource) {

	}

	// x and y are swapped when the current rotation differs from the saved one by 90 degrees
	public int[] getPosition(InfoObjects info) {
		int[] xy = new int[2];
		Display display = ((WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = display.getRotation();

		// Rotation constants run from 0 to 3, so the absolute difference also stays within 0 to 3
		// and always matches a case. Example: saved 1, current 0 gives 1, so x and y swap; saved
		// 3, current 1 gives 2, so they do not.
		rotation = Math.abs(this.info.orientation - rotation);
		switch (rotation) {
		case Surface.ROTATION_0:
			xy[0] = this.info.x;
			xy[1] = this.info.y;
			break;
		case Surface.ROTATION_90:
			xy[0] = this.info.y;
			xy[1] = this.info.x;
			break;
		case Surface.ROTATION_180:
			xy[0] = this.info.x;
			xy[1] = this.info.y;
			break;
		case Surface.ROTATION_270:
			xy[0] = this.info.y;
			xy[1] = this.info.x;
			break;
		}

		return xy;
	}

	public void InitListener(final Activity act) {

		// The detector reports to this object as SwipListener; LoadKey later routes screen touches
		// into it.
		gestureDetector = new GestureDetector(new GestureListener(this));

		if (Btndelete != null)
			Btndelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mObjectListener != null)
						mObjectListener.BtnDeleteClicked(mLayout, info);
				}
			});
		if (BtnProperties != null)
			BtnProperties.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mObjectListener != null)
						mObjectListener.BtnPropertiesClicked();
				}
			});

		if (Btn != null)
			Btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mObjectListener != null)
						mObjectListener.BtnClicked(info);
				}
			});
		if (Btn != null)
			Btn.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (mObjectListener != null)
						mObjectListener.BtnLongClicked();
					return true;
				}
			});
		// Setting a second click listener on the same view replaces the one set above, so a tap on
		// this button reports only a name click, and only in edit mode.
		if (BtnProperties != null)
			BtnProperties.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (Edit)
						if (mObjectListener != null)
							mObjectListener.BtnNameClicked();
				}
			});

	}

	public void setVisible(boolean visible) {
		// Passing false enters edit mode. The label gets a one-based slot prefix when D_PLC is not
		// -1; for example, D_PLC 4 and name "Lamp" show "5:Lamp".
		if (visible == false) {
			Btn.setVisibility(View.INVISIBLE);
			if (info.D_PLC != -1) {
				String label = (info.D_PLC + 1) + ":" + info.name;
				Name.setText(label);
			} else
				Name.setText(info.name);
			Btndelete.setVisibility(View.VISIBLE);
			BtnProperties.setVisibility(View.VISIBLE);
			this.setBackgroundResource(R.drawable.case_btn);
			Edit = true;
		} else {
			Btn.setVisibility(View.VISIBLE);
			Name.setText(info.name);
			Btndelete.setVisibility(View.INVISIBLE);
			BtnProperties.setVisibility(View.INVISIBLE);
			this.setBackgroundResource(0);
			Edit = false;
		}

	}

	public void LoadMenu(Activity mActivity) {
		ListMenu.setAdapter(MakeMenu.GetMainMenu(mActivity));
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	public void LoadCustomMenu(final Activity mActivity, final ArrayList<String> mList, final ArrayList<String> mListName,
			final int icon) {
		// Posted to the UI thread because it is called from network discovery code. A null or
		// empty list shows the not-found menu instead.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mList == null || mList.size() == 0) {
					ListMenu.setAdapter(MakeMenu.GetNotFoundMenu(mActivity));
				} else
					ListMenu.setAdapter(MakeMenu.GetIPMenu(mList, mListName, mActivity, icon));
			}
		});

	}

	public void SetAdapterUi(final AdapterMenu adapter) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ListMenu.setAdapter(adapter);
			}
		});

	}

	public void LoadRenameMenu(final Activity mActivity, final ObjectListener mObjectListener) {
		final ItemMenu menu = new ItemMenu();
		menu.info.add(info);
		menu.addMenu(info.name, R.drawable.btn_apply);
		AdapterRenameMenu adapter = new AdapterRenameMenu(mActivity, menu,
				new AdapterRenameMenu.ListenerRename() {

					@Override
					public void Rename(String Name) {
						// The picture file is renamed before info.name changes, because the old
						// name is needed to build the source path; the file is named after
						// CurrentLevel/name plus ".jpg".
						String Path_Name = Utility.getPathName(mActivity, (info.CurrentLevel + "/" + info.name));
						File file = new File(Path_Name);
						String parent = file.getParent();
						Utility.renameFile(parent, (info.CurrentLevel + "/" + info.name + ".jpg"),
								(info.CurrentLevel + "/" + Name + ".jpg"));
						info.name = Name;
						save.WriteObject(info);

						mObjectListener.Reload();
						LoadMenu(mActivity);
						mDrawerLayout.closeDrawer(ListMenu);

					}

					@Override
					public void PromptCheckedChanged(boolean isCheck) {
						info.Prompt = isCheck;
						save.WriteObject(info);
					}
				});
		ListMenu.setAdapter(adapter);
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	public void LoadSetPhoneMenu(final Activity mActivity) {
		final ItemMenu menu = new ItemMenu();
		menu.info.add(info);
		info.PhoneNumber = save.ReadTelForIP(info.IP);
		menu.addMenu(info.PhoneNumber, R.drawable.btn_apply);
		AdapterRenameMenu adapter = new AdapterRenameMenu(mActivity, menu,
				new AdapterRenameMenu.ListenerRename() {

					@Override
					public void Rename(String Phone) {
						info.PhoneNumber = Phone;
						save.WriteTelForIP(menu.info.get(0).IP, Phone);
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}

					@Override
					public void PromptCheckedChanged(boolean isCheck) {
					}
				});
		ListMenu.setAdapter(adapter);
	}

	public void LoadPassMenu(final Activity mActivity) {
		final ItemMenu menu = new ItemMenu();
		menu.info.add(info);
		info.PhoneNumber = save.ReadTelForIP(info.IP);
		menu.addMenu(info.PhoneNumber, R.drawable.btn_apply);
		AdapterPassMenu adapter = new AdapterPassMenu(mActivity, menu,
				new AdapterPassMenu.ListenerRename() {

					@Override
					public void Rename(String Pass) {
						// Only 12-character input is stored; any other length is ignored, and the
						// drawer stays open.
						if (Pass.length() == 12) {
							save.setPassForMac(Pass);
							mDrawerLayout.closeDrawer(Gravity.LEFT);
						}
					}

					@Override
					public void PromptCheckedChanged(boolean isCheck) {
					}
				});
		ListMenu.setAdapter(adapter);
	}

	public void LoadAllRenameMenu(final Activity mActivity, final ItemMenu menu) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adapter = new AdapterAllRenameMenu(mActivity, menu,
						new AdapterAllRenameMenu.ListenerAllRename() {

					@Override
					public void RenameIP(String IP, String NAME) {
						save.RenameIP(IP, NAME);
					}

					@Override
					public void Rename(InfoObjects o) {
						save.RenameKey(o);
					}

					@Override
					public void Add(InfoObjects o) {
						// A key added from this menu is attached to the current page by making its
						// LastLevel this object's CurrentLevel.
						o.LastLevel = info.CurrentLevel;
						save.WriteObject(o);
						mObjectListener.AddKey(o);
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					}

					@Override
					public void setPosition(int pos) {
						ListMenu.smoothScrollToPositionFromTop(pos, 1);
					}
				});
				ListMenu.setAdapter(adapter);
				ListMenu.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// On each scroll, the adapter is told which rows are visible, starting at
						// firstVisibleItem and spanning visibleItemCount rows.
						adapter.ClearFocus(firstVisibleItem, visibleItemCount);
					}
				});
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Template for items created from the menu. It is placed at 0,0 and parented to the
		// current level; the listener receives it for zone, floor and building.
		final InfoObjects mInfo = new InfoObjects();
		mInfo.x = 0;
		mInfo.y = 0;
		mInfo.LastLevel = info.CurrentLevel;
		DrawerLayout mDrawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
		// Items are matched by their displayed title against localized strings. Branches that
		// return keep the drawer open, while the others fall through to closeDrawer at the end.
		NavDrawerItem ndi = (NavDrawerItem) parent.getAdapter().getItem(position);
		String name = ndi.getTitle();
		if (name.equals(getResources().getString(R.string.home))) {
			Destroy();
			return;
		} else if (name.equals(getResources().getString(R.string.back))) {
			ListMenu.setAdapter(MakeMenu.GetMainMenu(mActivity));
			return;
		} else if (name.equals(getResources().getString(R.string.setting))) {
			ListMenu.setAdapter(MakeMenu.GetSettingMenu(mActivity));
			return;
		} else if (name.equals(getResources().getString(R.string.Add))) {
			mObjectListener.LoadAddMenu();
			return;
		} else if (name.equals(getResources().getString(R.string.BackGround))) {
			ListMenu.setAdapter(MakeMenu.GetBackGroundMenu(mActivity));
			return;
		} else if (name.equals(mActivity.getString(R.string.Add_Key))) {
			NetDiscovery net;
			try {
				// Discovery results are paired index by index with their stored names. Any
				// exception is printed, and no list is shown.
				net = new NetDiscovery();
				net.start();
				ArrayList<String> ListServer = net.Search("");
				ArrayList<String> ListNameIP = new ArrayList<String>();
				for (int m = 0; m < ListServer.size(); m++) {
					ListNameIP.add(save.getNameIP(ListServer.get(m)));
				}

				LoadCustomMenu(mActivity, ListServer, ListNameIP, R.drawable.ic_ip);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		} else if (name.equals(mActivity.getString(R.string.Add_Zone))) {
			mObjectListener.AddZone(mInfo);

		} else if (name.equals(mActivity.getString(R.string.Add_Floor))) {
			mObjectListener.AddFloor(mInfo);

		} else if (name.equals(mActivity.getString(R.string.Add_Building))) {
			mObjectListener.AddBuilding(mInfo);

		} else if (name.equals(mActivity.getString(R.string.Take_Picture))) {
			mObjectListener.TakePicture();

		} else if (name.equals(mActivity.getString(R.string.SelectFromGalley))) {
			mObjectListener.LoadGallery();

		} else if (name.equals(mActivity.getString(R.string.RemoveWallpaper))) {
			// Slashes are replaced to form a flat file name. Example: level "Root/Building1" and
			// name "Home" give "Root_Building1_Home.jpg".
			String fileName = (info.CurrentLevel + "/" + info.name + ".jpg").replaceAll("/", "_");
			mObjectListener.RemoveWallpaper(fileName);

		} else if (name.startsWith("192.168.1.20")) {
			mInfo.IP = name;
			infoAddKey.IP = name;
			// Connects to the selected controller on port 8000; the key list is built only once
			// LoadOk reports that data was read.
			mb = new MBsocket(mActivity, mInfo.IP, "8000");
			mb.setListenReadData(new MBsocket.ListenReadData() {

				@Override
				public boolean isAlive() {
					return true;
				}

				@Override
				public void LoadOk() {
					ArrayList<Integer> cnt = new ArrayList<Integer>();
					ArrayList<String> strcnt = new ArrayList<String>();
					// Entry 0 of the menu represents the controller itself. Each nonzero slot i
					// then becomes a key with D_PLC and ID set to i, numbered i+1 in the menu.
					// Zero slots are skipped.
					short[] D3800 = mb.ReadD3800();
					ItemMenu item = new ItemMenu();
					InfoObjects info = new InfoObjects();
					info.IP = mInfo.IP;
					info.name = save.getNameIP(info.IP);
					item.info.add(info);
					item.addMenu(info.name, R.drawable.btn_apply);
					for (int i = 0; i < D3800.length; i++) {
						if (D3800[i] != 0) {
							info = new InfoObjects();
							info.x = mInfo.x;
							info.y = mInfo.y;
							info.LastLevel = mInfo.LastLevel;
							info.IP = mInfo.IP;
							info.D_PLC = i;
							info.ID = i;
							info.name = save.getNameKey(info);
							item.info.add(info);
							item.addMenu(info.name, info.ID + 1, R.drawable.btn_apply);
						}
					}
					LoadAllRenameMenu(mActivity, item);
					// The socket serves only this one read and is closed after the menu is built.
					mb.disconnect();
				}

				@Override
				public void updateKey(String IP) {
				}
			});

			mb.connect();
			return;
		} else if (name.equals(mActivity.getString(R.string.Sms_setting))) {
			ArrayList<String> ListServer = new ArrayList<String>();
			// Builds ten fixed entries with suffixes 0 to 9; the "Phone for " branch below strips
			// that prefix back off to recover the IP.
			for (int i = 0; i < 10; i++)
				ListServer.add("Phone for 192.168.1.20" + i);
			ArrayList<String> ListNameIP = new ArrayList<String>();
			for (int m = 0; m < 10; m++) {
				String IP = "192.168.1.20" + m;
				ListNameIP.add(save.getNameIP(IP));
			}
			LoadCustomMenu(mActivity, ListServer, ListNameIP, R.drawable.ic_ip);
			return;
		} else if (name.startsWith("Phone for ")) {
			// Overwrites this object's IP so that LoadSetPhoneMenu reads and writes the number for
			// the chosen controller.
			info.IP = name.replaceAll("Phone for ", "");
			LoadSetPhoneMenu(mActivity);
			return;
		} else if (name.equals(mActivity.getString(R.string.Backup))) {
			BackUp_Restore.saveSharedPreferencesToFile(mActivity);
			// Redraws the header and background after preferences are saved or reloaded.
			LoadHeader();
		} else if (name.equals(mActivity.getString(R.string.Restore))) {
			BackUp_Restore.loadSharedPreferencesFromFile(mActivity);
			LoadHeader();
		} else if (name.equals(mActivity.getString(R.string.Pass_setting))) {
			LoadPassMenu(mActivity);
			return;
		}
		mDrawerLayout.closeDrawer(ListMenu);
	}

	public void LoadConfirmOnMenu(InfoObjects info) {
		// The record goes first in the menu's info list, followed by a yes entry and a no entry.
		ItemMenu menu = new ItemMenu();
		menu.info.add(info);
		menu.addMenu(mActivity.getString(R.string.ConfirmONYes), R.drawable.mh);
		menu.addMenu(mActivity.getString(R.string.ConfirmNo), R.drawable.mh);
		AdapterMenu adapter = new AdapterMenu(mActivity, menu);
		ListMenu.setAdapter(adapter);
	}

	public void LoadConfirmOffMenu(InfoObjects info) {
		ItemMenu menu = new ItemMenu();
		menu.info.add(info);
		menu.addMenu(mActivity.getString(R.string.ConfirmOFFYes), R.drawable.mh);
		menu.addMenu(mActivity.getString(R.string.ConfirmNo), R.drawable.mh);
		AdapterMenu adapter = new AdapterMenu(mActivity, menu);
		ListMenu.setAdapter(adapter);
	}

	public void LoadConfirmAutoMenu(InfoObjects info) {
		ItemMenu menu = new ItemMenu();
		menu.info.add(info);
		menu.addMenu(mActivity.getString(R.string.ConfirmAutoYes), R.drawable.mh);
		menu.addMenu(mActivity.getString(R.string.ConfirmNo), R.drawable.mh);
		AdapterMenu adapter = new AdapterMenu(mActivity, menu);
		ListMenu.setAdapter(adapter);
	}

	@Override
	public void ActionDown(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the down event is recorded; the stored point is the touch position in the
			// screen's coordinates.
			xLongTouch = (int) e.getX();
			yLongTouch = (int) e.getY();
		}

	}

	public void Back() {
		mObjectListener.Back();
	}

	public void LoadHeader() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Sockets are closed on a separate thread, so the header is rebuilt without
				// waiting for them to disconnect.
				KillAllMBSocket();

			}
		}).start();
		mSetView.remove(R.id.screen_ID);
		// The page background is loaded on the thread pool at 500 by 500, with the listener passed
		// so it can report back.
		ControlLoadingImage imgLoad = new ControlLoadingImage(screen, info, mObjectListener, mActivity, 500, 500);
		imgLoad.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		ImageView BtnBack = (ImageView) mActivity.findViewById(R.id.btnBack);

		TextView TvNamePage = (TextView) mActivity.findViewById(R.id.NamePage);
		// The back button moves up one level only when a path exists; on the top level it just
		// closes the menu.
		if (Utility.Path_Control.size() != 0)
			BtnBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					mObjectListener.CloseMenu();
					Back();

				}
			});
		else
			BtnBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mObjectListener.CloseMenu();
				}
			});
		String NamePage = new String();
		try {
			// The title joins the path entries with ">"; for example, "Home" and "Floor1" give
			// "Home>Floor1".
			for (int i = 0; i < Utility.Path_Control.size(); i++) {
				NamePage = NamePage + Utility.Path_Control.get(i);
				if (i < Utility.Path_Control.size() - 1)
					NamePage = NamePage + ">";
			}
		} catch (Exception e) {
		}
		TvNamePage.setText(NamePage);
	}

	public void LoadBuilding(Interfaces.ListenerControl listenerControl,
			Interfaces.ListenSavePosition mListenSavePosition) {
		this.mListenSavePosition = mListenSavePosition;

		String LastLevel = info.CurrentLevel + "/Building";
		// Every ID stored under CurrentLevel/Building becomes one child on the screen. The same
		// pattern is repeated below for floors, zones and keys.
		ArrayList<Integer> cntId = save.SearchID(LastLevel);
		for (int y = 0; y < cntId.size(); y++) {

			Building mBuilding = new Building(mActivity, LastLevel, cntId.get(y).intValue(), R.drawable.building,
					Protocol);
			// Each child is given its own drag handler, so dragging moves only that item.
			mBuilding.setOnTouchListener(mBuilding.mOnTouch);
			mBuilding.setOnFinishListener(listenerControl, this.mListenSavePosition);
			screen.addView(mBuilding);
		}
	}

	public void LoadFloor(Interfaces.ListenerControl listenerControl,
			Interfaces.ListenSavePosition mListenSavePosition) {
		this.mListenSavePosition = mListenSavePosition;

		String LastLevel = info.CurrentLevel + "/Floor";
		ArrayList<Integer> cntId = save.SearchID(LastLevel);
		for (int y = 0; y < cntId.size(); y++) {

			Floor mFloor = new Floor(mActivity, LastLevel, cntId.get(y).intValue(), R.drawable.floor, Protocol);
			mFloor.setOnTouchListener(mFloor.mOnTouch);
			mFloor.setOnFinishListener(listenerControl, this.mListenSavePosition);
			screen.addView(mFloor);
		}
	}

	public void LoadZone(Interfaces.ListenerControl listenerControl,
			Interfaces.ListenSavePosition mListenSavePosition) {
		this.mListenSavePosition = mListenSavePosition;

		String LastLevel = info.CurrentLevel + "/Zone";
		ArrayList<Integer> cntId = save.SearchID(LastLevel);
		for (int y = 0; y < cntId.size(); y++) {

			final Zone mZone = new Zone(mActivity, LastLevel, cntId.get(y).intValue(), R.drawable.zone, Protocol);
			mZone.setOnTouchListener(mZone.mOnTouch);
			mZone.setOnFinishListener(listenerControl, mListenSavePosition);
			screen.addView(mZone);
		}
	}

	public ArrayList<String> removeStringDuplicates(ArrayList<String> arlList) {

		// Routing the list through a HashSet removes duplicates, but the order of the returned
		// list is not kept.
		HashSet<String> hs = new HashSet<String>();

		hs.addAll(arlList);
		arlList = new ArrayList<String>();
		arlList.addAll(hs);

		return arlList;
	}

	public void LoadKey(Interfaces.ListenerControl listenerControl,
			Interfaces.ListenSavePosition mListenSavePosition) {
		this.mListenSavePosition = mListenSavePosition;
		// A fresh ItemUpdate is created on each call, so the key list and sockets describe only
		// the page just loaded.
		mItemUpdate = new ItemUpdate();
		String LastLevel = info.CurrentLevel + "/Key";
		ArrayList<Integer> cntId = save.SearchID(LastLevel);
		for (int y = 0; y < cntId.size(); y++) {

			Key mKey = new Key(mActivity, LastLevel, cntId.get(y).intValue(), R.drawable.btn_rounded, Protocol);
			mKey.setOnTouchListener(mKey.mOnTouch);
			mKey.setOnFinishListener(listenerControl, this.mListenSavePosition);
			screen.addView(mKey);
			// IPs are collected per key and then reduced to distinct values, so keys on the same
			// controller share one socket.
			mItemUpdate.ListServer.add(mKey.info.IP);
			mItemUpdate.mKey.add(mKey);

		}

		mItemUpdate.ListServer = removeStringDuplicates(mItemUpdate.ListServer);
		if (Protocol == defines.WIFI)
			CreateSockets();
		// Screen touches feed the gesture detector, and a long press opens the menu. Menu clicks
		// are wired to this object only here, so LoadKey must run before the drawer items respond.
		screen.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		screen.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				mDrawerLayout.openDrawer(Gravity.LEFT);
				return true;
			}
		});
		ListMenu.setOnItemClickListener(this);
		if (mListenSavePosition != null)
			mListenSavePosition.setLocation(listenerControl);
	}

	public void KillAllMBSocket() {
		// Does nothing until LoadKey has run on this object.
		if (mItemUpdate == null)
			return;
		for (int i = 0; i < mItemUpdate.mMBSocket.size(); i++) {
			mItemUpdate.mMBSocket.get(i).disconnect();
		}

	}

	private void CreateSockets() {
		// Each distinct IP gets one socket on port 8000. These sockets stay open, and their
		// isAlive check follows this object's isAlive flag.
		mItemUpdate.reset();
		for (int i = 0; i < mItemUpdate.ListServer.size(); i++)
			try {
				final MBsocket mb = new MBsocket(mActivity, mItemUpdate.ListServer.get(i), "8000");
				mItemUpdate.mMBSocket.add(mb);
				mb.setListenReadData(new MBsocket.ListenReadData() {

					@Override
					public boolean isAlive() {
						return MhObject.this.isAlive;
					}

					@Override
					public void LoadOk() {
					}

					@Override
					public void updateKey(String IP) {
						// Each update reads the whole value array, lets ItemUpdate compare it for
						// that IP, and logs the first ten values.
						mItemUpdate.D3800 = mb.ReadD3800();
						mItemUpdate.CheckChanged(IP);
						String log = "IP=" + IP;
						for (int i = 0; i < 10; i++)
							log += "," + mItemUpdate.D3800[i];
						Log.d("UPDATE_VALUE", log);
					}
				});
				// Connections are spaced 20 ms apart. An interrupt skips the connect for that
				// server, and the loop continues with the next one.
				Thread.sleep(20);
				mb.connect();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	}

	public void Destroy() {

		// Cleanup runs on a background thread, and finish is called without waiting for it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				KillAllMBSocket();

				for (int i = 0; i < screen.getChildCount(); i++) {
					// Every child of the screen is cast to MhObject so that its button image can
					// be released.
					MhObject key = (MhObject) screen.getChildAt(i);
					ControlLoadingImage mControlLoadingImage = new ControlLoadingImage(key.Btn);
					mControlLoadingImage.Destroy();
				}
				try {
					// Failures here are ignored; for example, a background that is not a
					// BitmapDrawable simply skips the recycle step.
					final BitmapDrawable bitmap = (BitmapDrawable) screen.getBackground();
					if (Build.VERSION.SDK_INT >= 23 && bitmap.isFilterBitmap()) {
						bitmap.getBitmap().recycle();
					}
				} catch (Exception e) {
				}
				Runtime.getRuntime().gc();
				System.gc();
			}
		}).start();
		mActivity.finish();
	}

	public void RemovePicture(String FileName) {
		// The file name is built from this object's level and name, using the same underscore form
		// as the wallpaper entry in onItemClick. It is deleted from the default folder on external
		// storage; a missing file raises no error.
		String fileName = (info.CurrentLevel+"/" + info.name + ".jpg").replaceAll("/", "_");
		String Path = Environment.getExternalStorageDirectory() + mActivity.getString(R.string.Default_Path);
		File destination = new File(Path, fileName);
		destination.delete();
	}
}
