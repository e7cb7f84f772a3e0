package unnamed;

/**
 * A version of the board format that is stored as XML text.
 */
public final class AkuShaperXmlFormat extends BoardFormat {

	@Override
	public final String getName() {
		return "Aku Shaper XML";
	}

	@Override
	public final String getExtension() {
		// Uses the same ".brd" extension as the plain format.
		return ".brd";
	}

	@Override
	public final BoardReader2 createReader() {
		return new XmlBoardReader();
	}

	@Override
	public final BoardWriter createWriter() {
		return new XmlBoardWriter();
	}
}
