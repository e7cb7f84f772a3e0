/*
 * Defines one fixed triangle mesh of eighteen vertices and twenty-four triangles: a square pyramid
 * pointing out from each end of the x axis, joined by a thin square bar. Every instance refers to
 * the same static vertex and index arrays. The normals are computed during the first construction
 * and then shared by all instances.
 */
package unnamed;

public final class PolyhedronModel extends TriangleMesh {

    /**
     * The pyramid bases and the bar ends all lie in the planes x = ±0.666666. Base corners sit at
     * ±0.166666 in y and z and bar corners at ±0.0416666, so the bar is a quarter as wide as a
     * pyramid base.
     */
    private static final Vector3[] modelVertices = {
            new Vector3(-1.0f, 0.0f, 0.0f),
            new Vector3(-0.666666f, 0.166666f, 0.166666f),
            new Vector3(-0.666666f, -0.166666f, 0.166666f),
            new Vector3(-0.666666f, -0.166666f, -0.166666f),
            new Vector3(-0.666666f, 0.166666f, -0.166666f),
            new Vector3(-0.666666f, 0.041666f, 0.0416666f),
            new Vector3(-0.666666f, -0.041666f, 0.0416666f),
            new Vector3(-0.666666f, -0.041666f, -0.0416666f),
            new Vector3(-0.666666f, 0.041666f, -0.0416666f),
            new Vector3(0.666666f, 0.041666f, 0.0416666f),
            new Vector3(0.666666f, -0.041666f, 0.0416666f),
            new Vector3(0.666666f, -0.041666f, -0.0416666f),
            new Vector3(0.666666f, 0.041666f, -0.0416666f),
            new Vector3(0.666666f, 0.166666f, 0.166666f),
            new Vector3(0.666666f, 0.166666f, -0.166666f),
            new Vector3(0.666666f, -0.166666f, -0.166666f),
            new Vector3(0.666666f, -0.166666f, 0.166666f),
            new Vector3(1.0f, 0.0f, 0.0f)

    };

    /**
     * Each row is one triangle given as three indices into modelVertices: the first six rows form
     * the left pyramid, the next twelve the bar, and the last six the right pyramid.
     */
    private static final int[] modelIndices = {
            1, 0, 2,
            2, 0, 3,
            3, 0, 4,
            4, 0, 1,
            1, 2, 3,
            1, 3, 4,
            5, 7, 6,
            5, 8, 7,
            5, 6, 10,
            5, 10, 9,
            6, 7, 11,
            6, 11, 10,
            7, 8, 12,
            7, 12, 11,
            8, 5, 9,
            8, 9, 12,
            9, 10, 11,
            9, 11, 12,
            13, 14, 15,
            13, 15, 16,
            17, 14, 13,
            17, 15, 14,
            17, 16, 15,
            17, 13, 16
    };

    // Normals are computed once and shared by all instances
    private static Vector3[] sharedNormals = null;
    private static int[] sharedNormalIndices = null;

    public PolyhedronModel() {
        // Only the first construction computes the normals; later instances reuse the static
        // arrays, so a change made to any of these arrays through one instance shows in every
        // instance.
        if (sharedNormals == null) {
            // The result's items become the normals and its indices become the normal indices, and
            // both are kept in the static fields.
            ItemSelection normalSelection = MathUtil.computeFacetedNormals(modelVertices, modelIndices);
            sharedNormals = normalSelection.items;
            sharedNormalIndices = normalSelection.indices;
        }
        vertices = modelVertices;
        vertexIndices = modelIndices;
        this.normals = sharedNormals;
        this.normalIndices = sharedNormalIndices;
    }

}
