/*
 * Holds a hit point and its distance along the ray; setPoint copies into the owned vector.
 */
package unnamed;

public final class HitResult
{
	public Vector3 point = new Vector3();
	public float distance;
	
	public final void setPoint(final Vector3 point) {
		this.point.copyFrom(point);
	}
}
