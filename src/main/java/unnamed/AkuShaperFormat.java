/*
 * Ties the name "Aku Shaper" and the extension ".brd" to a new AkuBoardReader and AkuBoardWriter,
 * which both go through BoardFileCodec.
 */
package unnamed;

/**
 * The plain Aku Shaper board format.
 */
public final class AkuShaperFormat extends BoardFormat {

	@Override
	public final String getName() {
		return "Aku Shaper";
	}

	@Override
	public final String getExtension() {
		return ".brd";
	}

	@Override
	public final BoardReader2 createReader() {
		return new AkuBoardReader();
	}

	@Override
	public final BoardWriter createWriter() {
		return new AkuBoardWriter();
	}
}
