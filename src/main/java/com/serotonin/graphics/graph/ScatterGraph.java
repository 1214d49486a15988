/*
 * Paints one or more XY point sets from a GraphModel as dots over a grid of labelled reference
 * lines, and can join each set's points with line segments. Every setter that changes the plot
 * repaints, and the component listens to the model so that data changes also repaint.
 * paintComponent takes the model's value ranges, optionally narrows them to the display ranges,
 * pads them by rangeAdjustment, picks round gridline values, fits the plot rectangle around the
 * label text, then draws gridlines followed by each set's points. Each set gets its color and dot
 * style by cycling through the colors and dotTypes arrays by set index.
 */
package com.serotonin.graphics.graph;

import com.serotonin.graphics.ColorCache;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.border.EtchedBorder;

/**
 * <code>ScatterGraph</code> is a component that paints dots, and optionally
 * lines between them, based on XY data from a <code>GraphModel</code> object.
 */
public class ScatterGraph extends JComponent implements GraphModelListener {
	private static final long serialVersionUID = -1;

	/**
	 * Style codes used by paintDot to pick a marker shape; a value outside these codes draws no
	 * marker.
	 */
	public static final int DOT_TYPE_DOT =				0;
	public static final int DOT_TYPE_BIG_DOT =			1;
	public static final int DOT_TYPE_BIGGER_DOT =		2;
	public static final int DOT_TYPE_SMALL_CIRCLE =		3;
	public static final int DOT_TYPE_BIG_CIRCLE =		4;
	public static final int DOT_TYPE_SMALL_FCIRCLE =	5;
	public static final int DOT_TYPE_BIG_FCIRCLE =		6;
	public static final int DOT_TYPE_SMALL_X =			7;
	public static final int DOT_TYPE_BIG_X =			8;
	public static final int DOT_TYPE_SMALL_PLUS =		9;
	public static final int DOT_TYPE_BIG_PLUS =			10;	

	private Insets margins = new Insets(10, 10, 10, 10);
	private GraphModel model;
	private boolean drawLines;
	/**
	 * Fraction of each axis span added as padding on both ends, so data from 0 to 100 with 0.05 is
	 * shown from -5 to 105.
	 */
	private double rangeAdjustment = 0.05;
	/**
	 * Once setDisplayRanges turns this on, the display values can only narrow the model's ranges,
	 * never widen them.
	 */
	private boolean useDisplayRanges = false;
	private boolean fadingTrajectories = false;
	private NumberFormat xFormat;
	private NumberFormat yFormat;
	private double minXDisplayValue;
	private double maxXDisplayValue;
	private double minYDisplayValue;
	private double maxYDisplayValue;
	private ColorCache colorCache;
	
	private static final Color[] defaultColors = { 
		Color.red, 
		Color.green, 
		Color.blue, 
		Color.black, 
		Color.yellow 
	};
	private Color[] colors;
	
	private static final int[] defaultDotTypes = {
		DOT_TYPE_BIGGER_DOT,
		DOT_TYPE_BIG_FCIRCLE,
		DOT_TYPE_BIG_X,
		DOT_TYPE_BIG_PLUS,
		DOT_TYPE_BIG_CIRCLE,
	};
	private int[] dotTypes;
	
	public ScatterGraph() {
		setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		// Copies the static defaults so that the instance's arrays are separate from the shared
		// default arrays.
		colors = new Color[defaultColors.length];
		System.arraycopy(defaultColors, 0, colors, 0, colors.length);
		
		dotTypes = new int[defaultDotTypes.length];
		System.arraycopy(defaultDotTypes, 0, dotTypes, 0, dotTypes.length);
	}

	public void setModel(GraphModel model) {
		// Detaches from the previous model so it no longer triggers repaints of this component.
		if (this.model != null) this.model.removeGraphModelListener(this);
		this.model = model;
		if (model != null) model.addGraphModelListener(this);

		repaint();
	}
	
	public void setDrawLines(boolean drawLines) {
		this.drawLines = drawLines;
		repaint();
	}
	
	public GraphModel getModel() {
		return model;
	}
	
	public void setXFormat(NumberFormat format) {
		xFormat = format;
		repaint();
	}
	
	public NumberFormat getXFormat() {
		return xFormat;
	}
	
	public void setYFormat(NumberFormat format) {
		yFormat = format;
		repaint();
	}
	
	public NumberFormat getYFormat() {
		return yFormat;
	}

	public void setMargins(Insets margins) {
		// A null argument is stored as zero margins, so paintComponent can add the margins without
		// a null check.
		if (margins == null) this.margins = new Insets(0,0,0,0);
		else this.margins = margins;
		repaint();
	}
	
	public void setRangeAdjustment(double adjustment) {
		this.rangeAdjustment = adjustment;
		repaint();
	}
	
	public void graphDataChanged(GraphModelEvent evt) {
		repaint();
	}
	
	public void setDisplayRanges(double minX, double maxX, double minY, double maxY) {
		useDisplayRanges = true;
		minXDisplayValue = minX;
		maxXDisplayValue = maxX;
		minYDisplayValue = minY;
		maxYDisplayValue = maxY;
		repaint();
	}
	
	//
	// Appearance
	//
	public void setColors(Color[] c) {
		// Stores the array as given and does not repaint; an empty array makes getColor fail on
		// the modulo by zero.
		colors = c;
	}
	
	public void setDotTypes(int[] i) {
		dotTypes = i;
	}
	
	public Color getColor(int setIndex) {
		// Cycles through the palette, so with five colors set 7 uses colors[2].
		return colors[setIndex % colors.length];
	}
	
	/**
	 * factor is a point's position within its set, in [0, 1). Below 0.5 the color is blended
	 * toward white by 1 - 2*factor; from 0.5 up it is scaled toward black by 2 - 2*factor. For
	 * example, 0 gives white, 0.25 gives halfway to white, 0.5 gives the base color and 0.75 gives
	 * half brightness.
	 */
	public Color getFadingColor(int setIndex, double factor) {
		if (colorCache == null) 
			colorCache = new ColorCache();

		double dFactor = 2 - factor - factor;
		if (dFactor > 1) dFactor -= 1;

		Color c = getColor(setIndex);
		int r = c.getRed();
		int g = c.getGreen();
		int b = c.getBlue();
		if (factor < 0.5) {
			r += (int)((255-r) * dFactor);
			g += (int)((255-g) * dFactor);
			b += (int)((255-b) * dFactor);
		}
		else {
			r *= dFactor;
			g *= dFactor;
			b *= dFactor;
		}
			
		return colorCache.getColor(r, g, b);
	}
	
	public int getDotType(int setIndex) {
		return dotTypes[setIndex % dotTypes.length];
	}
	
	public void setFadingTrajectories(boolean f) {
		fadingTrajectories = f;
		repaint();
	}
	
	public boolean getFadingTrajectories() {
		return fadingTrajectories;
	}
	
	//
	// Painting
	//
	public void paintComponent(Graphics g) {
		try {
		Dimension d = getSize();
		FontMetrics fm = getFontMetrics(getFont());
		
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, d.width, d.height);
		}
		
		// Adds the configured margins to the border insets to get the free space around the plot.
		Insets insets = getInsets();
		insets.top += margins.top;
		insets.bottom += margins.bottom;
		insets.right += margins.right;
		insets.left += margins.left;

		// The background is painted even when there is no model.
		if (model == null) return;
		
		// Calculate label size
		int yLabelsWidth = 0;
		double minX = model.getMinimumXValue();
		double minY = model.getMinimumYValue();
		double maxX = model.getMaximumXValue();
		double maxY = model.getMaximumYValue();
		if (useDisplayRanges) {
			if (minX < minXDisplayValue) minX = minXDisplayValue;
			if (maxX > maxXDisplayValue) maxX = maxXDisplayValue;
			if (minY < minYDisplayValue) minY = minYDisplayValue;
			if (maxY > maxYDisplayValue) maxY = maxYDisplayValue;
		}
		
		// Padding comes from the span before clamping is undone, so a zero span adds no padding
		// and yields no gridlines.
		double xSpan = maxX - minX, ySpan = maxY - minY;
		minX -= xSpan * rangeAdjustment;
		maxX += xSpan * rangeAdjustment;
		minY -= ySpan * rangeAdjustment;
		maxY += ySpan * rangeAdjustment;
		
		double[] xMiles = getMilestones(minX, maxX);
		double[] yMiles = getMilestones(minY, maxY);
		int xLabelsHeight = fm.getAscent();
		for (int i=0; i<yMiles.length; i++) {
			String text = getLabelText(yMiles[i], yFormat);
			int currWidth = fm.stringWidth(text);
			if (yLabelsWidth < currWidth) yLabelsWidth = currWidth;
		}
		
		// The plot area starts right of the widest y label and leaves one font ascent at the
		// bottom for the x labels.
		Rectangle graphB = new Rectangle(insets.left + yLabelsWidth, insets.top, d.width - insets.left - yLabelsWidth - insets.right, d.height - insets.top - insets.bottom - xLabelsHeight);
		// Pixels per data unit; it is used with minX here and with maxY below to map values to
		// pixels.
		double wfac = graphB.width / (maxX - minX);
		double hfac = graphB.height / (maxY - minY);
		
		String text;
		int textXPos, textYPos, pos;
		
		// draw axes and labels
		textYPos = d.height - insets.bottom;
		// X labels sit on a baseline at the bottom inset, each centered on its gridline.
		for (int i=0; i<xMiles.length; i++) {
			// The gridline at value zero is drawn black to mark the axis; the others are gray.
			if (xMiles[i] == 0) g.setColor(Color.black);
			else g.setColor(Color.gray);
			pos = (int)((xMiles[i] - minX) * wfac) + graphB.x;
			g.drawLine(pos, graphB.y, pos, graphB.y + graphB.height - 1);
			text = getLabelText(xMiles[i], xFormat);
			textXPos = pos - fm.stringWidth(text) / 2;
			g.setColor(Color.black);
			g.drawString(text, textXPos, textYPos);
		}
		for (int i=0; i<yMiles.length; i++) {
			if (yMiles[i] == 0) g.setColor(Color.black);
			else g.setColor(Color.gray);
			// Screen y grows downward, so values are measured down from maxY at the top of the
			// plot.
			pos = (int)((maxY - yMiles[i]) * hfac) + graphB.y;
			g.drawLine(graphB.x, pos, graphB.x + graphB.width - 1, pos);
			text = getLabelText(yMiles[i], yFormat);
			// Right-aligns each y label against the left edge of the plot.
			textXPos = insets.left + yLabelsWidth - fm.stringWidth(text);
			// Adding half the ascent centers the label text vertically on its gridline.
			textYPos = fm.getAscent() / 2 + pos;
			g.setColor(Color.black);
			g.drawString(text, textXPos, textYPos);
		}
		
		int setCount = model.getSetCount();
		for (int set=0; set<setCount; set++) {
			double[] xValues = model.getXValues(set);
			double[] yValues = model.getYValues(set);
			int len = xValues.length;
			
			// With fading trajectories the color is set per point instead of once per set.
			if (!fadingTrajectories)
				g.setColor(getColor(set));
			int dType = getDotType(set);
			int lxs=0, lys=0, xs, ys;
			boolean first=true;
			for (int i=0; i<len; i++) {
				if (fadingTrajectories)
					g.setColor(getFadingColor(set, (double)i / len));
				
				xs = (int)((xValues[i] - minX) * wfac) + graphB.x;
				ys = (int)((maxY - yValues[i]) * hfac) + graphB.y;
				
				// Points outside the plot get no marker. A line segment is still drawn if either
				// of its ends lies inside the plot.
				if (graphB.contains(xs, ys)) paintDot(g, xs, ys, dType);
				
				if (drawLines) {
					if (!first && (graphB.contains(lxs, lys) || graphB.contains(xs, ys)))
						g.drawLine(lxs, lys, xs, ys);

					// first stops the first point from being joined to the origin held in lxs and
					// lys.
					first = false;
					lxs = xs;
					lys = ys;
				}
			}
		}
		
		}
		catch (Exception e) {
			// Errors are printed instead of rethrown, so a failing paint leaves the rest of the UI
			// running.
			System.out.println(e);
			e.printStackTrace();
		}
	}
	
	
	//
	// Utilities
	//
	private double[] getMilestones(double min, double max) {
		// Convert the milestone delta to scientific notation.
		double delta = max - min;
		if (delta == 0) {
			return new double[] {};
		}
		int rad = 10;	//Log base
		// Picks a gridline step from the span's decimal magnitude. For min 0 and max 37: power 10,
		// db 3.7, step 10, giving 0, 10, 20, 30. For a span of 8 the step is 2; for a span of 1.5
		// it is 0.5; for a span of 10 it is 2.5.
		int nratio = (int)Math.floor(Math.log(delta) / Math.log(rad));
		double power = Math.pow(rad, nratio);
		double db = delta / power;

		double multiple = power;
		if (db >= 5)
			multiple = 2 * power;
		else if (db <= 1)
			multiple = power / 4;
		else if (db <= 2)
			multiple = power / 2;

		// Get the values of the first milestone and the milestone count
		double start = Math.ceil(min / multiple) * multiple;

		// Rounding up from the first multiple at or above min leaves out a milestone exactly equal
		// to max, so 0 to 40 with step 10 yields 0, 10, 20, 30.
		int len = (int)Math.ceil((max - start) / multiple);
		double[] reply = new double[len];

		// Set the milestones
		for (int i=0; i<len; i++) {
			reply[i] = (i * multiple) + start;
		}

		return reply;
	}

	private String getLabelText(double value, NumberFormat formatter) {
		if (formatter != null) return formatter.format(value);
		// Without a formatter, whole numbers print with no decimal part, so 3.0 becomes "3".
		if (value == (int)value) return "" + (int)value;
		else return "" + value;
	}
	
	private void paintDot(Graphics g, int x, int y, int style) {
		// Each marker is centered on (x, y); for example BIGGER_DOT fills a 5x5 square from x-2,
		// y-2.
		switch (style) {
		case DOT_TYPE_DOT:
			g.drawLine(x, y, x, y);
			break;
		case DOT_TYPE_BIG_DOT:
			g.fillRect(x-1, y-1, 3, 3);
			break;
		case DOT_TYPE_BIGGER_DOT:
			g.fillRect(x-2, y-2, 5, 5);
			break;
		case DOT_TYPE_BIG_CIRCLE:
			g.drawLine(x-1, y-3, x+1, y-3);
			g.drawLine(x-3, y-1, x-3, y+1);
			g.drawLine(x-1, y+3, x+1, y+3);
			g.drawLine(x+3, y-1, x+3, y+1);
			g.drawLine(x+2, y+2, x+2, y+2);
			g.drawLine(x+2, y-2, x+2, y-2);
			g.drawLine(x-2, y+2, x-2, y+2);
			g.drawLine(x-2, y-2, x-2, y-2);
			break;
		case DOT_TYPE_BIG_FCIRCLE:
			g.drawLine(x-1, y-3, x+1, y-3);
			g.drawLine(x-2, y-2, x+2, y-2);
			g.fillRect(x-3, y-1, 7, 3);
			g.drawLine(x-2, y+2, x+2, y+2);
			g.drawLine(x-1, y+3, x+1, y+3);
			break;
		case DOT_TYPE_SMALL_CIRCLE:
			g.drawLine(x-1, y-2, x+1, y-2);
			g.drawLine(x-2, y-1, x-2, y+1);
			g.drawLine(x-1, y+2, x+1, y+2);
			g.drawLine(x+2, y-1, x+2, y+1);
			break;
		case DOT_TYPE_SMALL_FCIRCLE:
			g.drawLine(x-1, y-2, x+1, y-2);
			g.fillRect(x-2, y-1, 5, 3);
			g.drawLine(x-1, y+2, x+1, y+2);
			break;
		case DOT_TYPE_BIG_X:
			g.drawLine(x-2, y-2, x+2, y+2);
			g.drawLine(x+2, y-2, x-2, y+2);
			break;
		case DOT_TYPE_SMALL_X:
			g.drawLine(x-1, y-1, x+1, y+1);
			g.drawLine(x+1, y-1, x-1, y+1);
			break;
		case DOT_TYPE_BIG_PLUS:
			g.drawLine(x, y-2, x, y+2);
			g.drawLine(x+2, y, x-2, y);
			break;
		case DOT_TYPE_SMALL_PLUS:
			g.drawLine(x, y-1, x, y+1);
			g.drawLine(x+1, y, x-1, y);
		}
	}
}
