/*
 * The two modes, SERVER and REPOSITORY, that VSOAllowedServerMode lists.
 */
package ch.dunes.model.annotation;

/**
 * The modes a server runs in.
 */
public enum VSOServerMode {
	SERVER, REPOSITORY
}
