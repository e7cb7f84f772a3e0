/*
 * Keeps a camera pose and rebuilds a view matrix from it after every change, pushing the matrix
 * into the scene through visit. The pose is an eye position, an up direction, and a center vector
 * that is used as a per-axis scale. The constructor builds the scene from two polyhedron models,
 * one of them inside a group with a fixed rotation. Interaction runs hover or press, then drag,
 * then release or unhover: press records a plane through the picked point, each drag slides the
 * eye along that plane, and start/stop bracket the interaction on the geometry.
 */
package unnamed;

import java.util.List;

public class Camera extends Context
{
	public Node geometry;
	public Vector3 eye;
	private Vector3 up, center;
	private Matrix4 viewMatrix;
	/**
	 * Drag plane, set up in press with its normal along up and passing through the picked point.
	 */
	private Plane plane;
	/**
	 * Offset between the eye and the picked point, captured in press and added back on each drag
	 * so the eye keeps the same offset from the point under the cursor.
	 */
	private Vector3 side;

	public Camera()
	{
		CompositeNode scene = new CompositeNode();
		scene.addChild(new PolyhedronModel());

		ShapeGroup shapeGroup = new ShapeGroup();
		Matrix4 matrix = new Matrix4();
		matrix.setIdentity();
		// Identity with columns 0 and 2 replaced: column 0 becomes (0,0,-1) and column 2 becomes
		// (1,0,0), a quarter turn about the Y axis when applied to column vectors.
		matrix.set(0, 0, 0);
		matrix.set(1, 0, 0);
		matrix.set(2, 0, -1);
		matrix.set(0, 2, 1);
		matrix.set(1, 2, 0);
		matrix.set(2, 2, 0);
		shapeGroup.matrix.copyFrom(matrix);

		shapeGroup.addChild(new PolyhedronModel());
		scene.addChild(shapeGroup);

		this.geometry = scene;
		this.eye = new Vector3(0, 0, 0);
		this.up = new Vector3(0, 1, 0);
		this.center = new Vector3(1, 1, 1);
		this.viewMatrix = new Matrix4();
		this.plane = new Plane();
		this.side = new Vector3();
		// Runs last because it reads eye, up, center and geometry, which must all exist by then.
		this.updateViewMatrix();
	}

	public final void setEye(final Vector3 eye) {
		this.eye.copyFrom(eye);
		this.updateViewMatrix();
	}

	public final void setUp(final Vector3 up) {
		this.up.copyFrom(up);
		// Normalized here because updateViewMatrix copies up straight into the rotation's second
		// column without normalizing it.
		this.up.normalize();
		this.updateViewMatrix();
	}

	public final void setCenter(final Vector3 center) {
		this.center.copyFrom(center);
		this.updateViewMatrix();
	}

	@Override
	public final void pick(final Vector3 v1, final Vector3 v2, final List bestHitList) {
		this.geometry.collect(v1, v2, bestHitList, this);
	}

	@Override
	public final void hover(final MathUtil format) {
		// The hovered item must be this camera's own scene; anything else is treated as an
		// internal error.
		if (format.mesh != this.geometry) {
			throw new RuntimeException("My old geometry disappeared; how did this happen?");
		}

		this.geometry.start();
	}

	@Override
	public final void unhover() {
		this.geometry.stop();
	}

	@Override
	public final void press(final MathUtil format) {
		this.geometry.start();
		this.plane.normal.copyFrom(this.up);
		this.plane.normal.normalize();
		this.plane.updateDistance();
		// The distance is recomputed after the point is set, so it ends up equal to normal · hit
		// point.
		this.plane.point.copyFrom(format.hitRecord.point);
		this.plane.updateDistance();
		// Stores the difference between the eye and the hit point, which drag re-applies to each
		// new plane hit.
		this.side.subtractInto(this.eye, format.hitRecord.point);
	}

	@Override
	public final void drag(final Vector3 v1, final Vector3 v2) {
		HitResult hr = new HitResult();
		boolean found;
		// ray/plane intersection: no hit when the direction is parallel to the plane
		float denominator = this.plane.normal.dot(v2);
		if (denominator == 0.0f) {
			found = false;
		}
		else {
			// Solves normal·(v1 + t·v2) = distance for t. Example: normal (0,1,0), distance 2, v1
			// (0,5,0) and v2 (0,-1,0) give t = (2-5)/-1 = 3 and the point (0,2,0).
			hr.distance = (this.plane.distance - this.plane.normal.dot(v1)) / denominator;
			hr.setPoint(v1.plus(v2.scaled(hr.distance)));
			found = true;
		}
		if (!found) {
			// A ray parallel to the plane leaves the eye unchanged and also skips the superclass
			// drag.
			return;
		}

		this.eye.copyFrom(hr.point);
		this.eye.addInPlace(this.side);
		this.updateViewMatrix();
		// The superclass drag runs only after the new view matrix has been pushed into the scene.
		super.drag(v1, v2);
	}

	@Override
	public final void release() {
		this.geometry.stop();
	}

	protected final void updateViewMatrix() {
		Matrix4 centerMatrix = new Matrix4();
		Matrix4 rotationMatrix = new Matrix4();
		Matrix4 translationMatrix = new Matrix4();
		Matrix4 combinedMatrix = new Matrix4();
		centerMatrix.setIdentity();
		// Center fills the diagonal, so it scales each axis; the default (1,1,1) gives the
		// identity.
		centerMatrix.set(0, 0, this.center.getX());
		centerMatrix.set(1, 1, this.center.getY());
		centerMatrix.set(2, 2, this.center.getZ());
		Vector3 x = new Vector3();
		Vector3 z = new Vector3();
		
		// x is chosen perpendicular to up whenever up is nonzero: (-uy,ux,0), or (-uz,0,ux) when
		// uy is 0, or (1,0,0) when ux is 0. Each choice has a dot product of 0 with up.
		boolean everythingIsZero = (this.up.getX() == 0.0f) && (this.up.getY() == 0.0f) && (this.up.getZ() == 0.0f);
		if (!everythingIsZero) {
			boolean firstNonZero = (this.up.getX() != 0.0f);
			if (firstNonZero) {
				boolean secondNonZero = (this.up.getY() != 0.0f);
				if (secondNonZero) {
					x.setComponents(-this.up.getY(), this.up.getX(), 0.0f);
				}
				else {
					x.setComponents(-up.getZ(), 0.0f, up.getX());
				}
			}
			else {
				x.setComponents(1.0f, 0.0f, 0.0f);
			}
		}
		
		// z = up × x completes the basis, and the rotation's columns are z, up, x. Example: up
		// (0,1,0) gives x (1,0,0) and z (0,0,-1), the same rotation as the scene group's matrix.
		z.crossInto(this.up, x);
		x.normalize();
		z.normalize();
		rotationMatrix.setIdentity();
		rotationMatrix.set(0, 0, z.getX());
		rotationMatrix.set(1, 0, z.getY());
		rotationMatrix.set(2, 0, z.getZ());
		rotationMatrix.set(0, 1, this.up.getX());
		rotationMatrix.set(1, 1, this.up.getY());
		rotationMatrix.set(2, 1, this.up.getZ());
		rotationMatrix.set(0, 2, x.getX());
		rotationMatrix.set(1, 2, x.getY());
		rotationMatrix.set(2, 2, x.getZ());
		translationMatrix.setIdentity();
		translationMatrix.set(0, 3, this.eye.getX());
		translationMatrix.set(1, 3, this.eye.getY());
		translationMatrix.set(2, 3, this.eye.getZ());
		// The view is translation(eye) · rotation · scale(center); with the default eye and
		// center, only the rotation remains.
		combinedMatrix.multiply(translationMatrix, rotationMatrix);
		this.viewMatrix.multiply(combinedMatrix, centerMatrix);
		this.geometry.visit(this.viewMatrix);
	}
}
