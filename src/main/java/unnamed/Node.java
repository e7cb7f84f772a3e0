/*
 * Abstract base whose subclasses implement collect into a point list, visit with a matrix, start
 * and stop.
 */
package unnamed;

import java.util.List;

public abstract class Node {
	public abstract void collect(Vector3 c, Vector3 d, List pointList, Context context);
	
	public abstract void visit(Matrix4 matrix4);
	
	public abstract void start();
	
	public abstract void stop();
}
