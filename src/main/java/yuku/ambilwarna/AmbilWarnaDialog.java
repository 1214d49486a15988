/*
 * Builds an AlertDialog around an inflated layout, fills the bars, seconds field and radio group
 * from the step passed in, and reports through one listener: Preview on each later bar change,
 * onOk with colour, seconds and next action on the positive button, and onCancel from the cancel
 * button or when the dialog is cancelled. The colour is always read back from the three bars, so
 * they hold the state and the swatch only mirrors them. Nothing shows until show() is called.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import yuku.ambilwarna.utils.Compares;

/**
 * Edits one colour step: the colour (red, green and blue bars, reported live through Preview),
 * the step's duration (taken in milliseconds, shown and returned in seconds) and the action that
 * follows the step (one of the Compares codes).
 */
public class AmbilWarnaDialog {
    /**
     * onCancel comes either from the cancel button or from the dialog being cancelled, for example
     * by the back key.
     */
    public interface OnAmbilWarnaListener {
        void onCancel(AmbilWarnaDialog dialog);

        void onOk(AmbilWarnaDialog dialog, int color, float seconds, int nextAction);

        void Preview(int rgb);
    }

    /** Radio buttons and the next-action codes they stand for, in the same order. */
    static final int[] NEXT_IDS = {R.id.ambilwarna_next, R.id.ambilwarna_prev, R.id.ambilwarna_first,
            R.id.ambilwarna_repeat, R.id.ambilwarna_stop};
    /**
     * Index i of NEXT_IDS and NEXT_CODES belong together; both loops below rely on that order.
     */
    static final int[] NEXT_CODES = {Compares.NEXT, Compares.PREV, Compares.FIRST, Compares.REPEAT, Compares.STOP};

    final AlertDialog dialog;
    final OnAmbilWarnaListener listener;
    final SeekBar barRed, barGreen, barBlue;
    final View swatch;
    final EditText etSeconds;
    final RadioGroup rgNext;

    public AmbilWarnaDialog(Context context, int color, final int ms, final int nextAction, OnAmbilWarnaListener listener) {
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.ambilwarna_dialog, null);
        swatch = view.findViewById(R.id.ambilwarna_swatch);
        barRed = view.findViewById(R.id.ambilwarna_red);
        barGreen = view.findViewById(R.id.ambilwarna_green);
        barBlue = view.findViewById(R.id.ambilwarna_blue);
        etSeconds = view.findViewById(R.id.ambilwarna_seconds);
        rgNext = view.findViewById(R.id.ambilwarna_next_group);

        // The bars are set before their listener is attached at the end of the constructor, so
        // filling them calls no Preview.
        barRed.setProgress(Color.red(color));
        barGreen.setProgress(Color.green(color));
        barBlue.setProgress(Color.blue(color));
        // Set by hand because no listener runs yet.
        swatch.setBackgroundColor(getColor());
        // Float division: 1500 ms shows "1.5", 2000 ms shows "2.0".
        etSeconds.setText(ms / 1000f + "");
        // A code found in neither array leaves no radio button checked.
        for (int i = 0; i < NEXT_CODES.length; i++)
            if (NEXT_CODES[i] == nextAction) rgNext.check(NEXT_IDS[i]);

        SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                swatch.setBackgroundColor(getColor());
                // Fires on every progress change after the constructor, whether from the user or
                // not, since fromUser is not checked.
                AmbilWarnaDialog.this.listener.Preview(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        barRed.setOnSeekBarChangeListener(change);
        barGreen.setOnSeekBarChangeListener(change);
        barBlue.setOnSeekBarChangeListener(change);

        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        float seconds;
                        try {
                            // "2.5" gives 2.5 s; the value goes out in seconds, not milliseconds.
                            seconds = Float.parseFloat(etSeconds.getText().toString());
                        } catch (NumberFormatException e) {
                            // text that is no number keeps the duration the step had
                            seconds = ms / 1000f;
                        }
                        // With no radio checked, the id is -1, matches no entry, and the step
                        // keeps the action it came with.
                        int next = nextAction;
                        for (int i = 0; i < NEXT_IDS.length; i++)
                            if (NEXT_IDS[i] == rgNext.getCheckedRadioButtonId()) next = NEXT_CODES[i];
                        AmbilWarnaDialog.this.listener.onOk(AmbilWarnaDialog.this, getColor(), seconds, next);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        AmbilWarnaDialog.this.listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .create();
    }

    /** The chosen colour as opaque ARGB. */
    int getColor() {
        // Color.rgb sets alpha to 255.
        return Color.rgb(barRed.getProgress(), barGreen.getProgress(), barBlue.getProgress());
    }

    public void show() {
        dialog.show();
    }
}
