/*
 * Holds one test of a condition: the variable tested, its type, the comparator and the value
 * compared with, plus an optional label. All are plain public strings that this class stores but
 * does not interpret. conditionLabel is not a constructor argument, so it stays null until the
 * field is assigned.
 */
package ch.dunes.model.workflow;

import java.io.Serializable;

/**
 * A condition on a parameter or attribute: its value compared with another.
 */
public class ConditionElement implements Serializable {

	/**
	 * Fixed, so the serialized form is matched by this value and not by one computed from the
	 * members.
	 */
	private static final long serialVersionUID = 1L;

	/** The name of the parameter or attribute tested. */
	public String variable;

	/** The type of the parameter or attribute. */
	public String type;

	/** The comparison made. */
	public String comparator;

	/** The value compared with. */
	public String comparison;

	/** The label of the condition. */
	public String conditionLabel;

	/**
	 * Creates a new condition.
	 * 
	 * @param variable
	 *        the name of the parameter or attribute tested
	 * @param type
	 *        its type
	 * @param comparator
	 *        the comparison made
	 * @param comparison
	 *        the value compared with
	 */
	public ConditionElement(String variable, String type, String comparator, String comparison) {
		// No argument is checked or parsed; the comparator and comparison stay free text here.
		this.variable = variable;
		this.type = type;
		this.comparator = comparator;
		this.comparison = comparison;
	}

	/**
	 * @return the name of the parameter or attribute tested
	 */
	public String getVariable() {
		return variable;
	}

	/**
	 * @return the type of the parameter or attribute
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the comparison made
	 */
	public String getComparator() {
		return comparator;
	}

	/**
	 * @return the value compared with
	 */
	public String getComparison() {
		return comparison;
	}

	/**
	 * @return the label of the condition
	 */
	public String getConditionLabel() {
		return conditionLabel;
	}
}
