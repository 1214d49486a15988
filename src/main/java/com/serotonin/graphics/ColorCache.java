package com.serotonin.graphics;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one <code>Color</code> object per RGB value, so painting does not create a new one each time.
 */
public class ColorCache {
	private final Map<Integer, Color> colors = new HashMap<Integer, Color>();

	public Color getColor(int r, int g, int b) {
		Integer key = (r << 16) | (g << 8) | b;
		Color color = colors.get(key);
		if (color == null) {
			color = new Color(r, g, b);
			colors.put(key, color);
		}
		return color;
	}
}
