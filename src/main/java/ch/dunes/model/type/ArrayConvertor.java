/*
 * Prints an array to standard output, one element per line, each followed by a comma. It recurses
 * into nested arrays and hands Hashtables to PropertiesConvertor.dumpTable.
 */
package ch.dunes.model.type;

import java.util.Hashtable;

/**
 * Util for arrays of values.
 */
public class ArrayConvertor {

	/**
	 * Display an array, the way {@link PropertiesConvertor#dumpTable(Hashtable)}
	 * displays a table.
	 * 
	 * @param array
	 */
	public static void dumpArray(Object[] array) {
		System.out.println("[");
		for (Object object : array) {
			if (object instanceof Object[]) {
				dumpArray((Object[]) object);
			} else if (object instanceof Hashtable) {
				PropertiesConvertor.dumpTable((Hashtable) object);
			} else {
				// print rather than println, so the comma lands on the element's own line.
				System.out.print(object);
			}
			System.out.println(",");
		}
		System.out.println("]");
	}
}
