package unnamed;

/**
 * An encrypted form of the board format that requires a password.
 */
public final class AkuShaperBrxFormat extends BoardFormat {

	@Override
	public final String getName() {
		return "Aku Shaper BRX";
	}

	@Override
	public final String getExtension() {
		return ".brx";
	}

	@Override
	public final BoardReader2 createReader() {
		// Reading and writing both prompt for a password, so neither can run without a user
		// interface.
		return new BrxBoardReader();
	}
	@Override
	public final BoardWriter createWriter() {
		return new BrxBoardWriter();
	}
}
