package unnamed;

/**
 * Represents a 3-dimensional vector with float-valued components.
 * This class is final.
 */
public final class Vector3 {

  //
  // Instance variables
  //

  /** The x component of this Vector. */
  private float x;

  /** The y component of this Vector. */
  private float y;

  /** The z component of this Vector. */
  private float z;


  // Unit vectors along each axis; they are created but not kept.
  static {
    // Each instance is discarded at once, so this block only runs the constructor six times when
    // the class loads.
    new Vector3(1, 0, 0);
    new Vector3(0, 1, 0);
    new Vector3(0, 0, 1);
    new Vector3( -1, 0, 0);
    new Vector3(0, -1, 0);
    new Vector3(0, 0, -1);
  }


  //
  // Constructors
  //

  /** The default no-argument constructor. */
  public Vector3() {}

  /**
   * Constructs a Vector by copy.
   *
   * @param v a Vector all of whose components need to be copied.
   */
  public Vector3(Vector3 v) {
    // Reads v's fields directly, so a null v throws NullPointerException.
    copyFrom(v);
  }

  /**
   * Constructs a Vector with 3 given components.
   */
  public Vector3(float x, float y, float z) {
    setComponents(x, y, z);
  }


  /**
   * Copies data from the given source.
   *
   * @param v a Vector all of whose components need to be copied.
   */
  final public void copyFrom(Vector3 v) {
    setComponents(v.x, v.y, v.z);
  }

  /**
   * Sets the components of this Vector.
   */
  final public void setComponents(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * Sets a single component of this Vector.
   *
   * @param i an index, must be between 0 and 2.
   */
  final public void setComponent(int i, float value) {
    // Only indices 0, 1 and 2 are valid; anything else throws IndexOutOfBoundsException with no
    // field changed.
    switch (i) {
    case 0 : x = value; break;
    case 1 : y = value; break;
    case 2 : z = value; break;
    default : throw new IndexOutOfBoundsException();
    }
  }

  /**
   * @return i-th component of this Vector;
   */
  final public float getComponent(int i) {
    // Uses the same index mapping as setComponent: 0 is x, 1 is y and 2 is z.
    switch (i) {
    case 0 : return x; 
    case 1 : return y; 
    case 2 : return z; 
    default : throw new IndexOutOfBoundsException();
    }
  }

  /**
   * @return the x component of this Vector, equivalent to
   * <code>getComponent(0)</code>.
   */
  final public float getX() { return x; }

  /**
   * @return the y component of this Vector, equivalent to
   * <code>getComponent(1)</code>.
   */
  final public float getY() { return y; }

  /**
   * @return the z component of this Vector, equivalent to
   * <code>getComponent(2)</code>.
   */
  final public float getZ() { return z; }

  /**
   * Sets the x component of this Vector.
   */
  final public void setX(float x) { this.x = x; }

  /**
   * Sets the y component of this Vector.
   */
  final public void setY(float y) { this.y = y; }

  /**
   * Sets the z component of this Vector.
   */
  final public void setZ(float z) { this.z = z; }


  /**
   * Computes the dot product of this Vector with a given Vector.
   *
   * @param v a Vector.
   * @return the sum of this_j * v_j.
   */
  final public float dot(Vector3 v) {
    return x * v.x + y * v.y + z * v.z;
  }


  /**
   * @return the length of this Vector.
   */
  public final float length() {
    // Computes the square root of the dot product with itself, for example (3, 4, 0) gives
    // sqrt(25) = 5.
    return (float) Math.sqrt(dot(this));
  }

  /**
   * Normalizes this Vector in place.
   */
  public final void normalize() {
    float l = length();
    // A zero vector has no direction, so it is left unchanged instead of being scaled by 1/0,
    // which would fill it with NaN.
    if (l == 0) // Workaround for the zero Vector.
      return;

    // Multiplies by the reciprocal, so (3, 4, 0) becomes (0.6, 0.8, 0).
    scale(1/l);
  }

  /**
   * Returns a new copy of this Vector scaled by a given factor.
   *
   * @param factor a scaling factor.
   * @return a new Vector.
   */
  final public  Vector3 scaled(float factor) {
     // Copies this vector first so that the receiver is left unchanged.
     Vector3 v = new Vector3(this);
    v.scale(factor);
    return v;
  }

  /**
   * Scales this Vector in place.
   *
   * @param factor a scaling factor.
   */
  final public void scale(float factor) {
    x *= factor;
    y *= factor;
    z *= factor;
  }

  /**
   * Performs addition of given Vectors.
   *
   * @param v a Vector.
   * @return a new Vector, equals to this + v.
   */
  final public Vector3 plus(Vector3 v) {
    Vector3 result = new Vector3();
    // The result is a fresh vector, so neither operand is modified.
    result.addInto(this, v);
    return result;
  }

  /**
   * Adds given vector to this vector, in place.
   *
   * @param v a Vector, which is added to this one.
   */
  final public void addInPlace(Vector3 v) {
    // Here the target is also the left operand; each component is read before it is written, so
    // the aliasing is harmless.
    addInto(this, v);
  }

  /**
   * Adds given Vectors in place.
   *
   * @param lhs left-hand side Vector.
   * @param rhs second Vector.
   */
  private void addInto(Vector3 lhs, Vector3 rhs) {
    // Each line reads only its own component, so lhs or rhs may be this vector.
    x = lhs.x + rhs.x;
    y = lhs.y + rhs.y;
    z = lhs.z + rhs.z;
  }

  /**
   * Performs subtraction of given Vectors.
   *
   * @param v a Vector.
   * @return a new Vector, equals to this - v.
   */
  final public Vector3 minus(Vector3 v) {
    Vector3 result = new Vector3();
    result.subtractInto(this, v);
    return result;
  }

  /**
   * Subtracts given vector from this vector, in place.
   *
   * @param v a Vector, which is subtracted from this one.
   */
  final public void subtractInPlace(Vector3 v) {
    subtractInto(this, v);
  }

  /**
   * Subtracts given Vectors in place.
   *
   * @param lhs left-hand side Vector.
   * @param rhs second Vector, which is subtracted from the first.
   */
  final public void subtractInto(Vector3 lhs, Vector3 rhs) {
    // Computes lhs minus rhs component by component; order matters, unlike in addition.
    x = lhs.x - rhs.x;
    y = lhs.y - rhs.y;
    z = lhs.z - rhs.z;
  }

  /**
   * Performs cross multiplication of given Vectors.
   *
   * @param v a Vector.
   * @return a new Vector, equals to [this, v].
   */
  final public  Vector3 cross(Vector3 v) {
     Vector3 result = new Vector3();
    // Writes into a separate vector because crossInto must not alias its operands.
    result.crossInto(this, v);
    return result;
  }

  /**
   * Stores the cross product of given Vectors in this Vector.
   *
   * @param lhs left-hand side Vector.
   * @param rhs right-hand side Vector.
   */
  final public void crossInto(Vector3 lhs, Vector3 rhs) {
    // Later lines read lhs.x and lhs.y, so calling this with lhs or rhs equal to this would
    // overwrite inputs before they are used.
    x = lhs.y * rhs.z - lhs.z * rhs.y;
    y = lhs.z * rhs.x - lhs.x * rhs.z;
    z = lhs.x * rhs.y - lhs.y * rhs.x;
  }

  /**
   * Returns a String representation of this Vector.
   */
  final public String toString()
  {
    return "("+x+", "+y+", "+z+")";
  }

} // End class Vector3
