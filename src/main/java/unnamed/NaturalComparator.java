package unnamed;

import java.util.Comparator;

/**
* Comparator for values that implement the Comparable interface.
* 
* @see StringComparator
* 
*/
final class NaturalComparator implements Comparator {

	public final int compare(Object o1, Object o2) {
		// Both values must be non-null and comparable to each other; RowReference handles nulls
		// before calling.
		return ((Comparable) o1).compareTo(o2);
	}

}
