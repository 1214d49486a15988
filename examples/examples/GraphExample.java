/*
 * Builds a model of two sampled data sets, hands it to a ScatterGraph, and then changes its data
 * through scale, so the graph has the model before the change is announced. The graph is given an
 * explicit size, and the image it paints into takes that size. Painting goes to an offscreen
 * BufferedImage rather than a window, which is why headless mode is set first.
 */
package examples;

import com.serotonin.graphics.graph.GraphModel;
import com.serotonin.graphics.graph.GraphModelEvent;
import com.serotonin.graphics.graph.GraphModelListener;
import com.serotonin.graphics.graph.ScatterGraph;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Example: a GraphModel with two data sets (a sine and a cosine, sampled), painted by a ScatterGraph
 * headless into an image, written to target/scatter-graph.png.
 */
public class GraphExample {
    /**
     * Both sets share one array of 25 x values, and getXValues ignores its set argument and
     * returns that array, so the two sets always have equally long x and y arrays.
     */
    static class Waves implements GraphModel {
        private final List<GraphModelListener> listeners = new ArrayList<GraphModelListener>();
        private final double[] x = new double[25];
        private final double[][] y = new double[2][x.length];

        Waves() {
            for (int i = 0; i < x.length; i++) {
                // x steps by a quarter, so the last point, i = 24, has x = 6.0, the value
                // getMaximumXValue returns.
                x[i] = i * 0.25;
                y[0][i] = Math.sin(x[i]);
                y[1][i] = Math.cos(x[i]);
            }
        }

        /** Changes the data and tells the listeners, as a live model would. */
        void scale(double factor) {
            // Scales the arrays in place, so arrays handed out earlier by getYValues show the new
            // values too.
            for (double[] set : y)
                for (int i = 0; i < set.length; i++)
                    set[i] *= factor;
            // Listeners are told only after every value has been scaled, so none of them reads a
            // half-changed set.
            for (GraphModelListener l : listeners)
                l.graphDataChanged(new GraphModelEvent(this));
        }

        public void addGraphModelListener(GraphModelListener l) { listeners.add(l); }
        public void removeGraphModelListener(GraphModelListener l) { listeners.remove(l); }
        public int getSetCount() { return y.length; }
        public double[] getXValues(int set) { return x; }
        public double[] getYValues(int set) { return y[set]; }
        public double getMinimumXValue() { return x[0]; }
        public double getMaximumXValue() { return x[x.length - 1]; }
        public double getMinimumYValue() { return extreme(-1); }
        public double getMaximumYValue() { return extreme(1); }

        /** The largest y value (sign 1) or the smallest (sign -1) over both sets. */
        private double extreme(double sign) {
            // Starting at -MAX_VALUE lets any finite value replace it; with sign -1 the values are
            // negated, their maximum is taken and negated back, so for values {0.5, -2} it
            // computes max(-0.5, 2) = 2 and returns -2.
            double m = -Double.MAX_VALUE;
            for (double[] set : y)
                for (double v : set)
                    m = Math.max(m, sign * v);
            return sign * m;
        }
    }

    public static void main(String[] args) throws Exception {
        // Set before any AWT object is created, so painting needs no display.
        System.setProperty("java.awt.headless", "true");
        Waves model = new Waves();
        ScatterGraph graph = new ScatterGraph();
        graph.setOpaque(true);
        graph.setBackground(Color.white);
        graph.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
        graph.setSize(480, 320);
        graph.setDrawLines(true);
        graph.setModel(model);
        // Runs after setModel so the change goes to the graph's listener, if it has one;
        // afterwards y spans about -2 to 2.
        model.scale(2);

        BufferedImage image = new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        graph.paint(g);
        g.dispose();

        File out = new File("target/scatter-graph.png");
        // Creates target if it does not exist yet, so ImageIO.write has a folder to write into.
        out.getParentFile().mkdirs();
        ImageIO.write(image, "png", out);
        System.out.println("Wrote " + out.getPath() + " (" + image.getWidth() + "x" + image.getHeight()
                + "): set 0 sin(x) in red squares, set 1 cos(x) in green circles, both times 2, x from 0 to 6");
    }
}
