/*
 * Holds the scripting API version. Since the field is a compile-time constant, other classes
 * compile its value in, while getScriptingVersion reads it at run time.
 */
package ch.dunes.model;

/**
 * Constants of the scripting API.
 */
public final class ScriptingConstants {

	/** The version of the scripting API the model is written for. */
	public static final String SCRIPTING_VERSION = "6.0.0";

	private ScriptingConstants() {
	}

	/**
	 * @return the version of the scripting API the model is written for
	 */
	public static String getScriptingVersion() {
		return SCRIPTING_VERSION;
	}
}
