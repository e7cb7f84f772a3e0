package unnamed;

/**
 * Implementations receive words one at a time through process and map strings through transform.
 */
public interface PrefixIndex {

    /** Processes a single word. */
    public void process(String word);

    /**
     * Transforms the given string.
     */
    public String transform(String str);
}
