/*
 * Three priority levels declared LOW, MID, HIGH, with ordinals 0 to 2.
 */
package unnamed;

public enum Priority
{
        LOW(), MID(), HIGH();
    private Priority()
    {
    }
}
