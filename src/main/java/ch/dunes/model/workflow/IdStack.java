/*
 * Keeps a list of ids that grows and shrinks at its end, and converts it to and from a flat text
 * form for storage. The constructor parses that text and honours escapes. getStackForPersistence
 * writes the text back, dropping ids from the bottom to fit a length limit. encode is the per-id
 * inverse of the constructor's parsing.
 */
package ch.dunes.model.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of ids (item names, display names, workflow ids) kept in memory and persisted as text.
 * <p>
 * In the persisted text each id is followed by the separator '|'; a '|' or '\' inside an id is
 * preceded by '\'. An empty stack persists as "".
 */
public class IdStack {

	private static final char SEPARATOR = '|';

	private static final char ESCAPE = '\\';

	/** The ids, the bottom first and the top last */
	private final List<String> ids = new ArrayList<String>();

	/**
	 * Constructs a stack from its persisted text
	 * 
	 * @param persisted
	 *        The text given by {@link #getStack()}; null or empty gives an empty stack
	 */
	public IdStack(String persisted) {
		// Empty text skips the loop and also gives an empty stack.
		if (persisted == null) {
			return;
		}
		StringBuilder current = new StringBuilder();
		for (int i = 0; i < persisted.length(); i++) {
			char c = persisted.charAt(i);
			// An escape takes the next char literally, so the text a\|b| gives the single id a|b.
			// A backslash at the very end has no next char and falls to the last branch, where it
			// is kept as a plain backslash.
			if (c == ESCAPE && i + 1 < persisted.length()) {
				current.append(persisted.charAt(++i));
			}
			else if (c == SEPARATOR) {
				// Each separator ends an id, so x|| gives x and an empty id; this is how an id
				// pushed as null or "" round-trips.
				ids.add(current.toString());
				current.setLength(0);
			}
			else {
				current.append(c);
			}
		}
		// Text after the last separator is taken as one more id
		if (current.length() > 0) {
			// Non-empty text from getStack ends with a separator, so this applies to text such as
			// a|b, which gives the ids a and b.
			ids.add(current.toString());
		}
	}

	/**
	 * Pushes an id on the top of the stack
	 * 
	 * @param id
	 *        The id to push; null is kept as ""
	 */
	public void pushId(String id) {
		ids.add(id == null ? "" : id);
	}

	/**
	 * Removes the id on the top of the stack
	 * 
	 * @return the removed id, or null when the stack is empty
	 */
	public String popId() {
		if (ids.isEmpty()) {
			return null;
		}
		return ids.remove(ids.size() - 1);
	}

	/**
	 * @return the id at the bottom of the stack, or null when the stack is empty
	 */
	public String getFirstStackId() {
		return ids.isEmpty() ? null : ids.get(0);
	}

	/**
	 * @return the id on the top of the stack, or null when the stack is empty
	 */
	public String getLastStackId() {
		return ids.isEmpty() ? null : ids.get(ids.size() - 1);
	}

	/**
	 * @return the number of ids in the stack
	 */
	public int getElementCount() {
		return ids.size();
	}

	/**
	 * @return the persisted text of the whole stack
	 */
	public String getStack() {
		// With Integer.MAX_VALUE as the limit, every id fits and the whole stack is written.
		return getStackForPersistence(Integer.MAX_VALUE);
	}

	/**
	 * Returns the persisted text of the stack, no longer than the given length and made of whole
	 * ids. When the whole stack does not fit, the ids nearest the bottom are left out, so that the
	 * top (the current id) is kept.
	 * 
	 * @param max
	 *        The greatest length of the text
	 * @return the persisted text, which the constructor reads back
	 */
	public String getStackForPersistence(int max) {
		StringBuilder result = new StringBuilder();
		// Walks from the top down and prepends each encoded id, so the kept ids stay in
		// bottom-to-top order. For example, with ids a, bb, c and max 5, c| (2 chars) fits, then
		// bb| gives bb|c| (5), then a| would make 7, which is over 5, so the result is bb|c|.
		for (int i = ids.size() - 1; i >= 0; i--) {
			String encoded = encode(ids.get(i));
			// The walk stops at the first id that does not fit instead of trying lower ones, so
			// what is kept is always one unbroken run ending at the top. If even the top id is too
			// long, the result is empty.
			if (result.length() + encoded.length() > max) {
				break;
			}
			result.insert(0, encoded);
		}
		return result.toString();
	}

	/**
	 * Escapes separators and escapes and appends the ending separator, so a|b becomes a\|b| and c\
	 * becomes c\\|.
	 */
	private static String encode(String id) {
		StringBuilder result = new StringBuilder(id.length() + 1);
		for (int i = 0; i < id.length(); i++) {
			char c = id.charAt(i);
			if (c == SEPARATOR || c == ESCAPE) {
				result.append(ESCAPE);
			}
			result.append(c);
		}
		return result.append(SEPARATOR).toString();
	}
}
