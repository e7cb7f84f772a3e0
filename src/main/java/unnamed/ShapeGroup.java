package unnamed;

/**
 * A group combine shapes to form a bigger one.
 */
public final class ShapeGroup extends CompositeNode {
  /** Determine the position of this group. */
  Matrix4 matrix = new Matrix4();

  /**
   * Starts at the identity so an unchanged group leaves its children's positions as they are.
   */
  public ShapeGroup() {
    matrix.setIdentity();
  }

  @Override
  public final void visit(Matrix4 mtx) {
    // Combine the given matrix with the matrix of this group
    Matrix4 m;
    m = new Matrix4();
    // The given matrix is combined with this group's matrix into a new one, so the caller's matrix
    // is not changed.
    m.multiply(mtx, matrix);

    // Visit all children of this group.
    for (int i = 0; i < this.childCount(); i++)
      getChild(i).visit(m);
  }
}
