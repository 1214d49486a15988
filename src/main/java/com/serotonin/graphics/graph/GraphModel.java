package com.serotonin.graphics.graph;

/**
 * The XY data a <code>ScatterGraph</code> paints: a number of data sets, each a pair of equally long
 * arrays of X and Y values, and the range that covers them all. The library's caller implements it.
 */
public interface GraphModel {
	public void addGraphModelListener(GraphModelListener l);

	public void removeGraphModelListener(GraphModelListener l);

	public int getSetCount();

	public double[] getXValues(int set);

	public double[] getYValues(int set);

	public double getMinimumXValue();

	public double getMaximumXValue();

	public double getMinimumYValue();

	public double getMaximumYValue();
}
