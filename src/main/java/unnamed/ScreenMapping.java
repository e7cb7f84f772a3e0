package unnamed;

/**
 * Marks that MouseTool may map screen points to rays; the mapping itself is done in
 * MouseTool.screenToRay.
 */
public final class ScreenMapping {
}
