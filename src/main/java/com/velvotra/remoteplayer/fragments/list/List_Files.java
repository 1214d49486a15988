/*
 * Shows, in one ListView, either the list of found media servers or the folder listing of a
 * connected server, and passes each user action to a host ListenerListFile. Init must run before
 * onCreateView, because the view code and the button handlers use the stored activity and host.
 * setDeviceItems and setExplorerItems each swap the adapter and rebind the click, long-click and
 * re-init handlers for their mode. UpdateListView decides whether device results may replace what
 * is shown. The static IPClicked and NameServer keep the last server the user picked, across
 * instances of this fragment.
 */
package com.velvotra.remoteplayer.fragments.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvotra.remoteplayer.R;
import com.velvotra.remoteplayer.dialog.DeleteDialog;
import com.velvotra.remoteplayer.dialog.EditPassNetDialog;
import com.velvotra.remoteplayer.dialog.EditPassServerDialog;
import com.velvotra.remoteplayer.dialog.QueryAddServer;
import com.velvotra.remoteplayer.filemanager.InfoMedia;
import com.velvotra.remoteplayer.filemanager.ItemExplorer;
import com.velvotra.remoteplayer.filemanager.ItemObject;
import com.velvotra.remoteplayer.utils.Compares;
import com.velvotra.remoteplayer.utils.Save;

/**
 * Receives password-edit requests from AdapterDevices through EditPassNet, and receives the
 * dialog's connect callback, which it forwards to the host.
 */
public class List_Files extends Fragment implements AdapterDevices.ListenerEditPassNet, EditPassNetDialog.ListenerDialogEditPass {
    Activity mActivity;
    AdapterDevices aDevice;
    AdapterExplorer aExplorer;
    ListenerListFile mListenerListFile;
    ListView listview;
    ProgressBar waitLoading;
    TextView tvpath;
    ImageView Btnback;
    ImageView BtnDiscovery;
    ImageView btnAddManual;
    ImageView BtnReInit;
    Fragment mList_File_Fragment;
    /**
     * Set when a device row is clicked, and copied into ItemDevices.IPConnected when a device list
     * is built or a folder is shown, so the connected server can be marked.
     */
    public static String IPClicked=null;
    /**
     * Returned by setExplorerItems, so the caller learns which server the shown folder belongs to.
     */
    public static String NameServer="";

    public static interface ListenerListFile {
        public void backDir();

        public void sendPlay(String FullPath, int position);

        public void connect(String IP, String Name, String Pass,String NewPass);

        public void openFolder(String openPath);

        public void RefreshDiscovery();

        public void ResetDiscovery();

        boolean changePassServer(String IP, String name_server, String new_name_server, String pass, String Newpass);

        void RefreshPrepare();
    }

    public List_Files() {
    }

    /**
     * The fragment is kept in a field so that anonymous listeners, where this means the listener,
     * can still pass the fragment to the dialogs.
     */
    public void Init(Activity mActivity, ListenerListFile mListenerListFile) {
        this.mListenerListFile = mListenerListFile;
        this.mActivity = mActivity;
        mList_File_Fragment=this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.list_files, container, false);
        listview = (ListView) rootView.findViewById(R.id.listMedia);
        Btnback = (ImageView) rootView.findViewById(R.id.btnBack_list);
        BtnDiscovery = (ImageView) rootView.findViewById(R.id.btnDiscovery);
        btnAddManual= (ImageView) rootView.findViewById(R.id.btnAddManual);
        BtnReInit= (ImageView) rootView.findViewById(R.id.btnReInit);
        waitLoading = (ProgressBar) rootView.findViewById(R.id.wait_loading);
        tvpath = (TextView) rootView.findViewById(R.id.tvPath_id);


        Init();
        // A new view starts in device mode, so the list below fills it even if a folder was shown.
        UpdateListView=true;
        // The device list is built on a background thread after a 100 ms pause; setDeviceItems
        // then switches to the UI thread to install the adapter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setDeviceItems(new ItemDevices(mActivity));
                // Set only after the list is built, so the freshly created ItemDevices sees the
                // last clicked server as connected.
                ItemDevices.IPConnected=IPClicked;
            }
        }).start();
        return rootView;
    }

    /**
     * Handlers here use aDevice, which only setDeviceItems creates, so they assume a device list
     * has been set before they are tapped.
     */
    private void Init() {
        // Setting a listener makes the spinner clickable, so taps on it are consumed instead of
        // passing through.
        waitLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        Btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListenerListFile.backDir();
            }
        });
        BtnDiscovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning UpdateListView back on before setDeviceItems lets the device list
                // replace a folder listing; re-setting the current item rebinds the device-mode
                // handlers.
                setProgressWaiting(true);
                UpdateListView = true;
                setDeviceItems(aDevice.getItem());
                mListenerListFile.RefreshDiscovery();
                aDevice.notifyDataSetChanged();
            }
        });
        btnAddManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A manually added server is marked Protect, so a long press on it later opens the
                // delete dialog rather than the password editor.
                new QueryAddServer(new QueryAddServer.ListenerDialogAddServer() {
                    @Override
                    public void AddServer(String Name,String IP) {
                        InfoDevice info=new InfoDevice();
                        info.IP=IP;
                        info.Name=Name;
                        info.Port=Compares.PORT_MEDIA;
                        info.Protect=true;
                        aDevice.getItem().addClient(info);
                        aDevice.notifyDataSetChanged();
                        // The entry is first shown in the list, then stored through
                        // addServerManual.
                        aDevice.getItem().addServerManual(info);
                    }
                }, mList_File_Fragment);
            }
        });
        // Opens one dialog per listed device, prefilled with its IP and name. An entry becomes a
        // protected port 8000 one only when its dialog is confirmed: the entry added for the same
        // IP then replaces it.
        btnAddManual.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v) {
                // Each dialog captures its own device's IP and name as it is opened, so editing
                // one does not affect the others.
                int cnt= aDevice.getCount();
                for (int i=0;i<cnt;i++){
                    InfoDevice info= aDevice.getItem(i);
                    new QueryAddServer(new QueryAddServer.ListenerDialogAddServer() {
                        @Override
                        public void AddServer(String Name,String IP) {
                            InfoDevice info=new InfoDevice();
                            info.IP=IP;
                            info.Name=Name;
                            info.Port=Compares.PORT_MEDIA;
                            info.Protect=true;
                            aDevice.getItem().addClient(info);
                            aDevice.notifyDataSetChanged();
                            aDevice.getItem().addServerManual(info);
                        }
                    }, mList_File_Fragment, info.IP, info.Name);
                }
                return true;
            }
        });

        // Start-up re-init action; setDeviceItems and setExplorerItems each install their own
        // version over it.
        BtnReInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressWaiting(true);
                UpdateListView=true;
                mListenerListFile.ResetDiscovery();
                aDevice.notifyDataSetChanged();
            }
        });

        // The spinner stays visible until the first list arrives and setDeviceItems or
        // setExplorerItems hides it.
        setProgressWaiting(true);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void setProgressWaiting(boolean wait) {
        if (wait)
            waitLoading.setVisibility(ProgressBar.VISIBLE);
        else
            waitLoading.setVisibility(ProgressBar.INVISIBLE);
    }


    /**
     * tvpath exists only after onCreateView, so earlier calls are ignored.
     */
    void setTvPath(String path) {
        if (tvpath != null)
            tvpath.setText(path);
    }

    /**
     * False while a folder listing is shown, so discovery results arriving later do not replace
     * it. Cleared in setExplorerItems and set again by the discovery and re-init buttons and when
     * the view is created.
     */
    boolean UpdateListView=true;
    /**
     * The first call creates the adapter; later calls hand the new item to the existing adapter.
     * While a folder is shown (UpdateListView false), nothing changes and the handlers stay in
     * folder mode.
     */
    public void setDeviceItems(final ItemDevices item) {
        if (!UpdateListView){
            return;
        }
        btnAddManual.setVisibility(View.VISIBLE);
        if (aDevice == null)
            aDevice = new AdapterDevices(mActivity,item);
        else {
            aDevice.setItem(item);
            aDevice.notifyDataSetChanged();
        }

        // Password edits requested from a row come back to EditPassNet in this fragment.
        aDevice.setOnEditPassListener(this);

        // Any exception in the UI step is swallowed, for example getString failing when the
        // fragment is no longer attached; the spinner then stays visible.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    setTvPath(getString(R.string.SelectServer));
                    listview.setAdapter(aDevice);
                    setProgressWaiting(false);
                } catch (Exception e) {

                }
            }
        });
        // The stored password is looked up by server name, not IP, and the connect call is sent
        // with an empty new password.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Save save = new Save(getContext());
                AdapterDevices adapter = (AdapterDevices) parent.getAdapter();
                String IP = adapter.getItem(position).IP;
                String pass = save.GetPass(adapter.getItem(position).Name);
                String name_server = adapter.getItem(position).Name;
                IPClicked=IP;
                NameServer=name_server;
                mListenerListFile.connect(IP, name_server, pass,"");
            }
        });
        // Found (unprotected) servers get the password and name editor, whose result comes from
        // the host's changePassServer. Manually added ones get the delete dialog.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AdapterDevices adapter = (AdapterDevices) parent.getAdapter();
                String IP = adapter.getItem(position).IP;
                String name_server = adapter.getItem(position).Name;
                Save save = new Save(mActivity);
                String pass = save.GetPass(adapter.getItem(position).Name);
                boolean Protect= adapter.getItem(position).Protect;
                if (!Protect){
                    new EditPassServerDialog(name_server, IP, pass, new EditPassServerDialog.ListenerDialogEditPassServer() {
                        @Override
                        public boolean changePassServer(String IP, String name_server, String new_name_server, String pass, String Newpass) {
                            return mListenerListFile.changePassServer(IP, name_server,new_name_server, pass,Newpass);
                        }

                    }, mList_File_Fragment);
                }else{
                    new DeleteDialog(new DeleteDialog.ListenerDialogDelete() {
                        @Override
                        public void Delete() {
                            // Delete does not use the pressed position: it clears every manual
                            // server in the item, resets the adapter and restarts discovery.
                            aDevice.getItem().ClearAllServerManual();
                            aDevice.Reset();
                            mListenerListFile.ResetDiscovery();
                            aDevice.notifyDataSetChanged();
                        }
                    },mList_File_Fragment);
                }
                return true;
            }
        });

        // In device mode, re-init also resets the device item, so servers found earlier are
        // dropped before discovery runs again.
        BtnReInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressWaiting(true);
               aDevice.getItem().Reset();
                UpdateListView=true;
                mListenerListFile.ResetDiscovery();
                aDevice.notifyDataSetChanged();
            }
        });

    }

    /**
     * Each call builds a new AdapterExplorer and turns UpdateListView off, so late discovery
     * results cannot overwrite the folder. Path, adapter and selection change on the UI thread.
     * The return value is NameServer.
     */
    public String setExplorerItems(final ItemExplorer item) {
        ItemDevices.IPConnected=IPClicked;
        UpdateListView=false;
        btnAddManual.setVisibility(View.INVISIBLE);
        aExplorer = new AdapterExplorer(mActivity,item,0);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTvPath(item.Path);
                listview.setAdapter(aExplorer);
                setProgressWaiting(false);
                // The list scrolls to the item marked as selected; -1 means none, and the list
                // keeps its position.
                int pos=aExplorer.getItem().getPositionItemSelected();
                if(pos!=-1) {
                    listview.setSelection(pos);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int Type = item.getType(position);
                // Clicked runs for every row type before the switch; only folders use the path it
                // returns.
                String cPath = aExplorer.Clicked(position);
                // 20: folder, 21-23: music, video, picture
                switch (Type) {
                    case Compares.FOLDER:
                        mListenerListFile.openFolder(cPath);
                        break;
                    case Compares.MUSIC:
                    case Compares.VIDEO:
                    case Compares.PICTURE:
                        // Media rows send the full path from their InfoMedia, together with the
                        // row position, to the host.
                        AdapterExplorer Adapter = (AdapterExplorer) parent.getAdapter();
                        ItemObject Obj = Adapter.getItem(position);
                        InfoMedia media = (InfoMedia) Obj.Obj;
                        String PathName = media.Path_Name;
                        mListenerListFile.sendPlay(PathName, position);
                        break;
                    default:
                        break;
                }
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState==SCROLL_STATE_IDLE){
                    // flinging is set true only once scrolling has stopped, and the adapter is
                    // notified so that visible rows redraw with it; during scrolling it stays
                    // false.
                    aExplorer.flinging =true;
                    aExplorer.notifyDataSetChanged();
                } else{
                    aExplorer.flinging =false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
        // Long presses do nothing in folder mode.
        listview.setOnItemLongClickListener(null);

        // In folder mode, re-init asks the host to refresh the listing and leaves UpdateListView
        // off, so the folder stays shown.
        BtnReInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressWaiting(true);
                mListenerListFile.RefreshPrepare();
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {Update=false;}
        });
        return NameServer;
    }

    public void NetworkConnection(int levelWifi) {

    }

    @Override
    public void EditPassNet(String name_server, String IP, String NewPass) {
        new EditPassNetDialog(name_server,IP,NewPass,this,this);
    }

    @Override
    public void connect(String IP, String Name, String Pass,String NewPass) {
        mListenerListFile.connect(IP,  Name,  Pass,NewPass);
    }

    /**
     * Update and cnt let setItemSelected pause its scrolling after a manual scroll.
     */
    boolean Update = true;
    int cnt=0;
    public void setItemSelected(String itemSelected) {
        if(aExplorer!=null) {
            // aExplorer.setItemSelected is evaluated first, so the selection is marked even while
            // Update is off; only the scroll waits.
            if (aExplorer.setItemSelected(itemSelected) && Update) {
                int pos = aExplorer.getItem().getPositionItemSelected();
                if (pos != -1)
                    listview.setSelection(pos);
            }
            // after the user scrolls, skip a few automatic selections before following again
            if(!Update) {
                // Example: after a scroll, calls 1 to 4 do not scroll; call 4 raises cnt to 4,
                // which resets it and turns Update back on, so call 5 follows the selection again.
                cnt++;
                if (cnt > 3) {
                    cnt = 0;
                    Update = true;
                }
            }
        }
    }

    /**
     * Returns 0 when no folder has been shown yet; otherwise returns the type of the selected
     * item.
     */
    public int getTypeSelected() {
        int type = 0;
        if(aExplorer!=null) {
            type = aExplorer.getItem().getTypeSelected();
        }
        return type;
    }
}
