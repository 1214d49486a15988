/*
 * Main screen of the transfer client: it hosts a ViewPager with a strip of tab buttons and
 * connects three helpers to each other and to a bound transfer service. The helpers are the
 * anonymous Net (device discovery), the PageAdapter (UI actions) and the ClientSocket (server
 * replies). The helpers are created as field initializers when the activity is constructed.
 * onCreate then initialises net, attaches the adapter, wires the tabs, and sends itself a
 * broadcast whose receiver binds ServiceTransfer. itemClipboard is the shared pending transfer
 * item: adapter and socket callbacks replace it, and StartTransfer hands it to the service.
 */
package com.velvotra.transferclient.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvotra.transferclient.R;
import com.velvotra.transferclient.dialog.CloseApp;
import com.velvotra.transferclient.filemanager.ItemExplorer;
import com.velvotra.transferclient.fragments.PageAdapter;
import com.velvotra.transferclient.fragments.server.ItemDevices;
import com.velvotra.transferclient.net.Net;
import com.velvotra.transferclient.socket.ClientSocket;
import com.velvotra.transferclient.socket.sendCmd;
import com.velvotra.transferclient.transfer.ItemTransfer;
import com.velvotra.transferclient.transfer.ServiceTransfer;

import java.net.InetAddress;
import java.util.ArrayList;

public class TransferClient extends AppCompatActivity {
    /**
     * Index of the page and tab selected at start; 1 is the second child of the tab strip.
     */
    public int PageSelected = 1;

    Activity mActivity;
    LinearLayout mTabLayout;
    ViewPager pager;
    /**
     * Pending transfer item. It is written from both the page adapter and the socket callbacks,
     * and is reset to an empty item after it is handed to the service.
     */
    ItemTransfer itemClipboard;
    /**
     * Implemented here and passed to the service through setListener, so the service can ask the
     * mobile tab to rescan a path.
     */
    public interface RecceiveFromService {
        //callback from the transfer service
        void ReScan(String PathName);
    }
    /**
     * The binder the service returns is cast to this type in onServiceConnected, so that binder
     * must implement it or the cast throws ClassCastException.
     */
    public interface SendToService {
        //will run Function at service
        void setListener(RecceiveFromService listener);
        void AddItemTransfer(ItemTransfer itemClipboard);
    }
    /**
     * On confirmation, the client is destroyed on the calling thread; adapter and network
     * teardown, nulling the fields and finish() then run on a separate thread.
     */
    CloseApp.ListenerDialogClose mCloseApp=new CloseApp.ListenerDialogClose() {
        @Override
        public void YesClose() {
            mClient.Destroy();
            Thread th=new Thread(new Runnable() {
                @Override
                public void run() {
                    pageAdapter.Destroy();
                    net.Destroy(mActivity);
                    net=null;
                    mClient=null;
                    System.gc();
                    mActivity.finish();
                }
            });
            th.start();
        }
    };
    @Override
    public void onBackPressed() {
        // Does not call super, so Back never closes the activity directly; closing only happens
        // through the listener's YesClose.
        CloseApp mCloseApp=new CloseApp(this.mCloseApp,mActivity);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        mActivity=this;
        // Must run before anything else touches net, because it stores the activity, creates the
        // Save and device list, and registers the network receivers.
        net.Init(this);
        pager = (ViewPager) findViewById(R.id.mviewPager);
        pager.setAdapter(pageAdapter);
        // Keeps two pages on each side of the current one alive, so their fragments are not
        // rebuilt when swiping.
        pager.setOffscreenPageLimit(2);
        pager.setCurrentItem(PageSelected);

        itemClipboard=new ItemTransfer();
        // Runs after the adapter is attached, because the tab click it triggers calls
        // pager.setCurrentItem.
        Init();
        IntentFilter intentFilter = new IntentFilter("StartService.Transfer");
        // The receiver is registered before the broadcast below is sent, so that broadcast reaches
        // it and leads to the service bind.
        registerReceiver(StartService, intentFilter);

        Intent broadcast = new Intent();
        broadcast.setAction("StartService.Transfer");
        sendBroadcast(broadcast);
        // Created last in onCreate; adapter callbacks that send commands depend on it being set by
        // then.
        mSendCmd=new sendCmd();
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. Bound keeps the bind result so
     * onDestroy only unbinds after a successful bind.
     */
    private BroadcastReceiver StartService = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("StartService.Transfer")) {
                Intent serviceIntent = new Intent(context, ServiceTransfer.class);
                serviceIntent.setAction("action_resume");
                Bound = context.bindService(serviceIntent, mConnection, BIND_AUTO_CREATE);
            }
        }
    };
    ServiceConnection mConnection = new ServiceConnection() {
        // Disconnection is ignored, so mSendToService keeps the old binder reference.
        public void onServiceDisconnected(ComponentName name) {
        }
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The listener is set right away, so rescan requests from the service go to the mobile
            // tab of the page adapter.
            mSendToService = (SendToService) service;
            mSendToService.setListener(new RecceiveFromService() {
                @Override
                public void ReScan(String PathName) {
                    pageAdapter.mMobileTabs.ReScan(PathName);
                }
            });
        }
    };
    SendToService mSendToService;
    boolean Bound;

    public void Init(){
        mTabLayout=(LinearLayout)findViewById(R.id.TabLayout);
        // Child index i of the tab strip matches pager page i, both here and in onPageSelected.
        for(int i=0;i<mTabLayout.getChildCount();i++){
            mTabLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the clicked tab by id. For example, clicking child 0 checks it and
                    // colours it cyan, grays all others and scrolls the pager to page 0. If two
                    // children shared an id, both would be checked.
                    for(int j=0;j<mTabLayout.getChildCount();j++) {
                        // Both casts refer to the same child; ToggleButton is a TextView subclass.
                        ToggleButton view=(ToggleButton)mTabLayout.getChildAt(j);
                        TextView tv=(TextView)mTabLayout.getChildAt(j);
                        if(view.getId()==v.getId()) {
                            view.setChecked(true);
                            tv.setTextColor(Color.CYAN);
                            pager.setCurrentItem(j, true);
                        }
                        else{
                            view.setChecked(false);
                            tv.setTextColor(Color.GRAY);
                        }
                    }
                }
            });
            // Simulates a click on the start tab, so it begins checked and cyan through the
            // listener just installed.
            if(i==PageSelected) mTabLayout.getChildAt(i).performClick();
        }
        // Keeps the tab strip in step when the user swipes instead of tapping a tab.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                for(int j=0;j<mTabLayout.getChildCount();j++) {
                    ToggleButton view=(ToggleButton)mTabLayout.getChildAt(j);
                    TextView tv=(TextView)mTabLayout.getChildAt(j);
                    if(j==i) {
                        view.setChecked(true);
                        tv.setTextColor(Color.CYAN);
                        pager.setCurrentItem(j, true);
                    }
                    else{
                        view.setChecked(false);
                        tv.setTextColor(Color.GRAY);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Full screen and the hidden action bar are reapplied on every resume.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
    }
    @Override
    protected void onDestroy() {
        unregisterReceiver(StartService);
        // Unbinds only when bindService had returned true.
        if(Bound) unbindService(mConnection);
        super.onDestroy();
    }

    /**
     * Of the discovery callbacks, only MediaServerFound acts: it passes the current device list to
     * the page adapter.
     */
    Net net=new Net() {
        @Override
        public void ConnectToWifiTimeOuted() {

        }

        @Override
        public void ServerReady(InetAddress IP) {

        }

        @Override
        public void NetworkConnection(int LevelConnect) {

        }

        @Override
        public void EditPassNet(String ServerName,String IP,String NewPass) {

        }

        @Override
        public void MediaServerFound(ItemDevices mDevice) {
            pageAdapter.setDeviceItems(mDevice);
        }

        @Override
        public void TransferServerFound(ItemDevices mDevice) {

        }

    };
    /**
     * Turns UI actions into text commands that mSendCmd sends over the client's socket, or into
     * connect calls on mClient.
     */
    PageAdapter pageAdapter=new PageAdapter(this,getSupportFragmentManager()) {

        @Override
        public void connect(String IP, String name_server, String pass,String NewPass) {
            // Connects and asks for directory content with the GET_CONTENT_DIR command.
            mClient.Connect(mActivity, IP, name_server, pass,"GET_CONTENT_DIR");
        }

        @Override
        public void ResetDiscovery() {
            net.ResetDiscovery();
        }

        @Override
        public void RefreshDiscovery() {
            // Pauses the client before discovery is refreshed.
            mClient.Pause();
            net.RefreshDiscovery();
        }

        @Override
        public void backDir() {
            // Sends UP_CLICKED with "?" as its argument.
            mSendCmd.send("UP_CLICKED", "?", mClient.getSocket());
        }

        @Override
        public void openFolder(String cPath) {
            mSendCmd.send("GET_CONTENT_DIR", cPath, mClient.getSocket());
        }

        @Override
        public void openFolderAndPlay(String PathName,int position) {
            // Argument list is [path, position as text]; for example position 3 gives [PathName,
            // "3"].
            ArrayList<String> value=new ArrayList<>();
            value.add(PathName);
            value.add(""+position);
            mSendCmd.send("open_folder_and_play",value,mClient.getSocket());
        }

        @Override
        public void RefreshPrepare() {
            mSendCmd.send("REFRESH_PREPARE","?",mClient.getSocket());
        }

        @Override
        public void setRename(String OldName,String newName,String Path) {
            // Argument order is old name, new name, path.
            ArrayList<String> str=new ArrayList<>();
            str.add(OldName);
            str.add(newName);
            str.add(Path);
            mSendCmd.send("SET_RENAME", str,mClient.getSocket());
        }

        @Override
        public boolean changePassServer(String IP, String name_server, String new_name_server, String pass,String Newpass) {
            // Returns true no matter how the connect call goes.
            mClient.Connect(mActivity,IP,name_server,new_name_server,pass, "SET_PASS_SERVER",Newpass);

            return true;
        }
        @Override
        public void setStep1Transfer(ItemTransfer item) {
            itemClipboard=item;
            pageAdapter.SyncItemTransfer(itemClipboard);
        }

        @Override
        public void RequestItemTransfer(ItemTransfer item) {
            // The item is sent in its ConvertToStr text form.
            mSendCmd.send("request_tem_transfer", item.ConvertToStr(), mClient.getSocket());
        }

        @Override
        public void StartTransfer(ItemTransfer item) {
            itemClipboard=item;
            // Relies on the service already being connected, since mSendToService is only set in
            // onServiceConnected. A new empty item then replaces the clipboard, so the service
            // keeps the one passed.
            mSendToService.AddItemTransfer(itemClipboard);
            itemClipboard=new ItemTransfer();
        }
    };

    sendCmd mSendCmd;
    /**
     * MisMachPass and SetDirItems post to the UI thread with runOnUiThread before touching the
     * server tabs. The two clipboard callbacks only assign the field.
     */
    ClientSocket mClient =new ClientSocket() {
        @Override
        public void Connection(boolean ConnectionState) {

        }

        @Override
        public void MisMachPass(final String IP,final String name_server,final String NewPass) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageAdapter.mServerTabs.EditPassNet(name_server, IP, NewPass);
                }
            });
        }

        @Override
        public void SetDirItems(final ItemExplorer item) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageAdapter.mServerTabs.setExplorerItems(item);
                }
            });
        }
        @Override
        public void setStep1Transfer(ItemTransfer item) {
            // Unlike setItemForTransfer, this stores the item without syncing the page adapter.
            itemClipboard=item;
        }

        @Override
        public void setItemForTransfer(ItemTransfer item) {
            itemClipboard=item;
            pageAdapter.SyncItemTransfer(itemClipboard);
        }


    };
}
