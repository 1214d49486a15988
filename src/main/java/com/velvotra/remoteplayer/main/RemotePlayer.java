/*
 * Remote-control activity for a media server. The buttons, the seek bar and the pager's adapter
 * callbacks send text commands through mSendCmd over mClient's socket. Status from the server
 * comes back through the ClientSocket subclass and is put into the views on the UI thread. Two
 * shared flags control those updates: Update stops seek-bar progress changes while the user drags,
 * and inValidateUpdate makes the client drop one status update after a local command. The Net
 * subclass passes discovered servers and Wi-Fi state to the adapter. Closing goes through the
 * CloseApp dialog, which tears down the client, adapter and network before finishing.
 */
package com.velvotra.remoteplayer.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvotra.remoteplayer.R;
import com.velvotra.remoteplayer.dialog.CloseApp;
import com.velvotra.remoteplayer.filemanager.ItemExplorer;
import com.velvotra.remoteplayer.fragments.MyPageAdapter;
import com.velvotra.remoteplayer.fragments.equalizer.ItemController;
import com.velvotra.remoteplayer.fragments.list.ItemDevices;
import com.velvotra.remoteplayer.net.Net;
import com.velvotra.remoteplayer.socket.ClientSocket;
import com.velvotra.remoteplayer.socket.sendCmd;
import com.velvotra.remoteplayer.utils.Compares;
import com.velvotra.remoteplayer.utils.Save;
import com.velvotra.remoteplayer.utils.TimeSizeToTextConvert;

import java.net.InetAddress;
import java.net.Socket;

public class RemotePlayer extends AppCompatActivity 
{
    /**
     * Set to this activity in onCreate so the anonymous callbacks below can reach it; it is null
     * before onCreate runs.
     */
    Activity mActivity;
    /**
     * Created at the end of onCreate; every control and adapter command goes through it, paired
     * with mClient's current socket.
     */
    sendCmd mSendCmd ;
    /**
     * Runs the mFastForward and mRewind repeat loops; it is created with the activity, so their
     * runs are posted to that thread's looper.
     */
    Handler TouchHandler = new Handler();
    /**
     * Delay in milliseconds before the next repeated forward or rewind command; each press resets
     * it to 1000, and each run adjusts it.
     */
    int TimeHandler = 0;
    private Save save;
    /**
     * Set true by commands that change server state; the next SetServerValue call clears it and
     * skips that one update instead of applying it to the views.
     */
    boolean inValidateUpdate = false;
    /**
     * False while the user is dragging the seek bar, so setcurrentTime leaves the bar's progress
     * alone during the drag.
     */
    boolean Update = true;
//------------------------------------------------UI           
    //TextView
    int currentPage = 1;
    TextView tvTotalTime,tvCurrentTime, tvTitle,tvNameServer;
    String NameServer;
    //Images
    ImageButton 
    BtnPlay,
    BtnNext,
    BtnPrev,
    BtnForward,
    BtnBackWard;
    //SeekBar
    SeekBar seek;
    //ViewPager
    ViewPager pager;
    int orientation ;

    
    
    /**
     * YesClose destroys the client on the calling thread, then runs the rest of the teardown on a
     * new thread: the adapter, the network (given the activity), nulling both references, and
     * finishing.
     */
    CloseApp.ListenerDialogClose mCloseApp = new CloseApp.ListenerDialogClose() {
		@Override
		public void YesClose() {
            mClient.Destroy();
            new Thread(new Runnable() {
				@Override
				public void run() {
					pageAdapter.Destroy();
					net.Destroy(mActivity);
					net = null;
					mClient = null;
					mActivity.finish();
				}
			}).start();
		}
	};
    
	@Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    /**
     * Back shows the close confirmation instead of finishing directly; only YesClose in mCloseApp
     * ends the activity.
     */
    public void onBackPressed() {
        new CloseApp(mCloseApp, mActivity);
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.remote_player);
        //Action Bar
        InitActionBar();
        //Get Save Var
        save =  new Save(this);
        // net is a field built with the activity, so it already exists here; Init receives the
        // activity as its context.
        net.Init(mActivity);
        //InitPager        
        pager = (ViewPager) findViewById(R.id.viewPager);
 		pager.setAdapter(pageAdapter);            
        // Opens on the page index held in currentPage, which is 1 at creation.
        pager.setCurrentItem(currentPage);
        // Keeps up to two pages on each side of the current one alive, so their fragments are not
        // rebuilt while swiping.
        pager.setOffscreenPageLimit(2);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// Tracked so setVolume can select the page the user was on again.
				currentPage = page;
	    	}		
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}		
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
      
       Init();
       
       mSendCmd = new sendCmd();
    }

    
    /**
     * Binds the transport buttons, seek bar and time/title views, then installs their listeners;
     * onCreate calls it after the pager is set up.
     */
    private void Init()
    {
      //Images 
        BtnPlay = (ImageButton) findViewById(R.id.btnPlay);
        BtnNext = (ImageButton) findViewById(R.id.btnNext);
        BtnPrev = (ImageButton) findViewById(R.id.btnPrevious);
        BtnForward = (ImageButton) findViewById(R.id.btnForward);
        BtnBackWard = (ImageButton) findViewById(R.id.btnBackward); 
        seek = (SeekBar) findViewById(R.id.seek_music_id);
        //Text View
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime_id) ;
        tvCurrentTime = (TextView) findViewById(R.id.tvCurrentTime_id);
        tvTitle = (TextView) findViewById(R.id.tv_title_track_id);
        tvNameServer = (TextView) findViewById(R.id.tvNameServer_id);
        //Seek Bar Events
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            	Update = true;
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            	Update = false;
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	
                // only seek on user changes
                if(fromUser)
                {
                	// Only user drags reach the adapter's setSeek, which flags inValidateUpdate
                	// and sends SET_SEEK_TO; setProgress from setcurrentTime reports fromUser
                	// false, so server updates are not echoed back as seek commands.
                	pageAdapter.setSeek(progress);
                }
            }            
        });
        
        //Events
        //Toggle Button
        BtnPlay.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) 
			{	
				// Play, next and previous each send one command per click, with "?" in the
				// argument slot.
				mSendCmd.send("SET_TOGGLE","?",mClient.getSocket());
			}
        });
        //Next Button
        BtnNext.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) 
			{
				mSendCmd.send("SET_NEXT","?",mClient.getSocket());	
			}
        });
        //Prev Button
        BtnPrev.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) 
			{
				mSendCmd.send("SET_PREV","?",mClient.getSocket());
			}
        });
     //Fast Forward
        BtnForward.setOnTouchListener(new View.OnTouchListener()
        {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch(action)
				{
					case MotionEvent.ACTION_DOWN :
						// Pressing resets the delay and posts the loop at once, so the first
						// fast-forward command goes out immediately on touch down.
						TimeHandler = 1000;
						TouchHandler.post(mFastForward);						
						break;
					// Stops the repeat loop before sending SET_LAST_VOLUME, so no further
					// fast-forward command follows it. A cancelled touch ends the same way.
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						TouchHandler.removeCallbacks(mFastForward);
						mSendCmd.send("SET_LAST_VOLUME","?",mClient.getSocket());
					break;
				}
				
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs.
				return false;
			}       	
        });
        //Backward 
        BtnBackWard.setOnTouchListener(new View.OnTouchListener()
        {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch(action)
				{
					case MotionEvent.ACTION_DOWN :
						// Same press-and-hold loop as the forward button, driving mRewind instead.
						TimeHandler = 1000;
						TouchHandler.post(mRewind);						
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						TouchHandler.removeCallbacks(mRewind);
						mSendCmd.send("SET_LAST_VOLUME","?",mClient.getSocket());
					break;
				}
				
				return false;
			}       	
        });
    }
    
//End UI 

    //Set SeekBar 
    public void setcurrentTime(int progress)
    {
    	// The time text is always refreshed; only the bar position waits until the drag ends.
    	if(Update)
    		seek.setProgress(progress);
    	tvCurrentTime.setText(TimeSizeToTextConvert.milliSecondsToTimer(progress));
    }
    
    public void setTitleTrack(String s)
    {
        // The literal string "null" from the server is shown as an empty title.
        if(s.equals("null"))
        	s = "";
    	tvTitle.setText(s);
    }
    
    public void setTotalTime(int totalTime)
    {
    	// The bar's maximum is the total time, so progress values from setcurrentTime use the same
    	// units as this value.
    	seek.setMax(totalTime);
    	tvTotalTime.setText(TimeSizeToTextConvert.milliSecondsToTimer(totalTime));
    }

 
//Action Bar
    private void InitActionBar()
    {
    	// Full-screen window with the support action bar hidden, so the player layout fills the
    	// screen.
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	ActionBar actionbar =getSupportActionBar();
    	actionbar.hide();    	
    }
//End Action Bar    

    // Repeats while the button is held; for type 23 the interval shortens down to 200 ms
    private Runnable mFastForward = new Runnable()
    {
        public void run()
        {
        	mSendCmd.send("SET_FAST_FORWARD","?",mClient.getSocket());
        	// For PICTURE, starting from 1000 each run subtracts 50 while above 200: 1000, 950, …
        	// reaches 200 after 16 runs and then stays there. VIDEO keeps a fixed 1000 ms, and any
        	// other type repeats every 100 ms.
        	if(pageAdapter.getTypeSelected() == Compares.PICTURE)
        	{
        		if(TimeHandler > 200)
        			TimeHandler -=50;
        	}else if (pageAdapter.getTypeSelected() == Compares.VIDEO)
        	{
        		TimeHandler = 1000;
        	}else{
        		TimeHandler = 100;
        	}
            
            // The runnable reposts itself; the loop ends only when the touch listener removes it
            // on release or cancel.
            TouchHandler.postDelayed(mFastForward, TimeHandler);
        }
    };
       
    private Runnable mRewind = new Runnable()
    {
        public void run()
        {
        	// Mirrors mFastForward, sending SET_REWIND with the same delay rules per selected
        	// type.
        	mSendCmd.send("SET_REWIND","?",mClient.getSocket());
        	if(pageAdapter.getTypeSelected() == Compares.PICTURE)
        	{
        		if(TimeHandler > 200)
        			TimeHandler -=50;
        	}else if (pageAdapter.getTypeSelected() == Compares.VIDEO)
        	{
        		TimeHandler = 1000;
        	}else{
        		TimeHandler = 100;
        	}
            
            TouchHandler.postDelayed(mRewind, TimeHandler);
        }
    };


    //////////////////////////------------------------------------------------------------
    
    MyPageAdapter pageAdapter = new MyPageAdapter(this,getSupportFragmentManager())
    {
		// Adapter callbacks from the pages; each turns a page action into a command on mClient's
		// socket or a client/network call.
		@Override
		public void RefreshDiscovery() 
		{
               // Pauses the client before asking the network layer to refresh discovery.
               mClient.Pause();
               net.RefreshDiscovery();
		}

		@Override
		public void connect(String IP,String name_server,String pass,String Newpass) {
			// Newpass is not passed on; the client connects with GET_CONTENT_DIR as its command.
			mClient.Connect(mActivity,IP,name_server,pass,"GET_CONTENT_DIR");
		}

		@Override
		public void sendPlay(String PathName, int position) 
		{
			inValidateUpdate = true;
			mSendCmd.send("SET_PLAY_FILE",PathName,position, mClient.getSocket());
		}

		@Override
		public void openFolder(String cPath) {
			mSendCmd.send("GET_CONTENT_DIR",cPath,mClient.getSocket());
		}

		@Override
		public void backDir() {
			mSendCmd.send("UP_CLICKED","?",mClient.getSocket());
		}

		@Override
		public void setVolume(int vol) {
			inValidateUpdate = true;
			// Selects the remembered page again before sending the new volume.
			pager.setCurrentItem(currentPage);
			mSendCmd.send("SET_VOLUME", vol+"", mClient.getSocket());
		}
		
		@Override
		public void setSeek(int progress) {
			inValidateUpdate = true;
			mSendCmd.send("SET_SEEK_TO", progress+"", mClient.getSocket());
		}

		@Override
		public void setRepeat(int Mode) {
			inValidateUpdate = true;
			mSendCmd.send("SET_REPEAT",Mode,mClient.getSocket());
		}
		
		@Override
		public void setShuffle() {
			inValidateUpdate = true;
			mSendCmd.send("SET_SHUFFLE", "?", mClient.getSocket());
		}
		//Set Eq
		@Override
		public void setPreset(int preset) {
			// Unlike the other setters, this does not set inValidateUpdate, so the next server
			// status is applied normally.
			mSendCmd.send("SET_EQ_PRESET",preset+"", mClient.getSocket());
		}
		
		@Override
		public void setSeekEQ(int band, int bandValue) {
			inValidateUpdate = true;
			mSendCmd.send("SET_EQ_BAND", band, bandValue, mClient.getSocket());
		}

		@Override
		public boolean changePassServer(String IP, String name_server,String new_name_server, String pass,String Newpass) {
			// Returns true as soon as the connect call returns, whatever the outcome of the
			// password change.
			mClient.Connect(mActivity, IP , name_server, new_name_server, pass, "SET_PASS_SERVER", Newpass);
			return true;
		}

		@Override
		public void EditWave(int TypeWave) {
			mSendCmd.send("SET_EDIT_WAVE", TypeWave + "", mClient.getSocket());		
		}

		@Override
		public void ResetDiscovery() {
			 // Discovery reset runs on its own thread rather than on the caller's.
			 new Thread(new Runnable() {
				@Override
				public void run() {
					net.ResetDiscovery();
				}
			}).start();
		}
		@Override
		public void RefreshPrepare() {
			mSendCmd.send("REFRESH_PREPARE","?", mClient.getSocket());
		}
    };
    //End Pager
    
    //////////////////////////////Net-----------------------------------------------------------
    Net net = new Net() {
		
		// Of these network callbacks, only MediaServerFound and NetworkConnection act; each
		// forwards to the page adapter.
		@Override
		public void ServerReady(InetAddress adr) {
		}
		
		@Override
		public void TransferServerFound(ItemDevices mItemDevice) {
		}
		
		@Override
		public void MediaServerFound(ItemDevices mItemDevice) {
			pageAdapter.setDeviceItems(mItemDevice);
		}
		
		@Override
		public void NetworkConnection(int Wifi) {				
           pageAdapter.NetworkConnection(Wifi);
	    }
		@Override
		public void EditPassNet(String name,String IP,String NewPass) {
				
		}

		@Override
		public void ConnectToWifiTimeOuted() {					
		}	
	}; //end Net	
    
//----------------------------------------Client--------------------------------------------------
	       ClientSocket mClient = new ClientSocket(){
				
				// Client callbacks from the server. Only SetServerValue, SetDirItems, MisMachPass
				// and Connection do any work, and each posts that work to the UI thread.
				@Override
				public void UpdateEq() {				
				}
					
				@Override
				public void UpClicked(Socket Client) {					
				}
				
				@Override
				public void SetVolume(int vol) {					
				}
				
				@Override
				public void SetToggle() {					
				}
				
				@Override
				public void SetTimeSlider(int time) {
					
				}
				
				@Override
				public void SetShuffle() {					
				}
				
				@Override
				public void SetServerValue(final ItemController item) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						// Example: tapping shuffle sets the flag, the next status is dropped here
						// and the flag is cleared, and the one after it updates the views.
						if(inValidateUpdate)
						{
							inValidateUpdate = false;
						}else
						{
						  pageAdapter.setItemController(item);
						  // The button shows play while the server reports not playing, and pause
						  // while it plays.
						  if(item.Play == false)
						  {  	    	
							  BtnPlay.setImageResource(R.drawable.btn_play);
						  }else
						  {
							  BtnPlay.setImageResource(R.drawable.btn_pause);	
						  }
						  // For pictures the backward and forward buttons show minus and plus;
						  // other types show backward and forward images.
						  if(item.Type == Compares.PICTURE)
						  {
	  				      BtnBackWard.setImageResource(R.drawable.btn_minus);
	  				      BtnForward.setImageResource(R.drawable.btn_plus);
						  }else
						  {
							  BtnBackWard.setImageResource(R.drawable.btn_backward);
		  				      BtnForward.setImageResource(R.drawable.btn_forward);
						  }
						  // The current time is applied before the new maximum from setTotalTime.
						  setcurrentTime(item.currentTime);
					      setTotalTime(item.TotalTime);
					      setTitleTrack(item.NameSelected);	
						}
									
						}
					});
				}
				
				@Override
				public void SetSeekTo(int time) {
				}
				
				@Override
				public void SetRotate() {					
				}
				
				@Override
				public void SetRewind() {					
				}
				
				
				@Override
				public void SetRepeat() {					
				}
				
				@Override
				public void SetPlay(String Path_Name, int index) {					
				}
				
				@Override
				public void SetLastVolume() {				
				}
				
				@Override
				public void SetFitPicture() {				
				}
				
				@Override
				public void SetFastForward() {					
				}
				
				@Override
				public void SetEqBand(int band, int val) {					
				}
								
				@Override
				public void SendDirItems(Socket Client, String cPath) {				
				}
				
				@Override
				public void Prev() {					
				}
				
				@Override
				public void Next() {					
				}
				
				@Override
				public void SetDirItems(final ItemExplorer item) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// setExplorerItems fills the file list and returns the server name
							// shown in the header; the view is checked for null before use.
							NameServer = MyPageAdapter.mList_Files.setExplorerItems(item);
							 if(tvNameServer != null)
							      tvNameServer.setText(NameServer);
						}
					});					
				}

				@Override
				public void MisMachPass(final String IP, final String name_server, final String NewPass) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On a password mismatch, the file list page gets the server name, IP
							// and new password to edit.
							MyPageAdapter.mList_Files.EditPassNet(name_server, IP, NewPass);
						}
					});
				}
				
				@Override
				public void Connection(boolean Stat) {	
					// Views are looked up before posting and may be null if missing from the
					// layout, so every use below is null-checked.
					final LinearLayout view = (LinearLayout) findViewById(R.id.controller_ID);
					final RadioGroup header = (RadioGroup) findViewById(R.id.header_controll_id);
					final ImageView mh     = (ImageView) findViewById(R.id.mh_id);
					final ListView list    = (ListView) findViewById(R.id.listMedia);
					final boolean st = Stat;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(st)
							{
							     if(view  != null){view.setBackgroundResource(R.drawable.rounded_corner_connected);}
							     if(header != null){header.setBackgroundResource(R.drawable.rounded_corner_connected);}
							     if(mh    != null){mh.setImageResource(R.drawable.mh_connected); }
						    }else{
				                 // Clears the shared connected IP and redraws the list so it
				                 // reflects that before switching to the disconnected backgrounds.
				                 ItemDevices.IPConnected = null;
				                 if(list  != null){list.invalidateViews();}
				                 if(view  != null){view.setBackgroundResource(R.drawable.rounded_corner_disconnected);}
							     if(header != null){header.setBackgroundResource(R.drawable.rounded_corner_disconnected);}
							     if(mh    != null){mh.setImageResource(R.drawable.mh);}
						    }
							
						}
					});
				}

				@Override
				public void SetEQ() {
				}
						
				@Override
				public void SetEqPreset(int Preset) {
				}
				
				@Override
				public void SetController(int Type) {
			     }
		   };   //End Client
					
}
