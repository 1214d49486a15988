/*
 * Drives a screen that shows and edits one step sequence. Init binds the activity's views and
 * wires their buttons, setStepsItems fills the list and labels, and subclasses carry each change
 * away through the abstract methods. Every edit follows the same path: a dialog or list gesture
 * writes into the shared item, then setScenario(item) is called. Tapping or previewing a color
 * instead sends setColor a five-string list of ID, change time, R, G and B. Except for
 * updateClock, which checks for a missing activity, the methods rely on Init having run first.
 */
package com.velvotra.rgb.steps;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotra.rgb.R;
import com.velvotra.rgb.dialog.DeleteDialog;
import com.velvotra.rgb.dialog.EditTimeDialog;
import com.velvotra.rgb.dialog.RenameDialog;
import com.velvotra.rgb.settime.ItemTime;
import com.velvotra.rgb.settime.Setting_Alarm;
import com.velvotra.rgb.settime.Setting_Time;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Passed to the adapter in setStepsItems as its AdapterSteps.ListenerEdit, so the adapter can call
 * Edit with a step position.
 */
public abstract class Steps implements AdapterSteps.ListenerEdit{
    /**
     * Gates the view lookup and listener wiring in Init; Back, Home and Refresh set it back to
     * false so the next Init call redoes that work.
     */
    boolean isInit = false;
    Activity mActivity;
    ListView listview;
    /**
     * The sequence on screen; Init replaces it on every call, and the listeners read this field
     * when they fire, so they act on the latest item.
     */
    ItemSteps item;
    /**
     * Adapter for listview; null makes setStepsItems build a new one and attach the click
     * handlers.
     */
    AdapterSteps aStep;
    ImageView BtnClock,BtnAlarm,BtnRename,BtnEditTimeChange,BtnPlay;
    ImageView Btnback, BtnHome, btnAddManual,BtnRefresh;
    /**
     * Request codes given to startActivityForResult for the clock and alarm screens, so their
     * results can be told apart.
     */
    public final int Request_change_Time=100;
    public final int Request_change_alarm=101;
    LinearLayout LayoutChangeTime,LayourRename,LayourTime;
    ProgressBar waitLoading;
    RelativeLayout LayoutPlay;
    TextView tvName,tvTime,tvClock,tvAlalrm;
    /**
     * Last time passed to updateClock; starts as a fresh ItemTime so the clock button has values
     * to send before any time arrives.
     */
    ItemTime Clock=new ItemTime();
    /**
     * Two-digit formatter, created in setStepsItems and also used by updateClock.
     */
    DecimalFormat formatter;

    /**
     * In this class setScenario follows every edit of item, TuneUpScenario follows setAlarm, and
     * setColor receives the five-string color lists.
     */
    public abstract void TuneUpScenario(ItemSteps item);
    public abstract void setScenario(ItemSteps item);
    public abstract void Home();
    public abstract void Back();
    public abstract void Refresh(ItemSteps item);
    public abstract void setColor(ArrayList<String> ColorArr);

    /**
     * Stores mItem on every call, binds views and listeners only while isInit is false, then hides
     * the progress bar and refreshes through setStepsItems.
     */
    public void Init(final Activity mActivity, ItemSteps mItem) {
        item=mItem;
        if(!isInit) {
            this.mActivity = mActivity;
            Btnback = (ImageView) mActivity.findViewById(R.id.btnBack_list);
            BtnHome = (ImageView) mActivity.findViewById(R.id.btnDiscovery);
            btnAddManual = (ImageView) mActivity.findViewById(R.id.btnAddManual);
            BtnRefresh = (ImageView) mActivity.findViewById(R.id.btnReInit);
            BtnClock = (ImageView) mActivity.findViewById(R.id.clock_id);
            BtnAlarm = (ImageView) mActivity.findViewById(R.id.alarm_id);
            listview = (ListView) mActivity.findViewById(R.id.list_id);
            waitLoading = (ProgressBar) mActivity.findViewById(R.id.wait_loading);
            BtnRefresh = (ImageView) mActivity.findViewById(R.id.btnReInit);
            BtnRename = (ImageView) mActivity.findViewById(R.id.rename_id);
            BtnEditTimeChange = (ImageView) mActivity.findViewById(R.id.EditTime_id);
            tvName = (TextView) mActivity.findViewById(R.id.tvname_id);
            tvTime = (TextView) mActivity.findViewById(R.id.tvTime_id);
            tvClock = (TextView) mActivity.findViewById(R.id.tv_clock_id);
            tvAlalrm = (TextView) mActivity.findViewById(R.id.tv_alarm_id);
            // setStepsItems fills this label only when some day flag is 1, so otherwise it stays
            // empty.
            tvAlalrm.setText("");
            LayourRename = (LinearLayout) mActivity.findViewById(R.id.name_layout_id);
            LayoutChangeTime = (LinearLayout) mActivity.findViewById(R.id.time_layout_id);
            LayoutPlay = (RelativeLayout) mActivity.findViewById(R.id.layout_play_id);
            BtnPlay = (ImageView) mActivity.findViewById(R.id.play_id);
            LayourTime = (LinearLayout) mActivity.findViewById(R.id.alarm_layout_id);
            // Shows the rename, time, play and alarm controls and hides the manual-add button.
            LayourRename.setVisibility(View.VISIBLE);
            btnAddManual.setVisibility(View.GONE);
            Btnback.setVisibility(View.VISIBLE);
            LayoutChangeTime.setVisibility(View.VISIBLE);
            LayoutPlay.setVisibility(View.VISIBLE);
            LayourTime.setVisibility(View.VISIBLE);

            tvName.setText(item.Name);
            BtnEditTimeChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new EditTimeDialog(item.timeChange, new EditTimeDialog.ListenerDialogEditTime() {
                        @Override
                        public void Edit(float time) {

                            // The dialog gets timeChange in milliseconds and reports seconds; the
                            // cast truncates, so 2.25 becomes 2250 and 0.0005 becomes 0.
                            item.timeChange= (int) (time*1000);
                            setScenario(item);
                        }
                    }, mActivity);
                }
            });
            BtnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the play flag and sends the item; setStepsItems shows the pause icon
                    // while isPlay is true and the play icon otherwise.
                    if(item.isPlay){
                        item.isPlay=false;
                    }else{
                        item.isPlay=true;
                    }
                    setScenario(item);
                }
            });
            BtnRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RenameDialog(item.Name, new RenameDialog.ListenerDialogEditPass() {
                        @Override
                        public void Rename(String name) {
                            // The label is updated here at once, since setStepsItems never
                            // rewrites tvName.
                            item.Name = name;
                            tvName.setText(item.Name);
                            setScenario(item);
                        }
                    }, mActivity);
                }
            });

            Btnback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back, Home and Refresh each clear isInit after handing off, so the next Init
                    // binds again; Home and Refresh also show the progress bar, which Init hides.
                    Back();
                    isInit=false;
                }
            });
            BtnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setProgressWaiting(true);
                    Home();
                    isInit=false;
                }
            });

            BtnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setProgressWaiting(true);
                    Refresh(item);
                    isInit=false;
                }
            });

            BtnClock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Current clock values go out as strings, each built with "" + value; the
                    // result returns under Request_change_Time.
                    Intent intent = new Intent(mActivity, Setting_Time.class);
                    intent.putExtra("SECOND", "" + Clock.s);
                    intent.putExtra("MINUTE", "" + Clock.m);
                    intent.putExtra("HOUR", "" + Clock.h);
                    intent.putExtra("WEEK", "" + Clock.W);
                    intent.putExtra("DAY", "" + Clock.D);
                    intent.putExtra("MONTH", "" + Clock.M);
                    intent.putExtra("YEAR", "" + Clock.Y);
                    mActivity.startActivityForResult(intent, Request_change_Time);
                }
            });
            BtnAlarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The seven day flags plus minute and hour go out as strings; setAlarm takes
                    // the same nine values as a list, days first, then minute and hour.
                    Intent intent = new Intent(mActivity, Setting_Alarm.class);
                    intent.putExtra("SUNDAY", "" + item.Sunday);
                    intent.putExtra("MONDAY", "" + item.Monday);
                    intent.putExtra("TEUSDAY", "" + item.Thusday);
                    intent.putExtra("WEDNESDAY", "" + item.Wednesday);
                    intent.putExtra("THIRSDAY", "" + item.Thirsday);
                    intent.putExtra("FRIDAY", "" + item.Friday);
                    intent.putExtra("SATURDAY", "" + item.Saturday);

                    intent.putExtra("MINUTE", "" + item.Minute);
                    intent.putExtra("HOUR", "" + item.Hour);
                    mActivity.startActivityForResult(intent, Request_change_alarm);
                }
            });
            // Dropping the adapter makes setStepsItems build a fresh one and attach the list
            // handlers to the newly bound list.
            aStep = null;
        }
        // Hides the spinner shown by Home or Refresh before the list and labels are refreshed.
        setProgressWaiting(false);
        setStepsItems();
    }
    /**
     * Needs at least nine numeric strings: indices 0 to 6 are the day fields in the order assigned
     * below, 7 the minute, 8 the hour. A non-numeric entry throws NumberFormatException and a
     * shorter list throws IndexOutOfBoundsException, leaving the fields already assigned changed.
     */
    public void setAlarm(ArrayList<String> alarmInfo){
        item.Sunday = Integer.parseInt(alarmInfo.get(0));
        item.Monday = Integer.parseInt(alarmInfo.get(1));
        item.Thusday = Integer.parseInt(alarmInfo.get(2));
        item.Wednesday = Integer.parseInt(alarmInfo.get(3));
        item.Thirsday = Integer.parseInt(alarmInfo.get(4));
        item.Friday = Integer.parseInt(alarmInfo.get(5));
        item.Saturday = Integer.parseInt(alarmInfo.get(6));

        item.Minute = Integer.parseInt(alarmInfo.get(7));
        item.Hour = Integer.parseInt(alarmInfo.get(8));

        TuneUpScenario(item);
    }
    /**
     * Does the view work through runOnUiThread, which runs it at once on the UI thread and queues
     * it otherwise; builds adapter and handlers on first use, else hands the current item to the
     * existing adapter.
     */
    public void setStepsItems(){

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(aStep==null) {
                    aStep = new AdapterSteps(mActivity, item);
                    listview.setAdapter(aStep);
                    setProgressWaiting(false);
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Sends the tapped step's color as ID, timeChange, R, G, B strings; ID
                            // 3, 1500 ms and pure red give "3", "1500", "255", "0", "0".
                            AdapterSteps aItem = (AdapterSteps) parent.getAdapter();
                            InfoSteps selectedItem = aItem.getItem(position);
                            int R = selectedItem.R;
                            int G = selectedItem.G;
                            int B = selectedItem.B;
                            ArrayList<String> ArrColor = new ArrayList<>();
                            ArrColor.add(item.ID + "");
                            ArrColor.add(item.timeChange + "");
                            ArrColor.add(R + "");
                            ArrColor.add(G + "");
                            ArrColor.add(B + "");
                            setColor(ArrColor);
                        }
                    });
                    listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                            new DeleteDialog(new DeleteDialog.ListenerDialogDelete() {
                                @Override
                                public void Delete() {
                                    // Copies every step but the pressed one, then appends an empty
                                    // InfoSteps so the length is unchanged: five steps with
                                    // position 1 deleted keep 0, 2, 3, 4 and end with a blank one.
                                    ArrayList<InfoSteps> newInfo = new ArrayList<InfoSteps>();
                                    for (int i = 0; i < item.mSteps.size(); i++) {
                                        if (i != position) newInfo.add(item.mSteps.get(i));
                                    }
                                    newInfo.add(new InfoSteps());
                                    item.mSteps = newInfo;
                                    aStep.notifyDataSetChanged();
                                    setScenario(item);
                                }
                            }, mActivity);
                            // Returning true consumes the long press so the ordinary item click
                            // does not also fire.
                            return true;
                        }
                    });
                }else{
                    aStep.setItem(item);
                    aStep.notifyDataSetChanged();
                }
                // timeChange is in milliseconds; dividing by 1000f shows seconds, so 2250 appears
                // as 2.25 and 1000 as 1.0.
                tvTime.setText(item.timeChange / 1000f + "");
                if(item.isPlay) BtnPlay.setImageResource(R.drawable.btn_pause);
                else BtnPlay.setImageResource(R.drawable.btn_play);

                // Locale.US keeps the digits ASCII and pattern 00 pads to two places, so hour 7
                // and minute 5 show as 07:05.
                NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
                formatter = (DecimalFormat) nf;
                formatter.applyPattern("00");

                // The alarm time is written only when at least one day flag equals 1; otherwise
                // the label keeps what it showed.
                if (item.Sunday == 1 || item.Monday == 1 || item.Thusday == 1 || item.Wednesday == 1 || item.Thirsday == 1 || item.Friday == 1 || item.Saturday == 1)
                    tvAlalrm.setText(formatter.format(item.Hour) + ":" + formatter.format(item.Minute) + "");
            }
        });
        // Hands this object to the adapter as its edit listener, which is the route into Edit
        // below.
        aStep.setOnListener(this);
    }

    /**
     * Keeps the time for the next clock-button press and shows it as hh:mm:ss with the shared
     * formatter, so 9, 3, 41 shows as 09:03:41.
     */
    public void updateClock(final ItemTime time){
        Clock=time;
        // Before the steps screen was first shown there is no activity; a throw here would drop
        // the commands read with the time.
        if(mActivity==null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(tvClock!=null)
                    tvClock.setText(formatter.format(time.h) + ":" + formatter.format(time.m) + ":" + formatter.format(time.s));
            }
        });
    }
    /**
     * INVISIBLE rather than GONE hides the spinner but keeps its space in the layout.
     */
    public void setProgressWaiting(boolean isShow){
        if(isShow)
            waitLoading.setVisibility(View.VISIBLE);
        else
            waitLoading.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens a color dialog seeded with the step's color, duration and NextAction; OK writes the
     * choices back and calls setScenario, Preview only sends a color out, cancel changes nothing.
     */
    @Override
    public void Edit(final int position, final ItemSteps item) {

        int alpha = 0xff;
        InfoSteps rgb = item.mSteps.get(position);
        // Packs alpha, R, G and B into one ARGB int; 0xff * 0x1000000 overflows to 0xFF000000, the
        // opaque-alpha bit pattern, so R 255, G 128, B 0 gives 0xFFFF8000.
        int color = (alpha * 0x1000000)+(rgb.R * 0x10000)+(rgb.G * 0x100)+(rgb.B);
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(mActivity, color,rgb.ms,rgb.NextAction ,new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color,float seconds,int NextAction) {
                // color is the color selected by the user.
                item.mSteps.get(position).R=(color>>16) & 0xFF;
                // Each shift and mask takes one byte of the picked color, so 0xFFFF8000 yields R
                // 255, G 128, B 0; the alpha byte is dropped.
                item.mSteps.get(position).G=(color>>8) & 0xFF;
                item.mSteps.get(position).B=(color>>0) & 0xFF;
                // Seconds become milliseconds, truncated, so 1.5 gives 1500.
                item.mSteps.get(position).ms= (int) (seconds*1000);
                item.mSteps.get(position).NextAction=NextAction;
                setScenario(item);
            }

            @Override
            public void Preview(int RGB) {
                // Builds the same five-string list as a list tap, splitting R, G and B from the
                // dialog's current color, without changing the step.
                ArrayList<String> ArrColor=new ArrayList<>();
                ArrColor.add(item.ID+"");
                ArrColor.add(item.timeChange+"");
                ArrColor.add(((RGB>>16) & 0xFF)+"");
                ArrColor.add(((RGB>>8) & 0xFF)+"");
                ArrColor.add(((RGB>>0) & 0xFF)+"");
                setColor(ArrColor);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user
            }
        });

        dialog.show();
    }
}
