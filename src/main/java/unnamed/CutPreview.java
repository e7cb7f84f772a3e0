/*
 * Lists the three cut preview choices. toString gives each one's display label, and copyValues
 * returns a copy of the constants array.
 */
package unnamed;

public enum CutPreview {

    NONE("None"),
    TOP("Preview Top Cuts"),
    BOTTOM("Preview Bottom Cuts");
    private String label;

    private CutPreview(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }

    public static CutPreview[] copyValues() {
        return values().clone();
    }
}
