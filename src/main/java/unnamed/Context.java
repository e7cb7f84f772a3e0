/*
 * Base for pointer interaction handlers: subclasses implement pick, hover, unhover, press and
 * release, while drag by default calls update on each registered Updatable in the order it was
 * added.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class Context {
	private List listeners;
	
	public Context() {
		listeners = new LinkedList();
	}
	
	/**
	 * Duplicates are kept, so a listener added twice is updated twice per drag.
	 */
	public final boolean addListener(Updatable listener) {
		return listeners.add(listener);
	}
	
	public abstract void pick(Vector3 previousArg, Vector3 currentArg,
		List segments);
	
	public abstract void hover(MathUtil array);
	
	public abstract void unhover();
	
	public abstract void press(MathUtil array);
	
	public void drag(Vector3 previousArg, Vector3 currentArg) {
		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			Updatable listener = (Updatable)iterator.next();
			listener.update();
		}
	}
	
	public abstract void release();
}
