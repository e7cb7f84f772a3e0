/*
 * Row-major 4x4 float matrix stored in a flat 16-entry array, where element (row, col) sits at
 * index row*4+col, so (2,3) is index 11. Callers fill it with setIdentity and set, copy it with
 * copyFrom, and combine two matrices with multiply.
 */
package unnamed;

public final class Matrix4
{
	private float values[] = new float[16];
	
	public final void setIdentity() {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				if (i == j) {
					this.set(i, j, 1.0f);
				}
				else {
					this.set(i, j, 0.0f);
				}
			}
		}
	}
	
	public final void copyFrom(final Matrix4 matrix) {
		float[] vs = this.values;
		float[] mvs = matrix.values;
		
		for (int i = 0; i < vs.length; i++) {
			vs[i] = mvs[i];
		}
	}
	
	public final float get(final int row, final int col) {
		return this.values[row * 4 + col];		
	}
	
	public final void set(final int row, final int col, final float value) {
		this.values[row * 4 + col] = value;
	}
	
	/**
	 * Sets this = lhs · rhs by summing row i of lhs times column j of rhs. This must not be lhs or
	 * rhs, because entries are overwritten while later sums still read them.
	 */
	public final void multiply(final Matrix4 lhs, final Matrix4 rhs) {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				float value = 0.0f;
				for (int k = 0; k < 4; k++) {
					value = value + lhs.get(i, k) * rhs.get(k, j);					
				}				
				this.set(i, j, value);
			}
		}
	}
	
	@Override
	public String toString() {
		String d = System.getProperty("line.separator");
		return 
		  "("
		  +this.get(0,0)+", "+this.get(0,1)+", "+this.get(0,2)+", "+this.get(0,3)+d
		  +this.get(1,0)+", "+this.get(1,1)+", "+this.get(1,2)+", "+this.get(1,3)+d
		  +this.get(2,0)+", "+this.get(2,1)+", "+this.get(2,2)+", "+this.get(2,3)+d
		  +this.get(3,0)+", "+this.get(3,1)+", "+this.get(3,2)+", "+this.get(3,3)
		  +")";
	}
}
