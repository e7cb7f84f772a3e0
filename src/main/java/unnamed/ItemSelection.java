/*
 * Pairs an array of Vector3 items with an int index array, storing both as passed.
 */
package unnamed;

public final class ItemSelection {
	public Vector3[] items;
	public int[] indices;

	ItemSelection(Vector3[] items, int[] indices) {
		this.items = items;
		this.indices = indices;
	}
}
