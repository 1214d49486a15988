/*
 * Shows a five-band equalizer screen with seek bars, a group of preset toggle buttons and four
 * wave-style buttons. It forwards user actions to a listener and accepts state pushed in from
 * outside. Init(ListenerEQFragment) must be called before the user touches a control, because
 * every handler calls that listener. onCreateView collects the band bars and wires the handlers,
 * and the public setters then update those same bars. setBandMin should run before setBandMax and
 * setBandLevel, since both subtract the stored bandMin, and a shared Update flag drops incoming
 * levels while the user drags a bar.
 */
package com.velvotra.remoteplayer.fragments.equalizer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvotra.remoteplayer.R;
import com.velvotra.remoteplayer.utils.Compares;

import java.util.ArrayList;

public class EQ_Fragment extends Fragment {
    ArrayList<ViewGroup> seek = new ArrayList<>();
    RadioGroup RG;
    Activity mActivity;
    ListenerEQFragment mListenerEQFragment;
    ImageButton BtnWaveBar, BtnWaveLine, BtnWaveCircle, BtnWaveSpiral;
    /**
     * False from the start to the end of a touch drag on any bar; setProgressSeek skips updates
     * while it is false so the thumb does not jump under the finger.
     */
    boolean Update = true;
    /**
     * Lowest band level from the last setBandMin call, 0 until then; bars start at progress 0, so
     * level = progress + bandMin (bandMin -1500, level 300 gives progress 1800).
     */
    int bandMin;

    /**
     * Stores the callback receiver; every handler calls it without a null check, so a control
     * touched before this call throws NullPointerException.
     */
    public void Init(ListenerEQFragment ListenerEQFragment) {
        mListenerEQFragment = ListenerEQFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This view's bars replace any earlier view's, in band order, so list position i is band
        // index i for every setter below.
        View rootView = inflater.inflate(R.layout.eq_fragment, container, false);
        seek.clear();
        ViewGroup v = (ViewGroup) rootView.findViewById(R.id.seekEq1);
        seek.add(v);
        v = (ViewGroup) rootView.findViewById(R.id.seekEq2);
        seek.add(v);
        v = (ViewGroup) rootView.findViewById(R.id.seekEq3);
        seek.add(v);
        v = (ViewGroup) rootView.findViewById(R.id.seekEq4);
        seek.add(v);
        v = (ViewGroup) rootView.findViewById(R.id.seekEq5);
        seek.add(v);
        RG = (RadioGroup) rootView.findViewById(R.id.RadioGroup_Eq);
        BtnWaveBar = (ImageButton) rootView.findViewById(R.id.BtnBarWave_id);
        BtnWaveLine = (ImageButton) rootView.findViewById(R.id.BtnWaveLine_id);
        BtnWaveCircle = (ImageButton) rootView.findViewById(R.id.BtnCircleBar_id);
        BtnWaveSpiral = (ImageButton) rootView.findViewById(R.id.Btn_Spiral_id);
        // Must follow all the findViewById calls, since it attaches listeners to the views just
        // found.
        Init();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    private void Init() {
        // Fixed at five bars, matching seekEq1 to seekEq5; each of those layouts must contain a
        // SeekBar with id seekEq.
        for (int i = 0; i < 5; i++) {
            final SeekBar s = (SeekBar) seek.get(i).findViewById(R.id.seekEq);
            // Copied into a final local so each anonymous listener captures its own band index.
            final int ID = i;
            s.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                    // Only drags are forwarded; setProgress from setProgressSeek reports fromUser
                    // false, so pushed levels are not echoed back. The value sent is raw progress,
                    // 0 to bandMax - bandMin, without bandMin added.
                    if (fromUser)
                        mListenerEQFragment.setSeekEQ(ID, progress);
                }
            });
        }
        for (int i = 0; i < RG.getChildCount(); i++) {
            RG.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every child is cast to ToggleButton, so the group must hold only toggle
                    // buttons. The clicked one is matched by id, and its index j goes to the
                    // listener as the preset number; it turns checked and cyan, and the rest turn
                    // unchecked and gray.
                    for (int j = 0; j < RG.getChildCount(); j++) {
                        ToggleButton view = (ToggleButton) RG.getChildAt(j);
                        TextView tv = (TextView) RG.getChildAt(j);

                        if (view.getId() == v.getId()) {
                            mListenerEQFragment.setPreset(j);
                            view.setChecked(true);
                            tv.setTextColor(Color.CYAN);
                        } else {
                            view.setChecked(false);
                            tv.setTextColor(Color.GRAY);
                        }
                    }
                }

            });
        }
        BtnWaveBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each wave button sends one Compares constant; the spiral button sends
                // ADD_WAVE_CIRCLEBAR.
                mListenerEQFragment.EditWave(Compares.ADD_WAVE_BAR);
            }
        });
        BtnWaveLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListenerEQFragment.EditWave(Compares.ADD_WAVE_LINE);
            }
        });
        BtnWaveCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListenerEQFragment.EditWave(Compares.ADD_WAVE_CIRCLE);
            }
        });
        BtnWaveSpiral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListenerEQFragment.EditWave(Compares.ADD_WAVE_CIRCLEBAR);
            }
        });

    }

    /**
     * Maps 1 to the Pop toggle and 0 to Rock and ignores any other id; it only checks that button,
     * without unchecking the others or recoloring as setPreset does.
     */
    public void setEQPreDefine(int id) {
        int i = R.id.Rock_id;
        switch (id) {
            case 1:
                i = R.id.Pop_id;
                break;
            case 0:
                i = R.id.Rock_id;
                break;
            default:
                return;
        }
        ToggleButton rb = (ToggleButton) RG.findViewById(i);
        rb.setChecked(true);
    }

    public void setProgressSeek(int index, int progress) {
        // Any exception is swallowed, so an index past the five bars, as from a longer list in
        // setBandLevel, is dropped.
        try {
            // While a drag is in progress the level is discarded, not queued; the next push after
            // release shows.
            if (Update) {
                SeekBar s = (SeekBar) seek.get(index).findViewById(R.id.seekEq);
                // Converts a level to 0-based progress: bandMin -1500 and level -300 give progress
                // 1200.
                s.setProgress(progress - bandMin);
            }
        } catch (Exception e) {
        }
    }

    public void setPreset(int preset) {
        // Selects by child index rather than id and does not call the listener; an out-of-range
        // preset leaves every button unchecked and gray.
        for (int j = 0; j < RG.getChildCount(); j++) {
            ToggleButton view = (ToggleButton) RG.getChildAt(j);
            TextView tv = (TextView) RG.getChildAt(j);
            if (j == preset) {
                tv.setTextColor(Color.CYAN);
                view.setChecked(true);
            } else {
                tv.setTextColor(Color.GRAY);
                view.setChecked(false);
            }
        }
    }

    public void setBandLevel(ArrayList<Integer> bandLevel) {
        // Entry i goes to bar i; entries past the fifth are dropped inside setProgressSeek.
        for (int i = 0; i < bandLevel.size(); i++) {
            setProgressSeek(i, bandLevel.get(i));
        }
    }

    public void setBandMax(int bandMax) {
        for (int i = 0; i < 5; i++) {
            SeekBar s = (SeekBar) seek.get(i).findViewById(R.id.seekEq);
            // The range is bandMax - bandMin, so -1500 to 1500 gives max 3000; this needs bandMin
            // set first.
            s.setMax(bandMax - bandMin);
            TextView tv = (TextView) seek.get(i).findViewById(R.id.tv_eq_right);
            // Integer division gives the dB label: 1500 shows "15db", and 250 truncates to "2db".
            tv.setText((bandMax / 100) + "db");
        }
    }

    public void setBandMin(int bandMin) {
        this.bandMin = bandMin;
        for (int i = 0; i < 5; i++) {
            TextView tv = (TextView) seek.get(i).findViewById(R.id.tv_eq_left);
            tv.setText((bandMin / 100) + "db");
        }
    }

    public void setCenterFreq(ArrayList<Integer> centerFreq) {
        for (int i = 0; i < centerFreq.size(); i++) {
            try {
                TextView tv = (TextView) seek.get(i).findViewById(R.id.tv_eq_title);
                // Integer division by 1000, so 60000 shows "60hz"; entries past the fifth bar hit
                // the caught IndexOutOfBoundsException and are skipped.
                tv.setText((centerFreq.get(i) / 1000) + "hz");
            } catch (IndexOutOfBoundsException e) {
            }
        }
    }

    public void setNameOfPreset(ArrayList<String> nameOfPreset) {
    }

    /**
     * Callbacks the fragment makes: band index 0 to 4 with raw progress, a Compares wave constant,
     * and the index of the clicked preset toggle.
     */
    public interface ListenerEQFragment {
        abstract void setSeekEQ(int index, int value);

        abstract void EditWave(int waveType);

        abstract void setPreset(int preset);
    }
}
