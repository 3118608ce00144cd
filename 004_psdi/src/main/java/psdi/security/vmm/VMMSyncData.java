package psdi.security.vmm;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Used to hold synchronization data. Un-typed data will be held here.
 *
 */
public class VMMSyncData {
	/**
	 * Keys are attribute names and values are Strings. get casts to String, so only put should add
	 * entries.
	 */
	private HashMap attributeValues;

	/**
	 * Creates an empty attribute map.
	 *
	 */
	public VMMSyncData() {
		attributeValues = new HashMap();
	}

	/**
	 * Get the attribute value.
	 */
	public String get(String attributeName) {
		// Returns null both for an attribute that was never put and for one stored with a null
		// value.
		return (String) attributeValues.get(attributeName);
	}

	/**
	 * Put in an attribute value.
	 */
	public void put(String attributeName, String value) {
		attributeValues.put(attributeName, value);
	}

	/**
	 * Get an iterator containing all attribute names.
	 */
	public Iterator getAttributes() {
		return attributeValues.keySet().iterator();
	}

	/**
	 * Returns the number of attributes.
	 */
	public int size() {
		return attributeValues.size();
	}

	/**
	 * Returns a string containing all data.
	 */
	public String toString() {
		if (attributeValues.isEmpty()) {
			return "<VMMSyncData has no values>";
		}

		// Iteration follows HashMap order, which is unspecified, so attribute order in the output
		// may vary between runs.
		Iterator iterator = this.getAttributes();

		String attr = null;
		String value = null;

		StringBuffer buf = new StringBuffer();
		int count = 0;

		while (iterator.hasNext()) {
			attr = (String) iterator.next();
			value = this.get(attr);

			// The separator goes before every entry except the first, e.g. "a=1 , b=2".
			if (count > 0) {
				buf.append(" , ");
			}

			buf.append(attr
					+ "=" + value);
			count++;
		}

		return buf.toString();
	}
}
