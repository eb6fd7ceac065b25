/*
 * Carries per-conversion settings (a Mode, an authorized-only flag and a default-for-null flag)
 * and, when cycle checking is on, a map from each converted object to the objects that hold it.
 * Writers such as PropertiesWriter call addReference for every value they emit, passing the
 * container. addReference first walks the holder chain through hasCycle, then records the new
 * holder, and it throws CyclicConvertionException when the walk meets a holder twice.
 */
package ch.dunes.model.type;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class ConvertorContext implements Serializable {

	private static final long serialVersionUID = 1L;

	public static ConvertorContext SERVER_CONTEXT = new ConvertorContext(Mode.Server);

	public static ConvertorContext REMOTE_CONTEXT = new ConvertorContext(Mode.Remote);

	public static final int MODE_NORMAL = 0;

	public static final int MODE_SERVER = 1;

	public static final int MODE_REMOTE = 2;

	public static enum Mode {
		Normal, Server, Remote
	}

	/**
	 * contains (Object, Vector) : for each key, the vector contains the holders
	 * of the key.
	 */
	private transient Hashtable references = new Hashtable();

	/**
	 * Context mode.
	 * 
	 * @see ConvertorContext.Mode
	 */
	private Mode mode = Mode.Normal;

	/**
	 * Holds the objects already visited during one hasCycle walk. addReference clears it before
	 * and after each walk.
	 */
	private transient Vector inTreatment = new Vector();

	private boolean authorizedOnly;

	/**
	 * Unless this is true, addReference and hasCycle return at once and nothing is tracked.
	 */
	private boolean checkCycle = false;

	private boolean useDefaultValueForNull = false;

	public ConvertorContext() {
		this(Mode.Normal);
	}

	public ConvertorContext(Mode mode) {
		this.mode = mode;
	}

	/**
	 * Recursive validation against all parent of object is there is any cycle
	 * in it. Returns true if a cycle is detected.
	 */
	private boolean hasCycle(Object reference, Vector parents) {
		if (!checkCycle) {
			return false;
		}

		// The transient fields are null after deserialization, so they are recreated here before
		// use.
		if (references == null) {
			references = new Hashtable();
		}
		if (inTreatment == null) {
			inTreatment = new Vector();
		}

		// This is a depth-first walk over holders and their own holders, and meeting a visited one
		// reports a cycle. Example: X is held by B, B by A and A by B; the walk marks B, then A,
		// then finds B already marked and returns true.
		for (Object object : parents) {
			if (inTreatment.contains(object)) {
				return true;
			}
			inTreatment.add(object);
			Vector newParents = (Vector) references.get(object);
			if (newParents != null) {
				boolean subRet = hasCycle(reference, newParents);
				if (subRet) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * First we check that there is no cycle. If we pass the verification all
	 * parents are updated with the current holder.
	 */
	public synchronized void addReference(Object reference, Object holder) throws CyclicConvertionException {
		if (!checkCycle) {
			return;
		}

		if (references == null) {
			references = new Hashtable();
		}
		if (inTreatment == null) {
			inTreatment = new Vector();
		}
		Vector parents = null;
		// Only an object already recorded gets the walk; a first sighting is just stored.
		if (references.get(reference) != null) {
			parents = (Vector) references.get(reference);

			// Clearing before the walk drops marks left by an earlier call, and clearing after
			// keeps them out of the next one.
			inTreatment.clear();
			boolean cycle = hasCycle(reference, parents);
			inTreatment.clear();
			if (cycle) {
				throw new CyclicConvertionException("Cycle found in convertion for object class : " + reference.getClass());
			} else {
				parents.add(holder);
			}
		}

		// Stores a list holding this holder as the reference's entry, so later calls can follow it
		// upward.
		parents = new Vector();
		parents.add(holder);
		references.put(reference, parents);
	}

	public Mode getMode() {
		return mode;
	}

	public boolean isAuthorizedOnly() {
		return authorizedOnly;
	}

	public void setAuthorizedOnly(boolean authorizedOnly) {
		this.authorizedOnly = authorizedOnly;
	}

	public void setUseDefaultValueForNull(boolean useDefaultValueForNull) {
		this.useDefaultValueForNull = useDefaultValueForNull;
	}

	public boolean isUseDefaultValueForNull() {
		return useDefaultValueForNull;
	}
}
