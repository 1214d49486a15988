/*
 * Drives the scenario-list screen inside the activity's shared layout. Init binds views, sets
 * their visibility and attaches button listeners only while isInit is false, then shows the given
 * ItemScenario through a lazily created AdapterScenario. Tapping a row calls toggle, and a row's
 * rename icon reaches OpenEditor through Edit. The rename button opens a dialog whose result goes
 * to RenameServer. A subclass supplies these network actions along with Refresh and Home. Home,
 * Refresh and Edit clear isInit, so the next Init call rebinds everything and builds a new
 * adapter.
 */
package com.velvotra.rgb.scenario;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotra.rgb.R;
import com.velvotra.rgb.dialog.EditNameServerDialog;

public  abstract class Scenario implements AdapterScenario.ListenerEdit {
    ImageView Btnback,BtnHome,BtnRefresh,BtnRename,btnAddManual;
    ListView listview;
    LinearLayout LayoutChangeTime,LayourTime,LayourRename;
    RelativeLayout LayoutPlay;
    TextView tvName,tvpath;
    ProgressBar waitLoading;
    Activity mActivity;
    ItemScenario item;
    AdapterScenario aScenario;
    boolean isInit=false;
    public void Init(Activity activity, ItemScenario mItem){
        // item is replaced on every call, even when the views are already bound. The rename
        // listener below therefore reads the latest server name at click time.
        item=mItem;
        if(!isInit) {
            mActivity = activity;
            Btnback = activity.findViewById(R.id.btnBack_list);
            BtnHome = activity.findViewById(R.id.btnDiscovery);
            btnAddManual=activity.findViewById(R.id.btnAddManual);
            BtnRefresh = activity.findViewById(R.id.btnReInit);
            listview = activity.findViewById(R.id.list_id);
            waitLoading=activity.findViewById(R.id.wait_loading);
            BtnRefresh=activity.findViewById(R.id.btnReInit);
            LayourRename=activity.findViewById(R.id.name_layout_id);
            LayoutChangeTime=activity.findViewById(R.id.time_layout_id);
            LayoutPlay=activity.findViewById(R.id.layout_play_id);
            LayourTime=activity.findViewById(R.id.alarm_layout_id);
            BtnRename=activity.findViewById(R.id.rename_id);
            tvName=activity.findViewById(R.id.tvname_id);
            // Only the rename row is shown. The back, add, time, play and alarm controls of the
            // shared layout are hidden for this screen.
            LayourRename.setVisibility(View.VISIBLE);
            btnAddManual.setVisibility(View.GONE);
            Btnback.setVisibility(View.GONE);
            LayoutChangeTime.setVisibility(View.GONE);
            LayoutPlay.setVisibility(View.GONE);
            LayourTime.setVisibility(View.GONE);

            BtnRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog opens with the current server name and an empty string as its
                    // second argument. Its callback forwards an IP and the new name to
                    // RenameServer.
                    new EditNameServerDialog(item.NameServer,  "",new EditNameServerDialog.ListenerDialogEditServer() {
                        @Override
                        public void changePassServer(final String IP,final String newName) {
                            RenameServer(IP,newName);
                        }
                    },mActivity);
                }
            });

            BtnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The spinner stays visible until the next Init hides it, which happens when a
                    // new list is delivered.
                    setProgressWaiting(true);
                    Home();
                    isInit=false;
                }
            });
            BtnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setProgressWaiting(true);
                    Refresh();
                    isInit=false;
                }
            });
            // Clearing the adapter here makes setScenarioItems create and attach a new one after
            // each rebind.
            aScenario=null;
            isInit=true;
        }
        setProgressWaiting(false);
        setScenarioItems(item);
    }
    public void setScenarioItems(final ItemScenario item){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first call creates the adapter and wires row taps to toggle. Later calls
                    // only swap the data and refresh, keeping the existing listeners.
                    if (aScenario == null) {
                        aScenario = new AdapterScenario(mActivity, item);
                        listview.setAdapter(aScenario);
                        listview.setOnItemLongClickListener(null);
                        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                toggle(position);
                            }
                        });
                    } else {
                        aScenario.setItem(item);
                        aScenario.notifyDataSetChanged();
                    }
                    setProgressWaiting(false);
                    tvName.setText(item.NameServer);
                } catch (Exception e) {

                }
            }
        });
        // The listener is registered on every call, so taps on a row's rename icon reach Edit
        // below.
        aScenario.setOnListener(this);
    }

    public abstract void Refresh();
    public abstract void Home();
    public abstract void toggle(int position);
    public abstract void OpenEditor(int position);
    public abstract void RenameServer(String IP,String newName);
    /**
     * INVISIBLE keeps the spinner's space in the layout, so the screen does not shift when the
     * spinner appears again.
     */
    public void setProgressWaiting(boolean wait){
        if(wait){
            waitLoading.setVisibility(View.VISIBLE);
        }
        else{
            waitLoading.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void Edit(int position) {
        // Clearing isInit lets the list screen rebind its views and adapter when it is shown again
        // after the editor.
        OpenEditor(position);
        isInit=false;
    }
}
