package unnamed;

/**
 * The shaper, rider and model of a board, held as first, second and third. A null part leaves that
 * field of the board unchanged when the triple is written.
 */
public final class StringTriple {

	public String first;
	public String second;
	public String third;

	public StringTriple() {
	}

	public StringTriple(String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	/**
	 * Starts from the board's current shaper, rider and model.
	 */
	public StringTriple(BoardEntry board) {
		this(board.getTitle(), board.getAuthor(), board.getPlace());
	}

}
