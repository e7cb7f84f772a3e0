package unnamed;

/**
 * The DSD format; it can only be read.
 */
public final class DsdFormat extends BoardFormat {
	@Override
	public final String getName() {
		return "DSD";
	}

	@Override
	public final String getExtension() {
		return ".srf";
	}

	@Override
	public final BoardReader2 createReader() {
		return new DsdBoardReader();
	}

	@Override
	public final BoardWriter createWriter() {
		// The format cannot be written; callers receive null.
		return null;
	}
}
