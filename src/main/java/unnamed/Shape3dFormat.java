package unnamed;

/**
 * The Shape3D format; it can only be read.
 */
public final class Shape3dFormat extends BoardFormat {

	@Override
	public final String getName() {
		return "Shape3D";
	}

	@Override
	public final String getExtension() {
		return ".s3d";
	}

	@Override
	public final BoardReader2 createReader() {
		return new Shape3dBoardReader();
	}

	@Override
	public final BoardWriter createWriter() {
		// The format cannot be written; callers receive null.
		return null;
	}
}
