/*
 * Forwards GestureDetector callbacks to a SwipListener: every down and long press is passed
 * straight through, and a fling is classed as left, right or up by the distance between its first
 * and last touch, not by its speed.
 */
package com.velvotra.mhcontrol.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns touches on the empty screen into the level's actions: a fling left, right or up, a long
 * press, and the first touch.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Pixels a fling must travel along its main axis to count.
     */
    private static final int SWIPE_MIN = 100;
    private SwipListener mListener;

    public interface SwipListener {
        void SwipLeft();

        void SwipRight();

        void SwipUp();

        void ActionLongPress(MotionEvent e);

        void ActionDown(MotionEvent e);
    }

    public GestureListener(SwipListener l) {
        mListener = l;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        mListener.ActionDown(e);
        // Returning true claims the gesture, which lets the detector go on to report long presses
        // and flings for it.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mListener.ActionLongPress(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Without the first event there is no distance to measure, so the fling is left unhandled.
        if (e1 == null)
            return false;
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Horizontal wins only when it is the larger move and over 100 px: dx = -200, dy = 30
        // gives SwipLeft.
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > SWIPE_MIN) {
            if (dx < 0)
                mListener.SwipLeft();
            else
                mListener.SwipRight();
            return true;
        }
        // Otherwise only an upward move counts, since screen y grows downward: dy = -200 gives
        // SwipUp, while a downward fling returns false.
        if (-dy > SWIPE_MIN) {
            mListener.SwipUp();
            return true;
        }
        return false;
    }
}
