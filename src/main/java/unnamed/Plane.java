/*
 * A plane given by a normal and a point on it; distance caches normal·point and must be recomputed
 * after either one changes.
 */
package unnamed;

public final class Plane
{
	public Vector3 normal = new Vector3(0.0f, 1.0f, 0.0f);
	public Vector3 point = new Vector3(0.0f, 0.0f, 0.0f);
	public float distance;

	public Plane() {
		this.updateDistance();
	}
	
	public final void updateDistance() {
		this.distance = this.normal.dot(this.point);
	}
}
