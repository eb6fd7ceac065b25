/*
 * Mutable, serializable holder for the item name and script line where a run is held, filled
 * through setters after the no-argument constructor.
 */
package ch.dunes.model.debugger;

import java.io.Serializable;

/**
 * Where the debugger holds a workflow run: the item and the line of its script.
 */
public class DebugLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemName;

	/**
	 * Defaults to 0 until set; the setter stores any int without a range check.
	 */
	private int lineNumber;

	/**
	 * @return the name of the item
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * @param itemName
	 *        the name of the item
	 */
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * @return the line in the item's script
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * @param lineNumber
	 *        the line in the item's script
	 */
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}
}
