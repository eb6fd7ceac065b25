package ch.dunes.model;

/**
 * An argument of a workflow run: a value passed or kept by name.
 */
public interface IArgument {

	/**
	 * Where an argument is visible
	 */
	public enum Scope {
		/** Visible in the current level of the run only */
		LOCAL,
		/** Visible in the whole token */
		TOKEN
	}
}
