/*
 * Hosts the playback controls screen: it inflates a layout holding repeat-one, repeat-all and
 * shuffle toggle buttons, a circular Volume knob and a volume label, and passes each user change
 * on to a ListenerControlFragment. The host must hand that listener in through Init(listener)
 * before any click, because the handlers call it directly. Incoming state goes the other way
 * through setRepeat, setShuffle, setVol and setVolMax, which only restyle widgets and never call
 * the listener. The Update flag is cleared while the knob is being dragged, so incoming volume
 * values cannot overwrite the knob mid-drag.
 */
package com.velvotra.remoteplayer.fragments.control;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvotra.remoteplayer.R;
import com.velvotra.remoteplayer.utils.Compares;

public class ControlFragment extends Fragment {
    /**
     * Set through Init(listener); the click and knob handlers call it without checking, so it must
     * be set before the view is used.
     */
    ListenerControlFragment mListenerControlFragment ;
    Activity mActivity;
    ToggleButton BtnRepeat1 ;
    ToggleButton BtnRepeatAll;
    ToggleButton BtnShuffle;
    Volume volume ;
    TextView tvVol;

    /**
     * False only between the knob's onStartTrackingTouch and onStopTrackingTouch, and
     * setUserVisibleHint sets it back to true; while it is false, setVol ignores its input.
     */
    boolean Update = true ;

    public interface ListenerControlFragment {
        public void setVolume(int vol);
        public void setSeek(int Seek);
        public void setRepeat(int isRepeat);
        public void setShuffle();


    }
    public void Init(ListenerControlFragment mListenerControlFragment ){
        this.mListenerControlFragment = mListenerControlFragment;

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.control_fragment, container, false);
        BtnRepeat1 = (ToggleButton)rootView.findViewById(R.id.BtnRepeat1_id);
        BtnRepeatAll = (ToggleButton)rootView.findViewById(R.id.BtnRepeatAll_id);
        BtnShuffle=(ToggleButton)rootView.findViewById(R.id.BtnShuffle_id);
        tvVol = (TextView)rootView.findViewById(R.id.tvVol_id);
        volume = (Volume) rootView.findViewById(R.id.Volume_id);
        // Creates the knob's beep players and the AudioManager that the knob reads on its first
        // touch, so this call must come before any touch.
        volume.SetUpVoice();

        // Wiring the listeners needs the views found above, so it runs after every findViewById.
        Init();
        return rootView;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


    private void Init() {
        BtnRepeat1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the toggle made by this click; the local setRepeat
                // also unchecks shuffle and repeat-all before the listener hears of the change.
                if(BtnRepeat1.isChecked()){
                    setRepeat(Compares.REPEAT_1);
                    mListenerControlFragment.setRepeat(Compares.REPEAT_1);
                }else{
                    setRepeat(Compares.REPEAT_OFF);
                    mListenerControlFragment.setRepeat(Compares.REPEAT_OFF);
                }
            }
        });
        BtnRepeatAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BtnRepeatAll.isChecked()){
                    setRepeat(Compares.REPEAT_ALL);
                    mListenerControlFragment.setRepeat(Compares.REPEAT_ALL);
                }else{
                    setRepeat(Compares.REPEAT_OFF);
                    mListenerControlFragment.setRepeat(Compares.REPEAT_OFF);
                }
            }
        });
        BtnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning shuffle on first clears both repeat buttons; the listener's setShuffle
                // takes no argument, so the same call serves both directions.
                if(BtnShuffle.isChecked()) {
                    setRepeat(Compares.REPEAT_OFF);
                    setShuffle(true);
                    mListenerControlFragment.setShuffle();
                }else{
                    mListenerControlFragment.setShuffle();
                    setShuffle(false);
                }
            }
        });
        volume.setOnSeekBarChangeListener(new Volume.OnCircleSeekBarChangeListener() {
            @Override
            public void onProgressChanged(Volume circularSeekBar, int progress, boolean fromUser) {
                // Only knob turns reach here, because setProgress never calls this listener; the
                // label shows the count out of a fixed 15, whatever the knob's max is.
                if(fromUser){
                    mListenerControlFragment.setVolume(progress);
                    tvVol.setText(progress +"/15");
                }
            }

            @Override
            public void onStartTrackingTouch(Volume seekBar) {
                Update = false ;

            }

            @Override
            public void onStopTrackingTouch(Volume seekBar) {
                Update = true ;
            }
        });

    }

    /**
     * Makes the repeat choice exclusive on screen: the chosen button is checked and cyan, and the
     * others are unchecked and gray. REPEAT_OFF clears only the two repeat buttons and leaves
     * shuffle as it is; any other value changes nothing.
     */
    public void setRepeat(int isRepeat){
        switch (isRepeat){
            case Compares.REPEAT_1:
                BtnRepeat1.setChecked(true);
                BtnShuffle.setChecked(false);
                BtnRepeatAll.setChecked(false);
                BtnRepeat1.setTextColor(Color.CYAN);
                BtnShuffle.setTextColor(Color.GRAY);
                BtnRepeatAll.setTextColor(Color.GRAY);
                break;
            case Compares.REPEAT_ALL:
                BtnRepeat1.setChecked(false);
                BtnShuffle.setChecked(false);
                BtnRepeatAll.setChecked(true);
                BtnRepeat1.setTextColor(Color.GRAY);
                BtnShuffle.setTextColor(Color.GRAY);
                BtnRepeatAll.setTextColor(Color.CYAN);
                break;
            case Compares.REPEAT_OFF:
                BtnRepeat1.setChecked(false);
                BtnRepeatAll.setChecked(false);
                BtnRepeat1.setTextColor(Color.GRAY);
                BtnRepeatAll.setTextColor(Color.GRAY);
                break;
            default:
                break;
        }
    }
    /**
     * Shuffle on clears both repeat buttons; shuffle off touches only the shuffle button.
     */
    public void setShuffle(boolean val){
        if(val){
            BtnRepeat1.setChecked(false);
            BtnShuffle.setChecked(true);
            BtnRepeatAll.setChecked(false);
            BtnRepeat1.setTextColor(Color.GRAY);
            BtnShuffle.setTextColor(Color.CYAN);
            BtnRepeatAll.setTextColor(Color.GRAY);

        }else {
            BtnShuffle.setChecked(false);
            BtnShuffle.setTextColor(Color.GRAY);

        }
    }
    /**
     * Sets the count at which turning the knob stops raising the volume.
     */
    public void setVolMax(int volMax){
        volume.setMax(volMax);

    }
    /**
     * Example: a value of 7 that arrives mid-drag is dropped, so the knob keeps the step the user
     * is turning to; outside a drag the label reads 7/15 and the knob's count becomes 7.
     */
    public void setVol(int vol){
        if(Update) {
            tvVol.setText(vol + "/15");
            volume.setProgress(vol);
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visibility change, either way, and re-enables incoming volume updates.
        Update = true ;
    }

    /**
     * Releases the two beep players created by SetUpVoice.
     */
    public void Destroy() {
        volume.Destroy();
    }
}
