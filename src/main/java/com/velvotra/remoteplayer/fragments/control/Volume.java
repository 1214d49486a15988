/*
 * Implements a circular volume knob as a square RelativeLayout with two stacked image children: a
 * fixed outer ring and an inner image that rotates to follow the finger. Touch handling turns the
 * finger's angle about the centre into degrees. Each 30 degrees of turn past a reference angle
 * raises or lowers an integer count Volum between 0 and max, plays an up or down beep and reports
 * the new count to an OnCircleSeekBarChangeListener. While a finger is down, the music stream
 * volume is set to 10, and it is put back on release. SetUpVoice must run before the first touch,
 * and Destroy after the last.
 */
package com.velvotra.remoteplayer.fragments.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.SweepGradient;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvotra.remoteplayer.R;

public class Volume extends RelativeLayout {
    private static final String STATE_PARENT = "parent";
    private static final String STATE_ANGLE = "angle";

    private static final int TEXT_SIZE_DEFAULT_VALUE = 25;
    public static final int MAX_POINT_DEF_VALUE = 100;
    public static final float POINTER_RADIUS_DEF_VALUE = 8.0f;
    public static final int COLOR_WHEEL_STROKE_WIDTH_DEF_VALUE = 16;
    public static final int START_ANGLE_DEF_VALUE  = 0;
    private static final int END_WHEEL_DEFAULT_VALUE  = 360;
    private OnCircleSeekBarChangeListener mOnCircleSeekBarChangeListener;
    /**
     * Music stream volume saved on ACTION_DOWN and restored on ACTION_UP or ACTION_CANCEL.
     */
    int LastVol;
    /**
     * Within this many degrees of the top (0 or 360), each move resets the reference angle.
     */
    public static final float dead_angle = 5 ;


    private SweepGradient sweepGradient;
    private boolean mUserIsMovingPointer = false;
    /**
     * Upper bound for Volum; read from the max attribute and replaced by setMax.
     */
    private int max = 100;
    private boolean block_end = false;
    private boolean block_start = false;
    private int arc_finish_radians = 225;
    private int text_size;
    private String text;
    private int text_color;
    private boolean show_text = true;
    private int start_angle = 190;
    private int end_angle = 170;
    /**
     * Half the measured side, which is the centre of the square view in its own coordinates; touch
     * points are shifted by it so that angles are taken about the centre.
     */
    private float mTranslationOffset;
    private float mAngle;

    AudioManager audioManager ;

    ImageView Vol;
    int W =20 ;
    int H =20 ;
    GestureDetector gestureScanner  ;

    Volume mVolume ;
    MediaPlayer mPlayerUp , mPlayerDown ;
    /**
     * Volum is the count the knob reports; it changes by one per step, is reset by a double tap,
     * or is set through setVolume and setProgress.
     */
    int SoundUpId , SoundDownId , Volum = 0 ;
    SoundPool sound ;







    Context mContext ;
    /**
     * True from ACTION_DOWN until the first move, which then takes that move's angle as the
     * reference.
     */
    public boolean enabled = true ;


    public Volume(Context context) {
        super(context);
        mContext = context ;
        init(null, 0);
    }

    public Volume(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context ;
        init(attrs, 0);
    }

    public Volume(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context ;
        init(attrs, defStyle);
    }

    public void Destroy() {
        mPlayerUp.release();
        mPlayerDown.release();
    }
    /**
     * Until this runs, onTouchEvent has no AudioManager or players to use.
     */
    public void SetUpVoice() {
        mPlayerUp = MediaPlayer.create(mContext, R.raw.beep_up);
        mPlayerDown = MediaPlayer.create(mContext, R.raw.beep_down);
        audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);


    }
    private void init(AttributeSet attrs, int defStyle) {
        // Kept so that the inner GestureListener can pass this view to the listener.
        mVolume = this ;

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Volume, defStyle, 0);
        initAttributes(a);
        a.recycle();
        ImageView iv = new ImageView(mContext);
        iv.setBackgroundResource(R.drawable.vol_outer);
        // Added first, so the rotating inner image is drawn on top of the ring.
        addView(iv);
        Vol = new ImageView(mContext);
        Vol.setBackgroundResource(R.drawable.vol_inner);
        addView(Vol);
        gestureScanner = new GestureDetector(mContext, new GestureListener());




    }

    /**
     * Missing attributes fall back to the defaults: max 100 and angles 0 and 360. A text_color
     * that Color.parseColor rejects, or no text_color at all, becomes cyan.
     */
    private void initAttributes(TypedArray typedArray) {
        max = typedArray.getInteger(R.styleable.Volume_max, MAX_POINT_DEF_VALUE);
        String text_color_attr = typedArray.getString(R.styleable.Volume_text_color);
        start_angle = typedArray.getInteger(R.styleable.Volume_start_angle, START_ANGLE_DEF_VALUE);
        end_angle = typedArray.getInteger(R.styleable.Volume_end_angle, END_WHEEL_DEFAULT_VALUE);
        text_size = typedArray.getDimensionPixelSize(R.styleable.Volume_text_size, TEXT_SIZE_DEFAULT_VALUE);
        start_angle = typedArray.getInteger(R.styleable.Volume_start_angle, START_ANGLE_DEF_VALUE);
        show_text = typedArray.getBoolean(R.styleable.Volume_show_text, true);

        if (text_color_attr != null)
            try {
                text_color = Color.parseColor(text_color_attr);
            } catch (IllegalArgumentException e) {
                text_color = Color.CYAN;
            }
        else
            text_color = Color.CYAN;



    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int min_height = getSuggestedMinimumHeight();
        //getDefaultSize returns the suggested size when the spec is MeasureSpec.UNSPECIFIED, otherwise the spec size
        final int height = getDefaultSize(min_height, heightMeasureSpec);

        final int min_width = getSuggestedMinimumWidth();
        int width = getDefaultSize(min_width, widthMeasureSpec);

        // A 300 by 200 space measures as 200 by 200, which puts the centre at 100, 100.
        final int min = Math.min(width, height);
        setMeasuredDimension(min, min);
        mTranslationOffset = min * 0.5f;


    }

    /**
     * Returns degrees, not radians, measured clockwise from straight up in screen coordinates.
     * atan2 gives -pi to pi; dividing by two pi and adding 1 when the result is negative gives a
     * fraction of a turn, which is then shifted by 270 degrees. Example: a touch straight above
     * the centre gives -pi/2, then -0.25, then 0.75, so 270 - 270 = 0; a touch to the right gives
     * 0, then -270, plus 360 = 90.
     */
    private int calculateRadiansFromAngle(float angle) {
        int position = 0;
        final double TWO_PI = Math.PI * 2.0;
        float unit = (float) (angle / (TWO_PI));
        if (unit < 0) {
            unit += 1;
        }
        position = (int) (unit * 360.0f - 270.0f);
        if (position < 0) {
            position += 360;
        }
        return position;
    }



    float Last_radians ;
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Coordinates relative to the centre found in onMeasure; y grows downward.
        final float x = event.getX() - mTranslationOffset;
        final float y = event.getY() - mTranslationOffset;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // LastVol must be read before the stream is set to 10, or the restore on release
                // would put back 10.
                LastVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                getParent().requestDisallowInterceptTouchEvent(true);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 10 , AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                mUserIsMovingPointer = true;
                block_end = false;
                block_start = false;
                enabled = true ;



                // Tells the fragment that a drag has started, which makes it ignore incoming
                // volume values.
                if (mOnCircleSeekBarChangeListener != null) { mOnCircleSeekBarChangeListener.onStartTrackingTouch(this);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mUserIsMovingPointer) {
                    mAngle = (float) Math.atan2(y, x);
                    int radians = calculateRadiansFromAngle(mAngle);
                    Vol.setRotation(radians);
                    // On the first move after ACTION_DOWN, or whenever the finger is within 5
                    // degrees of the top, the current angle becomes the reference and no step is
                    // taken.
                    if(enabled || (radians < dead_angle ) || (radians > 360-dead_angle) ){
                        Last_radians = radians ;
                        enabled = false ;
                    }
                    // A jump of more than half a turn crossed the seam between samples, so the
                    // reference is moved a full turn: 350 to 10 reads as 20 forward.
                    if(radians - Last_radians > 180) Last_radians += 360;
                    else if(Last_radians - radians > 180) Last_radians -= 360;
                    // every turn of more than Offset degrees steps the volume by one
                    if(radians >  Last_radians){
                        // Example: with the reference at 40, a finger at 75 is 35 past it, so the
                        // count rises by one and the reference moves to 75; a finger at 65 does
                        // nothing yet.
                        if(radians-Last_radians >Offset ){
                            Last_radians = radians ;
                            // At max the reference still advances, but the count stays put and no
                            // beep plays.
                            if(Volum < max) {

                                new Thread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                mPlayerUp.start();
                                            }
                                        }
                                ).start();
                                Volum++;
                                if (mOnCircleSeekBarChangeListener != null) {
                                    mOnCircleSeekBarChangeListener.onProgressChanged(this, Volum, true);
                                }
                            }
                        }
                    }else{
                        // Mirror of the rising branch: a turn of more than 30 degrees back lowers
                        // the count by one, stopping at 0.
                        if(Last_radians-radians>Offset){
                            Last_radians = radians ;
                            if(Volum > 0) {


                                new Thread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                mPlayerDown.start();
                                            }
                                        }
                                ).start();
                            Volum--;
                            if(mOnCircleSeekBarChangeListener != null){
                                mOnCircleSeekBarChangeListener.onProgressChanged(this, Volum , true);

                            }

                            }
                        }
                    }

                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Puts back the stream volume saved on ACTION_DOWN.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, LastVol , AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                enabled = false ;

                // The reference is cleared on release or cancel; the next drag sets it again on its
                // first move.
                Last_radians = 0 ;

                if (mOnCircleSeekBarChangeListener != null) {
                    mOnCircleSeekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Writes Volum back to itself, so after any event the count is what the branches above
        // left.
        setVolume(Volum);

        // onDown returns true, so the detector's result is true on a down, and the rest of the
        // gesture keeps coming to this view, which lets double taps be seen.
        return gestureScanner.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_DISTANCE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Sets the count to 0 and the inner image upright, then reports 0 to the listener,
            // which must already be set here.
            Volum = 0 ;
            Vol.setRotation(0);
            setVolume(Volum);
            mOnCircleSeekBarChangeListener.onProgressChanged(mVolume , Volum , true);
            return true;
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }





    }

    public void setOnSeekBarChangeListener(OnCircleSeekBarChangeListener onCircleSeekBarChangeListener) {
        this.mOnCircleSeekBarChangeListener = onCircleSeekBarChangeListener;
    }
    /**
     * Degrees of turn needed for one step of Volum.
     */
    public static final float Offset = 30;

    public interface OnCircleSeekBarChangeListener {
        public void onProgressChanged(Volume circularSeekBar, int progress, boolean fromUser);
        public void onStartTrackingTouch(Volume seekBar);
        public void onStopTrackingTouch(Volume seekBar);
    }

    /**
     * Sets the count without turning the inner image or calling the listener.
     */
    public void setVolume(int vol) {
        Volum = vol;
    }

    public int getMaxValue() {
        return max;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        final int count = getChildCount();
        if(count == 0) return;



        // Each child is laid over the whole square only when the bounds change, so both images
        // share the centre they rotate about.
        if(changed) {
            for (int i = 0; i < count; i++) {
                View Child = getChildAt(i);

                Child.layout(0,0,getWidth(),getHeight());
            }
        }
    }

    /**
     * Leaves the current count as it is; a count above the new max can only go down by turning.
     */
    public void setMax(int max){
        this.max = max;
    }
    public void setProgress(int progress){
        setVolume(progress);
    }


}
