package com.velvotra.mhcontrol.utils;

import android.view.View;

/**
 * Keeps a dropped object inside the screen and snaps it to a grid of GRID pixels.
 */
public class ArrangeObject {
    public static final int GRID = 10;

    public int[] ArrangeXY(View screen, int x, int y, int w, int h) {
        x = Math.max(0, Math.min(x, screen.getWidth() - w));
        y = Math.max(0, Math.min(y, screen.getHeight() - h));
        return new int[] { x / GRID * GRID, y / GRID * GRID };
    }
}
