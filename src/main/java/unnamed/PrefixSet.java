package unnamed;

import java.util.TreeSet;

/**
 * Remembers the words it is given and completes a prefix to the first of them, in alphabetical
 * order, that starts with it. Case is ignored when matching; the completion keeps the case it was
 * stored with.
 */
public final class PrefixSet implements PrefixIndex {

	private final TreeSet words = new TreeSet(String.CASE_INSENSITIVE_ORDER);

	/** Stores the word; null and empty words are skipped. */
	public final void process(String word) {
		if (word != null && word.length() > 0) {
			words.add(word);
		}
	}

	/**
	 * Returns the completed word, or null when the prefix is empty or no stored word starts with it.
	 */
	public final String transform(String prefix) {
		if (prefix == null || prefix.length() == 0) {
			return null;
		}
		final String word = (String) words.ceiling(prefix);
		if (word != null && word.regionMatches(true, 0, prefix, 0, prefix.length())) {
			return word;
		}
		return null;
	}

}
