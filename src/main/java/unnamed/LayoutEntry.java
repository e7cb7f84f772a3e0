/*
 * Pairs one component with the constraint it was added under.
 */
package unnamed;

import java.awt.Component;

final class LayoutEntry {
    public Component component;

    public Object constraint;

    private LayoutEntry() {
    }

    LayoutEntry(byte b) {
        this();
    }
}
