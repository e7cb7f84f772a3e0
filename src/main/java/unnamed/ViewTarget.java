package unnamed;

/**
 * The key modes of the 3D view: what the arrow keys act on.
 */
public enum ViewTarget {

    CAMERA,
    BOARD,
    TAIL,
    NOSE,
    LIGHTS,
    SCENE

}
