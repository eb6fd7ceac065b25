/*
 * The two actions, View and Edit, that the access-rights annotations name.
 */
package com.vmware.o11n.security.annotations;

/**
 * The actions access rights are checked for.
 */
public enum AccessRightsActions {
	View, Edit
}
