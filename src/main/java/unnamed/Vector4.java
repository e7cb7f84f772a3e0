package unnamed;

/**
 * Four plain float components.
 */
public final class Vector4 {
  public float x;
  public float y;
  public float z;
  public float w;
}
