/*
 * Checks that VSOInternalUser shows as "Internal", has an empty password array, gives an
 * InternalUserToken as its input token and has admin rights.
 */
package ch.dunes.model.users;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dunes.util.InternalUserToken;

import org.junit.jupiter.api.Test;

class VSOInternalUserTest {

	@Test
	void isTheBuiltInAdministrator() throws Exception {
		VSOUser user = new VSOInternalUser();
		assertEquals("Internal", user.getDisplayName());
		assertEquals(0, user.getPassword().length);
		assertInstanceOf(InternalUserToken.class, user.getInputUserToken());
		assertTrue(user.hasAdminRights());
		// A clone stays a VSOInternalUser.
		assertInstanceOf(VSOInternalUser.class, user.clone());
	}
}
