/*
 * Lists five display modes, each shown by its label. HIDDEN is the only mode that
 * ViewState.nextRenderMode neither enters nor leaves.
 */
package unnamed;

public enum RenderMode2 {

    SOLID("Solid"),
    SLICED("Sliced"),
    WIREFRAME("Wireframe"),
    CURVES("Curves"),
    HIDDEN("Hidden");
    private String label;

    private RenderMode2(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }

    public static RenderMode2[] copyValues() {
        return values().clone();
    }

}
