package unnamed;

public final class Material extends TriangleMesh {
	// corners of a cube spanning -1 to 1 on every axis
	private static final Vector3[] CUBE_VERTICES = {
		new Vector3(-1F, 1F, 1F),  
		new Vector3(-1F, -1F, 1F),
		new Vector3(1F, -1F, 1F),
		new Vector3(1F, 1F, 1F),
		new Vector3(-1F, 1F, -1F),
		new Vector3(-1F, -1F, -1F),
		new Vector3(1F, -1F, -1F),
		new Vector3(1F, 1F, -1F),
	};
	
	// two triangles per cube face, as indices into CUBE_VERTICES
	private static final int[] CUBE_INDICES = {
		0, 1, 2, 0, 2, 3, 3, 2, 6, 3, 6, 7, 7, 6, 5, 7, 5, 4,
		4, 5, 1, 4, 1, 0, 4, 0, 3, 4, 3, 7, 1, 5, 6, 1, 6, 2,
	};
	private static Vector3[] cachedVertices = null;
	private static int[] cachedIndices = null;

	public Material() {
		// the derived arrays are computed once and shared by all instances
		if (cachedVertices == null) {
			// select runs on the 8 corners and 36 indices (12 triangles, two for each of 6 faces).
			// Its items and indices become the normal data.
			ItemSelection result = MathUtil.computeFacetedNormals(CUBE_VERTICES, CUBE_INDICES);
			cachedVertices = result.items;
			cachedIndices = result.indices;
		}
		// Positions always point at the static cube arrays, so every instance shares them too.
		vertices = CUBE_VERTICES;
		vertexIndices = CUBE_INDICES;
		
		normals = cachedVertices;
		normalIndices = cachedIndices;
	}
}
