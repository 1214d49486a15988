package com.velvotra.mhcontrol.utils;

import android.view.View;

/**
 * Snaps a dropped object to a grid of GRID pixels and keeps it inside the screen.
 */
public class ArrangeObject {
    public static final int GRID = 10;

    public int[] ArrangeXY(View screen, int x, int y, int w, int h) {
        x = Math.round(x / (float) GRID) * GRID;
        y = Math.round(y / (float) GRID) * GRID;
        x = Math.max(0, Math.min(x, screen.getWidth() - w));
        y = Math.max(0, Math.min(y, screen.getHeight() - h));
        return new int[] { x, y };
    }
}
