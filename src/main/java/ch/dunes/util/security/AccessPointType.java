/*
 * The four channels through which a session can reach the server.
 */
package ch.dunes.util.security;

/**
 * The ways a session reaches the server.
 */
public enum AccessPointType {
	CLIENT, WEB_VIEW, WEB_SERVICE, API
}
