package com.serotonin.graphics.graph;

import java.util.EventObject;

/**
 * A change of a <code>GraphModel</code>'s data; the source is the model.
 */
public class GraphModelEvent extends EventObject {
	private static final long serialVersionUID = -1;

	public GraphModelEvent(GraphModel source) {
		super(source);
	}
}
