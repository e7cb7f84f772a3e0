package unnamed;

/**
 * The plane a 2D curve is drawn in, or a handle is dragged in, in the 3D view.
 */
public enum PlaneType {

    XY_PLANE,
    YZ_PLANE,
    XZ_PLANE

}
