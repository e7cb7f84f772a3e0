package unnamed;

import java.util.List;

/**
 * Holds untransformed geometry plus a cached transformed copy. Vertices and normals are indexed
 * separately, three indices per triangle.
 */
public class TriangleMesh extends Node {

	/** The vertices before any transformation is applied. */
	Vector3[] vertices;

	/** The normals before any transformation is applied. */
	Vector3[] normals;

	/** Vertex triplet indices. */
	int[] vertexIndices;

	/** Normal triplet indices. */
	int[] normalIndices;

	/** Whether this triangle mesh takes part in intersection tests. */
	private boolean enabled;

	/** The current transformation matrix. */
	private Matrix4 transform;

	/** The vertices after the transformation is applied. */
	private Vector3[] curVertices;

	/** The normals after the transformation is applied. */
	private Vector3[] curNormals;

	/**
	 * Make a new instance of <code>TriangleMesh</code> with an identity transformation.
	 */
	public TriangleMesh() {
		new Vector3(0.8F, 0.8F, 0.8F);
		new Vector3(0.8F, 0.8F, 0.2F);
		enabled = true;
		vertices = null;
		normals = null;
		vertexIndices = null;
		normalIndices = null;
		transform = new Matrix4();
		transform.setIdentity();
		curVertices = null;
	}

	@Override
	public final void visit(final Matrix4 m) {
		// The matrix is copied, so later changes to the caller's matrix do not affect this mesh
		// until the next call.
		transform.copyFrom(m);
		// Update the vertices.
		if (curVertices == null || curVertices.length != vertices.length) {
			curVertices = new Vector3[vertices.length];
			for (int i = 0; i < vertices.length; ++i) {
				curVertices[i] = new Vector3();
			}
		}
		for (int i = 0; i < vertices.length; ++i) {
			final Vector3 src = vertices[i];
			final Vector3 dst = curVertices[i];
			// Multiply by the 3x3 part of the matrix and add the translation column.
			for (int row = 0; row < 3; row++) {
				float sum = 0.0F;
				for (int col = 0; col < 3; col++) {
					sum += transform.get(row, col) * src.getComponent(col);
				}
				// Adds column 3 as the translation. For example, the identity matrix with (5,0,0)
				// in column 3 maps (1,2,3) to (6,2,3).
				dst.setComponent(row, sum + transform.get(row, 3));
			}
		}
		// Update the normals.
		if (curNormals == null || curNormals.length != normals.length) {
			curNormals = new Vector3[normals.length];
			for (int i = 0; i < normals.length; ++i) {
				curNormals[i] = new Vector3();
			}
		}
		for (int i = 0; i < normals.length; ++i) {
			final Vector3 src = normals[i];
			final Vector3 dst = curNormals[i];
			// Normals are only rotated, not translated.
			for (int row = 0; row < 3; row++) {
				float sum = 0.0F;
				for (int col = 0; col < 3; col++) {
					sum += transform.get(row, col) * src.getComponent(col);
				}
				// There is no translation term here, so moving the mesh leaves its normals
				// unchanged.
				dst.setComponent(row, sum);
			}
			// Renormalized because scaling in the 3x3 part would otherwise change the normal's
			// length.
			curNormals[i].normalize();
		}
	}

	@Override
	public final void collect(final Vector3 rayOrigin, final Vector3 rayDirection,
		final List hits, final Context context)
	{
		// These checks run before the enabled test, so a disabled mesh with malformed index arrays
		// still throws.
		if (vertexIndices.length != normalIndices.length) {
			throw new RuntimeException("vertexIndices.length != normalIndices.length");
		}
		if (vertexIndices.length % 3 != 0) {
			throw new RuntimeException("(vertexIndices % 3) != 0");
		}
		if (curVertices != null && vertices.length != curVertices.length) {
			throw new RuntimeException("vertices.length != curVertices.length");
		}
		if (!enabled) {
			return;
		}
		int hitType;
		int v1, v2, v3;
		HitResult candidate = new HitResult();
		// Steps through one triangle per three indices. The array length was checked above to be a
		// multiple of three.
		for (int v = 0; v < vertexIndices.length; v += 3) {
			v1 = vertexIndices[v + 0];
			v2 = vertexIndices[v + 1];
			v3 = vertexIndices[v + 2];
			hitType = MathUtil.computeTriangleUv(rayOrigin, rayDirection,
				curVertices[v1],
				curVertices[v2],
				curVertices[v3],
				candidate);
			// Only hits of type 2 that lie in front of the ray origin are recorded.
			if (hitType == 2 && candidate.distance >= 0.0F) {
				// Each accepted triangle gets its own record, so the nearest hit can be chosen.
				final MathUtil curHit = new MathUtil();
				curHit.picker = context;
				curHit.mesh = this;
				curHit.hitRecord = candidate;
				hits.add(curHit);
				candidate = new HitResult();
			}
		}
	}

	@Override
	public final void start() {
	}

	@Override
	public final void stop() {
	}

}
