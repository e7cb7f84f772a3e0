/*
 * Row-major 3x3 float matrix stored in a flat array, where element (row, col) sits at index
 * row*3+col, so (1,2) is index 5. setColumn writes a vector down one column, and toString prints
 * the rows separated by the platform line separator.
 */
package unnamed;

public final class Matrix3
{
	private float values[] = new float[9];	
	
	public final float get(final int row, final int col) {
		return this.values[row * 3 + col];		
	}
	
	public final void set(final int row, final int col, final float value) {
		this.values[row * 3 + col] = value;
	}
	
	public final void setColumn(final int col, final Vector3 v) {
		this.set(0, col, v.getX());
		this.set(1, col, v.getY());
		this.set(2, col, v.getZ());
	}

	@Override
	public String toString() {
		String d = System.getProperty("line.separator");
		return
			"("
			+ this.get(0, 0) + ", " + this.get(0, 1) + ", " + this.get(0, 2) + d
			+ this.get(1, 0) + ", " + this.get(1, 1) + ", " + this.get(1, 2) + d
			+ this.get(2, 0) + ", " + this.get(2, 1) + ", " + this.get(2, 2)
			+ ")";
	}
}
