/*
 * Serializable note drawn on a workflow's graph: a text, a colour string and a box given by
 * position and size as doubles. It is plain data with public fields and no constructor, so text
 * and colour start null and the four numbers start at 0.0. Nothing here checks that width or
 * height are positive, and no unit for the coordinates is fixed.
 */
package ch.dunes.model.workflow;

import java.io.Serializable;

/**
 * A note shown on the graph of a workflow.
 */
public class WorkflowNote implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The text of the note. */
	public String text;

	/** The colour of the note. */
	public String itemColor;

	/** The horizontal position of the note. */
	public double graphX;

	/** The vertical position of the note. */
	public double graphY;

	/** The width of the note. */
	public double graphWidth;

	/** The height of the note. */
	public double graphHeight;

	/**
	 * @return the text of the note
	 */
	public String getText() {
		return text;
	}

	/**
	 * @return the colour of the note
	 */
	public String getItemColor() {
		return itemColor;
	}

	/**
	 * @return the horizontal position of the note
	 */
	public double getGraphX() {
		return graphX;
	}

	/**
	 * @return the vertical position of the note
	 */
	public double getGraphY() {
		return graphY;
	}

	/**
	 * @return the width of the note
	 */
	public double getGraphWidth() {
		return graphWidth;
	}

	/**
	 * @return the height of the note
	 */
	public double getGraphHeight() {
		return graphHeight;
	}
}
