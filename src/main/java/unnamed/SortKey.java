package unnamed;

/**
* POJO, data holder: a model column and its sort order.
* 
* <p>It is a simple Java class, not a Java bean!
* 
* 
*/
final class SortKey {
	
	/**
	 * Order -1 sorts descending, any other nonzero value ascending; 0 is never added.
	 */
	int column, order;

	public SortKey(int columnIndex, int sortOrder) {
		column = columnIndex;
		order = sortOrder;
	}

}
