/*
 * Checks that Revision.fromString splits "name:id" into repositoryName and a numeric revisionId,
 * and that toRevisionString joins them back. Null or badly shaped text raises
 * IllegalArgumentException with exact messages.
 */
package ch.dunes.model.repository;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class RevisionTest {

	@Test
	void parsesAndWritesBack() {
		Revision rev = Revision.fromString("vso2:8190");
		assertEquals("vso2", rev.repositoryName);
		assertEquals(8190, rev.revisionId);
		assertEquals("vso2:8190", rev.toRevisionString());
	}

	@Test
	void refusesBadText() {
		assertEquals("Revision is null",
				assertThrows(IllegalArgumentException.class, () -> Revision.fromString(null)).getMessage());
		// A colon with a non-numeric id gets the extra reason; text without a colon gets only the
		// plain message.
		assertEquals("Revision 'vso:lop' is bad formatted (revision id is not a number)",
				assertThrows(IllegalArgumentException.class, () -> Revision.fromString("vso:lop")).getMessage());
		assertEquals("Revision 'vso/1209' is bad formatted",
				assertThrows(IllegalArgumentException.class, () -> Revision.fromString("vso/1209")).getMessage());
	}
}
