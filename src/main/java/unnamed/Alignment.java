package unnamed;

/**
 * Side of the slice view that is kept aligned when the slice changes.
 */
public enum Alignment
{
    NEITHER,
    LEFT,
    RIGHT
}
