/*
 * Fragment that lists, in one ListView, first the discovered servers and then, after a server is
 * chosen, that server's files. setDeviceItems fills the list with an AdapterDevices and wires
 * clicks to connect or edit passwords. setExplorerItems swaps in an AdapterExplorer and rewires
 * the same list for folder navigation, media playback and multi-select editing. Every action goes
 * out through ManagerListener. The UpdateListView flag stops late device updates from replacing a
 * file listing. A Copy or Cut kept in itemTransfer is completed by a later Paste. Init(Activity,
 * ManagerListener) must run before the view is created, because onCreateView and every handler use
 * those fields.
 */
package com.velvotra.transferclient.fragments.server;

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

import com.velvotra.transferclient.R;
import com.velvotra.transferclient.dialog.DeleteDialog;
import com.velvotra.transferclient.dialog.EditPassNetDialog;
import com.velvotra.transferclient.dialog.EditPassServerDialog;
import com.velvotra.transferclient.dialog.NewFolderDialog;
import com.velvotra.transferclient.dialog.NoFileDialog;
import com.velvotra.transferclient.dialog.RenameDialog;
import com.velvotra.transferclient.filemanager.ItemExplorer;
import com.velvotra.transferclient.fragments.ManagerListener;
import com.velvotra.transferclient.fragments.mobile.AdapterExplorer;
import com.velvotra.transferclient.spinner.ActionItem;
import com.velvotra.transferclient.spinner.QuickAction;
import com.velvotra.transferclient.transfer.ItemTransfer;
import com.velvotra.transferclient.utility.Compares;
import com.velvotra.transferclient.utility.Save;

/**
 * Also acts as the password-edit callback for the device adapter and the network-password dialog,
 * so it passes itself to both.
 */
public class ServerTabs extends Fragment implements AdapterDevices.ListenerEditPassNet, EditPassNetDialog.ListenerDialogEditPass {


    /**
     * Host activity; it builds adapters, reads resources for the popup and runs list updates on
     * the UI thread.
     */
    Activity mActivity;
    ManagerListener mManagerListener;
    AdapterExplorer aExplorer;
    AdapterDevices aDevice;
    String name_server;
    ListView listview;
    ImageView BtnReInit, BtnDiscovery, Btnback, BtnMenu, BtnCancel;
    TextView tvpath;
    TextView tvNameServer;
    /**
     * Static, so it is shared by every instance: the name of the server last clicked, which
     * setTvPath shows in the header.
     */
    public static String NameServer = "";
    /**
     * Address of the server last clicked; it is stamped on every transfer built here.
     */
    String IP;
    /**
     * Always this fragment once Init has run; dialogs take it as their host.
     */
    Fragment mList_File_Fragment;
    ProgressBar waitLoading;
    /**
     * True while the list shows devices. setExplorerItems clears it so setDeviceItems ignores
     * discovery results, and Discovery or ReInit sets it again.
     */
    boolean UpdateListView = true;


    /**
     * Pending transfer: Copy and Cut fill it, Paste completes and starts it, and SyncItemTransfer
     * can replace it from outside.
     */
    ItemTransfer itemTransfer;
    /**
     * Static address of the clicked server; it is copied into ItemDevices.IPConnected whenever a
     * device list or a file list is built.
     */
    public static String IPClicked = null;


    /**
     * Must be called before the fragment's view is created, since onCreateView starts a thread
     * that reads mActivity and handlers call mManagerListener.
     */
    public void Init(Activity mActivity, ManagerListener mManagerListener) {

        this.mManagerListener = mManagerListener;
        this.mActivity = mActivity;
        mList_File_Fragment = this;
        itemTransfer = new ItemTransfer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.server, container, false);

        listview = rootView.findViewById(R.id.listMedia);
        Btnback = rootView.findViewById(R.id.btnBack_list);
        BtnDiscovery = rootView.findViewById(R.id.btnDiscovery);
        BtnReInit = rootView.findViewById(R.id.btnReInit);
        BtnMenu = rootView.findViewById(R.id.btnMenu);
        BtnCancel = rootView.findViewById(R.id.BtnCancel);
        waitLoading = rootView.findViewById(R.id.wait_loading);
        tvpath = rootView.findViewById(R.id.tvPath_id);
        tvNameServer = rootView.findViewById(R.id.tvNameServer_id);
        // Runs after every view lookup above, because the listeners it installs and its final
        // setProgressWaiting call dereference those views.
        Init();


        // Builds the first device list off the UI thread after a 100 ms pause. IPConnected is set
        // only after setDeviceItems returns, restoring which server counts as connected.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                setDeviceItems(new ItemDevices(mActivity));
                ItemDevices.IPConnected = IPClicked;
            }
        }).start();


        return rootView;
    }

    /**
     * Wires the edit popup and the toolbar buttons, then shows the spinner until the first list
     * arrives.
     */
    private void Init() {
        // An empty listener makes the progress bar clickable, so it takes touches that would
        // otherwise reach the list below it while loading.
        waitLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //nothing
            }
        });


        final ActionItem CopyItem = new ActionItem(Compares.COPY, "Copy", getResources().getDrawable(R.drawable.copy));
        final ActionItem CutItem = new ActionItem(Compares.CUT, "Cut", getResources().getDrawable(R.drawable.cut));
        final ActionItem DeleteItem = new ActionItem(Compares.DELETE, "Delete", getResources().getDrawable(R.drawable.delete));
        final ActionItem SelectAllItem = new ActionItem(Compares.SELECT_ALL, "Select All", getResources().getDrawable(R.drawable.select_all));
        final ActionItem PasteItem = new ActionItem(Compares.PASTE, "Paste", getResources().getDrawable(R.drawable.paste));
        CopyItem.setSticky(true);
        CutItem.setSticky(true);
        DeleteItem.setSticky(true);
        SelectAllItem.setSticky(true);
        PasteItem.setSticky(true);

        // One vertical popup menu, created once and reused every time BtnMenu is pressed.
        final QuickAction quickAction = new QuickAction(mActivity, QuickAction.VERTICAL);
        quickAction.addActionItem(CopyItem, mActivity);
        quickAction.addActionItem(CutItem, mActivity);
        quickAction.addActionItem(PasteItem, mActivity);
        quickAction.addActionItem(DeleteItem, mActivity);
        quickAction.addActionItem(SelectAllItem, mActivity);
        //set listener for action item clicked
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                //here we can filter which action item was clicked with pos or actionId parameter
                quickAction.dismiss();
                quickAction.getActionItem(pos);
                // Read once before the switch; Paste and Select All ignore it.
                boolean Selected = aExplorer.getItem().hasItemForManage();

                switch (actionId) {
                    // Copy does not start anything. It packs the selection, server address and
                    // current folder into a new ItemTransfer with the server as source, hands it
                    // to the manager, and keeps it for a later Paste.
                    case Compares.COPY:
                        if (Selected) {
                            itemTransfer = new ItemTransfer();
                            itemTransfer.Action = Compares.COPY;
                            itemTransfer.From = Compares.SERVER;
                            itemTransfer.SetSelectedList(aExplorer.getSelectedItems());
                            itemTransfer.IP = IP;
                            itemTransfer.PathSrc = aExplorer.getDir();
                            mManagerListener.RequestItemTransfer(itemTransfer);

                            setEditMode(false);
                        } else
                            new NoFileDialog(mList_File_Fragment);

                        break;
                    // Same as Copy but tagged CUT, so the transfer the manager receives asks for
                    // the source to be moved.
                    case Compares.CUT:
                        if (Selected) {
                            itemTransfer = new ItemTransfer();
                            itemTransfer.Action = Compares.CUT;
                            itemTransfer.From = Compares.SERVER;
                            itemTransfer.SetSelectedList(aExplorer.getSelectedItems());
                            itemTransfer.IP = IP;
                            itemTransfer.PathSrc = aExplorer.getDir();
                            mManagerListener.RequestItemTransfer(itemTransfer);
                            setEditMode(false);


                        } else
                            new NoFileDialog(mList_File_Fragment);


                        break;
                    // Delete waits for confirmation, then starts at once via StartTransfer instead
                    // of waiting for a Paste.
                    case Compares.DELETE:
                        if (Selected) {
                            new DeleteDialog(new DeleteDialog.ListenerDialogDelete() {
                                @Override
                                public void Delete() {
                                    itemTransfer = new ItemTransfer();
                                    itemTransfer.Action = Compares.DELETE;
                                    itemTransfer.From = Compares.SERVER;
                                    itemTransfer.SetSelectedList(aExplorer.getSelectedItems());
                                    itemTransfer.PathSrc = aExplorer.getDir();
                                    itemTransfer.IP = IP;
                                    mManagerListener.StartTransfer(itemTransfer);
                                    // Replaced with a fresh ItemTransfer so the delete request is
                                    // not kept as the pending transfer.
                                    itemTransfer = new ItemTransfer();
                                    setEditMode(false);

                                }
                            }, mList_File_Fragment);
                        } else
                            new NoFileDialog(mList_File_Fragment);

                        break;
                    // Paste completes whatever transfer is pending, from this fragment's Copy or
                    // Cut or from SyncItemTransfer. With no selected entries it only shows
                    // NoFileDialog.
                    case Compares.PASTE:

                        if (itemTransfer.ListSelected.size() == 0)
                            new NoFileDialog(mList_File_Fragment);
                        else {
                            //create new folder
                            new NewFolderDialog(new NewFolderDialog.ListenerDialogNewFolder() {
                                @Override
                                public void CreateNewFolder(String newFolder) {
                                    itemTransfer.NewFolder = newFolder;
                                    itemTransfer.To = Compares.SERVER;
                                    itemTransfer.IP = IP;
                                    itemTransfer.PathDest = aExplorer.getDir();
                                    mManagerListener.StartTransfer(itemTransfer);
                                    itemTransfer = new ItemTransfer();
                                    setEditMode(false);
                                }
                            }, mList_File_Fragment);
                        }

                        break;
                    // Marks every entry and redraws; edit mode stays on, so the menu can be used
                    // again.
                    case Compares.SELECT_ALL:

                        aExplorer.SelectAll();
                        aExplorer.notifyDataSetChanged();
                        break;

                }

            }
        });

        quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        BtnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation style is set after show, so it takes effect from the next time the
                // popup opens.
                quickAction.show(v);
                quickAction.setAnimStyle(QuickAction.ANIM_AUTO);

            }
        });
        // Navigation up the folder tree is left entirely to the manager.
        Btnback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mManagerListener.backDir();
            }
        });

        // Reopens the device list, rebuilds it from the items the current device adapter already
        // holds, then asks the manager for a new discovery. aDevice must already exist.
        BtnDiscovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressWaiting(true);
                UpdateListView = true;
                setDeviceItems(aDevice.getItem());
                mManagerListener.RefreshDiscovery();
            }
        });

        // Clears the known devices before asking the manager to restart discovery.
        // setExplorerItems replaces this handler with a refresh, and setDeviceItems restores it.
        BtnReInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressWaiting(true);
                aDevice.getItem().Reset();
                UpdateListView = true;
                mManagerListener.ResetDiscovery();
                aDevice.notifyDataSetChanged();
            }
        });

        // Leaves edit mode. If the adapter is not in edit mode, setEditMode(false) goes back a
        // folder instead.
        BtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setEditMode(false);
            }
        });

        setProgressWaiting(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }

    /**
     * Changes a view, so it is only called from click handlers, Init or runOnUiThread blocks.
     * INVISIBLE keeps the bar's space in the layout.
     */
    public void setProgressWaiting(final boolean wait) {

        if (wait)
            waitLoading.setVisibility(View.VISIBLE);
        else {

            waitLoading.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Header shows the given path plus the static NameServer. Each view is null-checked, so a call
     * before inflation is ignored.
     */
    void setTvPath(String path) {
        if (tvpath != null)
            tvpath.setText(path);
        if (tvNameServer != null)
            tvNameServer.setText(NameServer);

    }

    /**
     * Puts the list into device mode unless a file listing has taken over (UpdateListView false).
     * The adapter swap is posted to the UI thread, and any exception there is swallowed. The click
     * listeners are replaced right away.
     */
    public void setDeviceItems(final ItemDevices item) {

        if (UpdateListView == false) return;

        aDevice = new AdapterDevices(mActivity, item);
        aDevice.setOnEditPassListener(this);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    setTvPath(mActivity.getString(R.string.SelectServer));
                    listview.setAdapter(aDevice);

                    setProgressWaiting(false);
                } catch (Exception ex) {

                }
            }
        });


        // Tapping a device looks up its saved password by server name, records the address and
        // name in both the instance and the static fields, and asks the manager to connect. The
        // saved password goes in as both the old and the new password.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                Save mSave = new Save(getContext());
                AdapterDevices adapter = (AdapterDevices) parent.getAdapter();
                String mIP = adapter.getItem(position).IP;
                String pass = mSave.GetPass(adapter.getItem(position).Name);
                String name_s = adapter.getItem(position).Name;
                IP = mIP;
                name_server = name_s;
                IPClicked = IP;
                NameServer=name_server;
                mManagerListener.connect(IP, name_s, pass, pass);//password and NewPass are same value
            }
        });
        // A long press opens the server-password dialog prefilled with the saved password. The
        // dialog's result is whatever the manager's changePassServer returns.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                AdapterDevices adapter = (AdapterDevices) parent.getAdapter();
                final String IP = adapter.getItem(position).IP;
                final String name_server = adapter.getItem(position).Name;
                Save mSave=new Save(mActivity);
                String pass=mSave.GetPass(adapter.getItem(position).Name);
                new EditPassServerDialog(name_server, IP, pass, new EditPassServerDialog.ListenerDialogEditPassServer() {
                    @Override
                    public boolean changePassServer(final String IP, final String name_server, final String new_name_server, final String pass, final String Newpass) {
                        return mManagerListener.changePassServer(IP, name_server, new_name_server, pass, Newpass);
                    }
                }, mList_File_Fragment);


                // consume the long click
                return true;
            }
        });


        // Puts back the reset behaviour from Init, because setExplorerItems installs a refresh
        // handler on the same button.
        this.BtnReInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressWaiting(true);
                aDevice.getItem().Reset();
                UpdateListView = true;
                mManagerListener.ResetDiscovery();
                aDevice.notifyDataSetChanged();
            }
        });

    }

    /**
     * Switches the list to file mode for the given folder. Device updates are blocked from here
     * until Discovery or ReInit sets UpdateListView again.
     */
    public void setExplorerItems(final ItemExplorer item) {
        ItemDevices.IPConnected = IPClicked;
        UpdateListView = false;

        // An old adapter still in edit mode is taken out of it first. Calling setEditMode(false)
        // outside edit mode would trigger backDir, so Edit is checked.
        if (aExplorer != null) {
            if (aExplorer.getItem().Edit)
                setEditMode(false);
        }
        aExplorer = new AdapterExplorer(mActivity, item, 0);
        // Renames go to the manager with the old name, the new name and the folder shown when the
        // dialog is confirmed.
        aExplorer.SetOnRenameListener(new AdapterExplorer.ListenerRename() {
            @Override
            public void ClickRename(int ID, int Position, final String OldName) {
                new RenameDialog(OldName, new RenameDialog.ListenerDialogRename() {
                    @Override
                    public void Rename(String newName) {
                        mManagerListener.setRename(OldName, newName, aExplorer.getDir());
                    }
                }, mList_File_Fragment);
            }

        });

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                setTvPath(item.Path);
                listview.setAdapter(aExplorer);
                setProgressWaiting(false);
            }
        });


        // In file mode a long press only enters edit mode; the pressed row is not selected.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                setEditMode(true);
                return true;// consume the long click
            }
        });
        // In edit mode a tap toggles the row's selection. Otherwise folders open by the path that
        // Clicked returns, while music, video and pictures open their folder and start playing at
        // that position. Other types do nothing.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                final AdapterExplorer mAdapter = (AdapterExplorer) parent.getAdapter();
                if (mAdapter.getEdit()) {

                    aExplorer.itemClicked(position);
                    aExplorer.notifyDataSetChanged();
                } else {
                    int Type = item.getType(position);
                    String cPath = aExplorer.Clicked(position);

                    switch (Type) {

                        case Compares.FOLDER:
                            mManagerListener.openFolder(cPath);
                            break;
                        case Compares.MUSIC:
                        case Compares.VIDEO:
                        case Compares.PICTURE:
                            mManagerListener.openFolderAndPlay(item.getPathName(position), position);

                            break;


                    }
                }
            }
        });

        // The adapter's flinging flag is set true and the list redrawn only when scrolling becomes
        // idle. Every other scroll state sets it false without a redraw.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    aExplorer.flinging = true;
                    aExplorer.notifyDataSetChanged();
                } else
                    aExplorer.flinging = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        // In file mode ReInit reloads the current listing through RefreshPrepare instead of
        // resetting discovery.
        this.BtnReInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressWaiting(true);
                mManagerListener.RefreshPrepare();
            }
        });
    }


    /**
     * Called by AdapterDevices; this fragment is both the dialog's listener and its host.
     */
    @Override
    public void EditPassNet(String name_server, String IP, String PassNet) {
        new EditPassNetDialog(name_server, IP, PassNet, this, this);
    }

    /**
     * Called from EditPassNetDialog; the request goes unchanged to the manager.
     */
    @Override
    public void connect(String IP, String name_server, String pass, String NewPass) {
        mManagerListener.connect(IP, name_server, pass, NewPass);
    }


    /**
     * Does nothing until a file listing exists.
     */
    public void setItemSelected(String name) {

        if (aExplorer != null)
            aExplorer.setItemSelected(name);

    }

    /**
     * Returns 0 while no file listing has been shown.
     */
    public int getTypeSelected() {
        if (aExplorer != null)
            return aExplorer.getItem().getTypeSelected();
        else
            return 0;
    }

    /**
     * Entering edit mode shows Menu and Cancel and hides Back, Discovery and ReInit. Leaving
     * reverses this only if the adapter was editing; otherwise it acts as a back press through
     * backDir. aExplorer must be set before either branch runs.
     */
    public void setEditMode(boolean mode) {

        if (mode) {
            BtnMenu.setVisibility(View.VISIBLE);
            Btnback.setVisibility(View.GONE);
            BtnCancel.setVisibility(View.VISIBLE);
            BtnDiscovery.setVisibility(View.GONE);
            aExplorer.setEdit(true);
            BtnReInit.setVisibility(View.GONE);
        } else {
            if (aExplorer.getEdit()) {
                BtnMenu.setVisibility(View.GONE);
                Btnback.setVisibility(View.VISIBLE);
                BtnCancel.setVisibility(View.GONE);
                BtnDiscovery.setVisibility(View.VISIBLE);
                aExplorer.setEdit(false);
                BtnReInit.setVisibility(View.VISIBLE);
            } else
                mManagerListener.backDir();
        }
        aExplorer.notifyDataSetChanged();

    }

    /**
     * Returns the instance stored by Init, so it is null before Init runs.
     */
    public Fragment getFragment() {
        return mList_File_Fragment;
    }

    public void Destroy() {

    }


    /**
     * Lets the manager install the transfer that the next Paste in this fragment will complete.
     */
    public void SyncItemTransfer(ItemTransfer item) {
        itemTransfer = item;
    }
}
