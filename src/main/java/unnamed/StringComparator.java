package unnamed;

import java.util.Comparator;

/**
* Fallback comparator, compares the String representations.
* 
* @see NaturalComparator
* 
*/
final class StringComparator implements Comparator {

	public final int compare(Object o1, Object o2) {
		// Orders by toString, so numbers compare as text: "10" sorts before "9".
		return o1.toString().compareTo(o2.toString());
	}

}
