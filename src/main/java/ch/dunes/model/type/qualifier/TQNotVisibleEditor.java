/*
 * Fixes the qualifier name "notVisibleEditor" and marks it as no validator, so every instance
 * carries the same state.
 */
package ch.dunes.model.type.qualifier;

import ch.dunes.model.type.TypeQualifier;

/**
 * The qualifier whose value binds a hidden field editor to a parameter (or to a path under it,
 * such as "param/sub").
 */
public class TQNotVisibleEditor extends TypeQualifier {

	private static final long serialVersionUID = 1L;

	public TQNotVisibleEditor() {
		super("notVisibleEditor", false);
	}
}
