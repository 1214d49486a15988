/*
 * Drives the device list screen: Init finds the views, hides the panels unused here, wires the
 * buttons and shows the saved devices. Discovery and connecting are left to subclasses through
 * connect, ResetDiscovery and RefreshDiscovery. The AllowUpdate flag gates setDeviceItems, so once
 * a device is tapped, later list updates are ignored until Home or Refresh turns it back on.
 * IPClicked and NameServer are static, so the last tapped device outlives this instance and marks
 * the connected row after the next Init.
 */
package com.velvotra.rgb.device;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velvotra.rgb.R;
import com.velvotra.rgb.dialog.EditPassNetDialog;
import com.velvotra.rgb.dialog.QueryAddServer;
import com.velvotra.rgb.utils.Save;

public abstract class Device implements  AdapterDevices.ListenerEditPassNet , EditPassNetDialog.ListenerDialogEditPass
{
    /**
     * Set on each item tap and copied into ItemDevices.IPConnected by Init, so it must be assigned
     * before the list is shown to get the connected icon.
     */
    public static String IPClicked = null;
    ListView listview;
    Activity mActivity;
    ProgressBar waitLoading;
    AdapterDevices aDevice;
    public static String NameServer = "";
    ImageView
            BtnHome,
            Btnback,
            btnAddManual,
            BtnRefresh;
    RelativeLayout
            LayoutPlay;
    LinearLayout LayourRename,LayoutChangeTime;
    LinearLayout LayourTime;
    /**
     * When false, setDeviceItems does nothing.
     */
    boolean AllowUpdate = false;
    public void Init(final Activity mActivity)
    {
        // Must be true before the setDeviceItems call at the end of Init, or the first list would
        // be dropped.
        AllowUpdate    = true;
        this.mActivity = mActivity;

        Btnback = (ImageView) mActivity.findViewById(R.id.btnBack_list);
        BtnHome = (ImageView) mActivity.findViewById(R.id.btnDiscovery);
        btnAddManual = (ImageView) mActivity.findViewById(R.id.btnAddManual);
        BtnRefresh = (ImageView) mActivity.findViewById(R.id.btnReInit);

        listview = (ListView)mActivity.findViewById(R.id.list_id);
        waitLoading = (ProgressBar) mActivity.findViewById(R.id.wait_loading);

        BtnRefresh = (ImageView) mActivity.findViewById(R.id.btnReInit);
        btnAddManual = (ImageView) mActivity.findViewById(R.id.btnAddManual);

        LayourRename =  (LinearLayout)mActivity.findViewById(R.id.name_layout_id);
        LayoutChangeTime = (LinearLayout)mActivity.findViewById(R.id.time_layout_id);
        LayoutPlay = (RelativeLayout)mActivity.findViewById(R.id.layout_play_id);
        LayourTime = (LinearLayout) mActivity.findViewById(R.id.alarm_layout_id);
        LayourRename.setVisibility(View.GONE);
        Btnback.setVisibility(View.GONE);
        btnAddManual.setVisibility(View.INVISIBLE);
        LayoutChangeTime.setVisibility(View.GONE);
        LayoutPlay.setVisibility(View.GONE);
        LayourTime.setVisibility(View.GONE);
        // The click runs on the UI thread, so the runnable posted inside setDeviceItems runs at
        // once and hides the progress bar before RefreshDiscovery is called.
        BtnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressWaiting(true);
                AllowUpdate = true;
                setDeviceItems(aDevice.getItem());
                RefreshDiscovery();
                aDevice.notifyDataSetChanged();
            }
        });
        btnAddManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manually added device gets port 8000 and Protect set, so Contains never
                // overwrites it with a discovered entry of the same IP. It is shown through
                // addClient, which drops slashes and skips an existing IP, and is then saved
                // through addServerManual.
                new QueryAddServer( new QueryAddServer.ListenerDialogAddServer() {
                    @Override
                    public void AddServer(String Name, String IP) {
                        InfoDevice info = new InfoDevice();
                        info.IP = IP; info.Name = Name;info.Port = 8000; info.Protect = true;
                        aDevice.getItem().addClient(info);
                        aDevice.notifyDataSetChanged();
                        aDevice.getItem().addServerManual(info);

                    }
                },mActivity);
            }
        });
        // Marks every listed device as protected on port 8000 in place and opens one prefilled
        // dialog per device, so three devices stack three dialogs. Returning true consumes the
        // long press.
        btnAddManual.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int cnt = aDevice.getCount();
                for(int i =0;i < cnt;i++)
                {
                    InfoDevice info = aDevice.getItem(i);
                    info.Port = 8000; info.Protect = true;
                    new QueryAddServer( new QueryAddServer.ListenerDialogAddServer() {
                        @Override
                        public void AddServer(String Name, String IP) {
                            InfoDevice info = new InfoDevice();
                            info.IP = IP; info.Name = Name;info.Port = 8000; info.Protect = true;
                            aDevice.getItem().addClient(info);
                            aDevice.notifyDataSetChanged();
                            aDevice.getItem().addServerManual(info);

                        }
                    },mActivity,info.IP,info.Name);


                }
                return true;
            }
        });

        BtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressWaiting(true);
                // Reset leaves only the manually added servers in the list and clears the saved
                // discovered ones before the subclass restarts discovery.
                aDevice.getItem().Reset();
                ResetDiscovery();
                aDevice.notifyDataSetChanged();
                AllowUpdate = true;

            }
        });


        setProgressWaiting(true);
        // Loads the saved and manual servers as the first list; the adapter is created here on the
        // first call only.
        setDeviceItems(new ItemDevices(mActivity));
        ItemDevices.IPConnected = IPClicked;
    }

    public void setProgressWaiting(boolean wait)
    {
        if(wait) {
            waitLoading.setVisibility(View.VISIBLE);
        }else {
            waitLoading.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Reuses one adapter for the life of the object and swaps in the new list. Setting it on the
     * ListView and hiding the progress bar are posted to the UI thread, and failures there are
     * silently dropped.
     */
    public void setDeviceItems(ItemDevices Item)
    {
        if(AllowUpdate) {

            if (aDevice == null)
                aDevice = new AdapterDevices(mActivity, Item);
            else {
                aDevice.setItem(Item);
                aDevice.notifyDataSetChanged();
            }
            aDevice.setOnEditPassListener(this);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        listview.setAdapter(aDevice);
                        setProgressWaiting(false);

                    } catch (Exception e) {

                    }
                }
            });
            listview.setOnItemLongClickListener(null);
            // The password is looked up by device name, not IP. The tapped device is stored in the
            // statics and passed to connect with an empty new password. Updates are then frozen so
            // discovery results no longer replace the list.
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Save save = new Save(mActivity.getApplicationContext());
                    AdapterDevices adapter = (AdapterDevices) parent.getAdapter();
                    final String IP = adapter.getItem(position).IP;
                    final String pass = save.GetPass(adapter.getItem(position).Name);
                    final String name_server = adapter.getItem(position).Name;
                    IPClicked = IP;
                    NameServer = name_server;
                    connect(IP,name_server,pass,"");
                    AllowUpdate = false;
                }
            });
        }
    }
    public void AllowUpdate(boolean st){AllowUpdate = st; }

    public abstract void connect(String IPClicked, String name_server, String pass, String NewPass);

    public abstract void ResetDiscovery();

    public abstract void RefreshDiscovery();

    @Override
    public void EditPassNet(String name_server,String IP, String NewPass) {
        // Passes this object as the dialog's listener, so the dialog's result comes back to this
        // class or its subclass.
        new EditPassNetDialog( name_server,IP,NewPass,this,mActivity);
    }
}
