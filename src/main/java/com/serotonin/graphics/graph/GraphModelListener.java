package com.serotonin.graphics.graph;

import java.util.EventListener;

/**
 * Told by a <code>GraphModel</code> when its data changes.
 */
public interface GraphModelListener extends EventListener {
	public void graphDataChanged(GraphModelEvent evt);
}
