package com.serotonin.graphics.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ScatterGraphTest {
    /** Set 0: (0,0) and (10,10); set 1: (2.5,7.5). */
    private static class TwoSets implements GraphModel {
        public void addGraphModelListener(GraphModelListener l) {}
        public void removeGraphModelListener(GraphModelListener l) {}
        public int getSetCount() { return 2; }
        public double[] getXValues(int set) { return set == 0 ? new double[] { 0, 10 } : new double[] { 2.5 }; }
        public double[] getYValues(int set) { return set == 0 ? new double[] { 0, 10 } : new double[] { 7.5 }; }
        public double getMinimumXValue() { return 0; }
        public double getMaximumXValue() { return 10; }
        public double getMinimumYValue() { return 0; }
        public double getMaximumYValue() { return 10; }
    }

    @Test
    public void paintsEachSetsPointsInItsColour() {
        ScatterGraph graph = new ScatterGraph();
        graph.setBackground(Color.white);
        graph.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
        graph.setSize(300, 200);
        graph.setModel(new TwoSets());
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        graph.paint(g);
        g.dispose();

        // The two red dots, split at the middle of the image; the green one a quarter of the way
        // from the first in x, three quarters in y.
        double[] low = centre(image, Color.red, 0, 150), high = centre(image, Color.red, 150, 300);
        double[] green = centre(image, Color.green, 0, 300);
        assertTrue("(0,0) is left of and below (10,10)", low[0] < high[0] - 100 && low[1] > high[1] + 50);
        assertEquals(low[0] + (high[0] - low[0]) / 4, green[0], 1.5);
        assertEquals(low[1] + (high[1] - low[1]) * 3 / 4, green[1], 1.5);
    }

    /** The mean position of the pixels of that colour with x in [x0, x1); fails if there are none. */
    private static double[] centre(BufferedImage image, Color colour, int x0, int x1) {
        double sx = 0, sy = 0;
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = x0; x < x1; x++)
                if (image.getRGB(x, y) == colour.getRGB()) {
                    sx += x;
                    sy += y;
                    n++;
                }
        assertTrue("no pixels of " + colour, n > 0);
        return new double[] { sx / n, sy / n };
    }
}
