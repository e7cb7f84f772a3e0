/*
 * Holds three vectors, a bounds value, two matrix states and four scalars. clone builds a new
 * instance and fills it field by field from this one: copyFrom for vectors and matrices, component
 * by component for bounds. It neither calls super.clone nor needs Cloneable.
 */
package unnamed;

public final class ShapeHistory
{
    Vector3 shaper = new Vector3();
    Vector3 rider = new Vector3();
    Vector3 model = new Vector3();
    private Vector4 bounds = new Vector4();
    private Matrix4 shaperState = new Matrix4();
    private Matrix4 riderState = new Matrix4();
    float thickness;
    float length;
    int count;
    int index;

    /**
     * Copies the state of this object into a new object
     * @return The new object
     */
    public final Object clone()
    {
        // dst already has its own vector and matrix objects from the field initializers; copyFrom
        // fills those, and no field of dst is assigned an object from this instance.
        final ShapeHistory dst = new ShapeHistory();
        final ShapeHistory src = this;
        dst.shaper.copyFrom(src.shaper);
        dst.rider.copyFrom(src.rider);
        dst.model.copyFrom(src.model);
        dst.bounds.x = src.bounds.x;
        dst.bounds.y = src.bounds.y;
        dst.bounds.z = src.bounds.z;
        dst.bounds.w = src.bounds.w;
        dst.shaperState.copyFrom(src.shaperState);
        dst.riderState.copyFrom(src.riderState);
        dst.thickness = src.thickness;
        dst.length = src.length;
        dst.count = src.count;
        dst.index = src.index;
        
        return dst;
    }
}
