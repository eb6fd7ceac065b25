/*
 * Searches a presentation tree for elements that refer to a parameter written as "#name", and
 * applies a reflective method to every element. Both searches walk the tree depth first, each
 * element before its children, and add matches to a shared Result in visit order. One search looks
 * only at description text. The other looks at qualifier values that are OGNL expressions or
 * editor bind targets. containsReference gives the match rule for both.
 */
package ch.dunes.model.presentation;

import ch.dunes.model.type.TypeQualifierValue;
import ch.dunes.model.type.qualifier.TQNotVisibleEditor;
import ch.dunes.model.type.qualifier.TQVisibleEditor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PresentationHelper
{

	private enum Restriction
	{
		BEFORE,
		START_FROM_NOW
	}

	/**
	 * Carries state through the recursive calls: the list of matches in visit order, the webform
	 * flag, and the restriction that decides whether value expressions are checked.
	 */
	private static class Result
	{
		public Restriction restriction;
		public boolean isForWebform = false;
		public ArrayList<PresentationElement> elements = new ArrayList<PresentationElement>();
	}

	public static ArrayList<PresentationElement> findAllPresentationDescriptionsUsingParameter(Presentation presentation, String parameterName, boolean isForWebform)
	{
		List<PresentationElement> elements = presentation.getElements();

		Result result = new Result();
		result.restriction = Restriction.BEFORE;
		result.isForWebform = isForWebform;

		// process elements
		for (PresentationElement el : elements)
		{
			getElementsUsingParameterInDescriptionExpression(el, parameterName, result);
		}

		// process self
		if (containsReference(presentation.getDescription(), parameterName))
		{
			// The presentation itself is checked after all its elements, so when it matches it
			// comes last in the list.
			result.elements.add(presentation);
		}

		return result.elements;
	}

	private static void getElementsUsingParameterInDescriptionExpression(PresentationElement element, String parameterName, Result result)
	{
		// process self
		if (containsReference(element.getDescription(), parameterName))
		{
			// A group is added before any of its matching children, because the check on the
			// element comes before the recursion.
			result.elements.add(element);
		}

		if (element instanceof PresentationGroup)
		{
			// process elements
			for (PresentationElement el : ((PresentationGroup) element).getElements())
			{
				getElementsUsingParameterInDescriptionExpression(el, parameterName, result);
			}
		}
	}

	public static List<PresentationElement> findAllPresentationElementsUsingParameter(Presentation presentation, String parameterName, boolean isForWebform)
	{

		List<PresentationElement> elements = presentation.getElements();

		Result result = new Result();
		result.restriction = Restriction.START_FROM_NOW;
		result.isForWebform = isForWebform;

		// process elements
		for (PresentationElement el : elements)
		{
			getElementsUsingParameterInValueExpression(el, parameterName, result);
		}

		return result.elements;
	}

	private static void getElementsUsingParameterInValueExpression(PresentationElement element, String parameterName, Result result)
	{
		// process self
		if (result.restriction == Restriction.START_FROM_NOW)
		{
			for (TypeQualifierValue tqv : element.getTypeQualifierValues())
			{
				// find ognl expressions
				if (tqv.getKind() != null && tqv.getKind().equals("ognl"))
				{
					// ignore validators when searching for a webform
					if (result.isForWebform && tqv.getTypeQualifier().isValidator())
					{
						continue;
					}

					if (containsReference(tqv.getContentValue(), parameterName))
					{
						result.elements.add(element);
						// The break ends the scan of this element's qualifiers, so an element is
						// added at most once even when several qualifiers refer to the parameter.
						break;
					}
				}

				// find bindTo Expressions
				if (tqv.getTypeQualifier() instanceof TQNotVisibleEditor || tqv.getTypeQualifier() instanceof TQVisibleEditor)
				{
					String content = tqv.getContentValue();
					if (content != null && content.indexOf('/') != -1)
					{
						// A bind target such as "myParam/name" is cut to "myParam" and then
						// prefixed to give "#myParam", so that containsReference can match it as a
						// reference.
						content = content.substring(0, content.indexOf('/'));
					}

					if (content != null && !content.startsWith("#"))
					{
						content = "#" + content;
					}
					if (containsReference(content, parameterName))
					{
						result.elements.add(element);
						break;
					}
				}
			}
		}

		if (element instanceof PresentationGroup)
		{
			// process elements
			for (PresentationElement el : ((PresentationGroup) element).getElements())
			{
				getElementsUsingParameterInValueExpression(el, parameterName, result);
			}
		}

		if (element instanceof PresentationParameter && result.restriction == Restriction.BEFORE && ((PresentationParameter) element).isParameterNamed(parameterName))
		{
			result.restriction = Restriction.START_FROM_NOW;
		}
	}

	/**
	 * True when "#"+reference is followed by a non-word character or the end of the string.
	 * "#myref.id" gives true. "#myreference" and "#myref_" give false, since 'e' and '_' are word
	 * characters. Each occurrence is examined, so "#myrefX #myref" gives true.
	 */
	public static boolean containsReference(String value, String reference)
	{

		if (value == null)
		{
			return false;
		}

		String ref = "#" + reference;

		int pos = value.indexOf(ref);

		while (pos > -1)
		{
			// Only the single character right after the reference is tested. For "#myref.id" with
			// "myref", pos 0 plus length 6 gives index 6, which is '.'; it matches \W, so the
			// result is true.
			int posFollowingChar = pos + ref.length();
			if (value.length() > posFollowingChar)
			{
				if (value.substring(posFollowingChar, posFollowingChar + 1).matches("\\W"))
				{
					return true;
				}
			}
			else
			{
				return true; // reference # is at end of expression
			}
			// The search resumes one character after the last hit, so a later standalone
			// occurrence is still found after an earlier one failed the boundary test.
			pos = value.indexOf(ref, pos + 1);
		}

		return false;
	}

	private static boolean containsReference_old(String value, String reference)
	{
		Pattern pattern = Pattern.compile(".*(#" + reference + ")(\\W+.*|$)");

		Matcher matcher = pattern.matcher(value);

		return matcher.matches();
	}

	public static void main(String[] args)
	{
		String ref = "myref";
		String[] values = new String[] { "#myref.id", "here#myreference.id", "#myref", " #myref ", "@myref", "#nothing", "here#myref.id", "xxx_#myref_.id" };
		// Expected results match values by index. Any mismatch is printed to standard error, and
		// the total elapsed milliseconds for 10000 rounds go to standard output.
		boolean[] answ = new boolean[] { true, false, true, true, false, false, true, false };

		Calendar start = Calendar.getInstance();
		for (int j = 0; j < 10000; j++)
		{
			for (int i = 0; i < values.length; i++)
			{
				if (containsReference(values[i], ref) != answ[i])
				{
					System.err.print("Error: '" + values[i] + "' should be " + answ[i] + "\n");
				}
			}
		}
		Calendar stop = Calendar.getInstance();

		long elapsed = stop.getTimeInMillis() - start.getTimeInMillis();

		System.out.print(elapsed);
	}

	public static void applyOnAllPresentationElements(Presentation presentation, Object context, Method func) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException
	{

		applyOnPresentationElement(presentation, context, func);
	}

	private static void applyOnPresentationElement(PresentationElement element, Object context, Method func) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException
	{

		// context is the receiver and the element is the only argument. The root presentation is
		// passed first, and then every nested element in depth-first order.
		func.invoke(context, element);

		if (element instanceof PresentationGroup)
		{

			List<PresentationElement> elements = ((PresentationGroup) element).getElements();

			for (PresentationElement subelement : elements)
			{

				applyOnPresentationElement(subelement, context, func);
			}
		}
	}
}
