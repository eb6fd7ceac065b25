/*
 * Builds a form, a step group inside it and an inner group inside the step, each holding
 * parameters. It checks how PresentationHelper finds the descriptions and elements that reference
 * the vm parameter, the order in which it visits elements, and the rule by which containsReference
 * matches a name.
 */
package ch.dunes.model.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dunes.model.type.TypeQualifier;
import ch.dunes.model.type.TypeQualifierValue;
import ch.dunes.model.type.qualifier.TQNotVisibleEditor;
import ch.dunes.model.type.qualifier.TQVisibleEditor;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PresentationHelperTest {

	/**
	 * Appends the element to its parent, sets a description (null for parameters meant to match
	 * only through qualifiers) and returns it typed so it can serve as a later parent.
	 */
	private static <T extends PresentationElement> T add(PresentationGroup parent, T element, String description,
			TypeQualifierValue... values) {
		parent.getElements().add(element);
		element.setDescription(description);
		element.getTypeQualifierValues().addAll(List.of(values));
		return element;
	}

	@Test
	void searchesAndWalksGroupsNestedTwoDeep() throws Exception {
		TypeQualifier validator = new TypeQualifier("mandatory", true);
		TypeQualifier plain = new TypeQualifier("defaultValue", false);
		Presentation form = new Presentation();
		form.setDescription("Moves #vm");
		PresentationGroup step = add(form, new PresentationGroup(), "Step for #vmName");
		PresentationGroup inner = add(step, new PresentationGroup(), "Where #vmName + #vm goes");
		PresentationParameter vm = add(inner, new PresentationParameter("vm"), null,
				new TypeQualifierValue(validator, "ognl", "#vm != null"));
		PresentationParameter host = add(inner, new PresentationParameter("host"), "On #vm.host",
				new TypeQualifierValue(new TQVisibleEditor(), "static", "vm/host"));
		PresentationParameter name = add(inner, new PresentationParameter("name"), null,
				new TypeQualifierValue(plain, "ognl", "#vmName"), new TypeQualifierValue(new TQNotVisibleEditor(), "static", "vmName"));
		PresentationParameter pool = add(step, new PresentationParameter("pool"), null,
				new TypeQualifierValue(plain, "static", "#vm"), new TypeQualifierValue(plain, "ognl", "#vmName + #vm"));
		PresentationParameter folder = add(form, new PresentationParameter("folder"), null,
				new TypeQualifierValue(new TQNotVisibleEditor(), "static", "vm"));

		// The step's "#vmName" is no match, but the "#vm" after it in inner's description is. The
		// expected order is inner, its child host, then the root form last.
		assertEquals(List.of(inner, host, form),
				PresentationHelper.findAllPresentationDescriptionsUsingParameter(form, "vm", false));
		// name is left out: "#vmName" is another name, and the static "vmName" is not "vm", while
		// "vm" and "vm/host" both count.
		assertEquals(List.of(vm, host, pool, folder),
				PresentationHelper.findAllPresentationElementsUsingParameter(form, "vm", false));
		// With true, vm drops out, because its only reference sits in the qualifier built with
		// true; pool's qualifiers were built with false.
		assertEquals(List.of(host, pool, folder),
				PresentationHelper.findAllPresentationElementsUsingParameter(form, "vm", true));

		List<Object> visited = new ArrayList<>();
		// The method is invoked on the list with each element as its argument. The expected order
		// is depth first, each parent before its children, and children in insertion order.
		PresentationHelper.applyOnAllPresentationElements(form, visited, List.class.getMethod("add", Object.class));
		assertEquals(List.of(form, step, inner, vm, host, name, pool, folder), visited);
	}

	@Test
	void referenceIsFollowedByNonWordCharacterAtAnyOccurrence() {
		// The first occurrence fails, so the match comes from the second, where the end of the
		// text closes the name.
		assertTrue(PresentationHelper.containsReference("#myrefX + #myref", "myref"));
		assertTrue(PresentationHelper.containsReference("#myref", "myref"));
		// An underscore continues the name, so neither occurrence matches.
		assertFalse(PresentationHelper.containsReference("#myrefX + #myref_", "myref"));
		// Only '#' introduces a reference.
		assertFalse(PresentationHelper.containsReference("@myref", "myref"));
		assertFalse(PresentationHelper.containsReference(null, "myref"));
	}
}
