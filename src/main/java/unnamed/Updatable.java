package unnamed;

/**
 * Told by a Context after each drag step.
 */
public interface Updatable {
   public void update();
}
