package unnamed;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads and writes the plain text board file (.brd), its password protected form (.brx) and the
 * outline (.otl), profile (.pro) and slice (.slc) part files.
 * <p>
 * The text is line based. The first line names the content and its version: "board 1",
 * "outline 1", "profile 1" or "slice 1". Every other line is a key, one space, and the value. Text
 * runs to the end of the line, with backslash, newline and carriage return written as \\, \n and
 * \r; a text that is null is not written. Numbers are written as Double.toString writes them, so
 * they always use a dot. A missing key leaves the field as a new HullModel has it, and an unknown
 * key is skipped. A curve is the line "curve role kind maxX points guides" (role outline, deck,
 * bottom or base) followed by one line "x y h1x h1y h2x h2y smooth" per control point (start
 * point, incoming handle, outgoing handle) and one line "x y" per guide point. A slice is the line
 * "slice position points guides" followed by the same kind of lines.
 * <p>
 * A .brx file holds the same text encrypted with AES-GCM under a key derived from the password by
 * PBKDF2: 16 bytes of salt, 12 bytes of nonce, then the cipher text.
 */
public final class BoardFileCodec {

	private static final int VERSION = 1;

	private static final String ALGORITHM = "AES/GCM/NoPadding";
	private static final int SALT_LENGTH = 16;
	private static final int NONCE_LENGTH = 12;
	private static final int ITERATIONS = 65536;

	private BoardFileCodec() {
	}

	// ------------------------------------------------------------------ boards

	/**
	 * Reads a plain text board. Throws BadBoardException "Bad checksum" when the serial number
	 * fails its check, and a message starting "IllegalArgumentException" for a number that cannot
	 * be read.
	 */
	public static HullModel readBoard(InputStream stream) throws IOException, BadBoardException {
		BoardReader in = new BoardReader(new char[0],
				new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)), false);
		HullModel board;
		try {
			board = parseBoard(in);
			if (!board.hasValidChecksum()) {
				throw new BadBoardException("Bad checksum");
			}
		} catch (RuntimeException e) {
			throw badBoard(e);
		}
		return board;
	}

	/**
	 * Reads a .brx board with the given password key. A wrong key gives BadBoardException.
	 */
	public static HullModel readBoard(InputStream stream, String key) throws IOException, BadBoardException {
		return readBoard(new ByteArrayInputStream(decrypt(stream.readAllBytes(), key)));
	}

	/**
	 * Writes the plain text board.
	 */
	public static void write(HullModel board, OutputStream stream) {
		PrintWriter out = new PrintWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
		writeBoard(board, out);
		out.flush();
	}

	/**
	 * Writes the board encrypted with the given password key, as a .brx.
	 */
	public static void write(HullModel board, OutputStream stream, String key) throws IOException {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		write(board, text);
		stream.write(encrypt(text.toByteArray(), key));
		stream.flush();
	}

	/**
	 * Writes a .brx file. The file is only opened once the whole content is ready.
	 */
	public static void writeBrx(HullModel board, File file, String key) throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		write(board, content, key);
		Files.write(file.toPath(), content.toByteArray());
	}

	/**
	 * Reads a board file of any format, with the steps BoardReader2.openBoard adds.
	 */
	public static HullModel readBoardFile(File file) throws IOException, ParserConfigurationException,
			SAXException, BadBoardException {
		return BoardReader2.openBoard(file);
	}

	/**
	 * Like readBoardFile, but any failure is logged and gives null.
	 */
	public static HullModel readBoardQuietly(File file) {
		try {
			return readBoardFile(file);
		} catch (Exception e) {
			AppContext.log.log(Level.WARNING, "Unable to read board " + file, e);
			return null;
		}
	}

	// ------------------------------------------------------------------ part files

	public static void writeOutline(Spline outline, File file) throws IOException {
		PartWriter part = new PartWriter("outline");
		writeCurve(part.out, "outline", outline);
		part.writeTo(file);
	}

	public static void writeProfile(Spline deck, Spline bottom, File file) throws IOException {
		PartWriter part = new PartWriter("profile");
		writeCurve(part.out, "deck", deck);
		writeCurve(part.out, "bottom", bottom);
		part.writeTo(file);
	}

	public static void writeSlice(Station slice, File file) throws IOException {
		PartWriter part = new PartWriter("slice");
		writeSlice(part.out, slice);
		part.writeTo(file);
	}

	/**
	 * The outline is stretched to the given board length.
	 */
	public static Spline readOutline(File file, double boardLength) throws IOException, BadBoardException {
		BoardReader in = openPart(file, "outline");
		try {
			String[] curve = nextBlock(in.reader, "curve");
			return curve == null ? null : readCurve(curve, in.reader, boardLength);
		} catch (RuntimeException e) {
			throw badBoard(e);
		} finally {
			in.reader.close();
		}
	}

	/**
	 * Returns the deck (waterline) and bottom (keel) curves, stretched to the given board length.
	 */
	public static Spline[] readProfiles(File file, double boardLength) throws IOException, BadBoardException {
		BoardReader in = openPart(file, "profile");
		try {
			Spline[] curves = new Spline[2];
			String[] curve;
			while ((curve = nextBlock(in.reader, "curve")) != null) {
				if ("deck".equals(curve[0])) {
					curves[0] = readCurve(curve, in.reader, boardLength);
				} else if ("bottom".equals(curve[0])) {
					curves[1] = readCurve(curve, in.reader, boardLength);
				}
			}
			return curves;
		} catch (RuntimeException e) {
			throw badBoard(e);
		} finally {
			in.reader.close();
		}
	}

	public static Station readSliceFile(File file) throws IOException, BadBoardException {
		BoardReader in = openPart(file, "slice");
		try {
			String[] slice = nextBlock(in.reader, "slice");
			return slice == null ? null : readSlice(slice, in.reader);
		} catch (RuntimeException e) {
			throw badBoard(e);
		} finally {
			in.reader.close();
		}
	}

	// ------------------------------------------------------------------ writing

	private static void writeBoard(HullModel b, PrintWriter out) {
		b.timestamp = System.currentTimeMillis();
		out.println("board " + VERSION);
		text(out, "name", b.boardName);
		text(out, "notes", b.boardNotes);
		text(out, "owner", b.boardOwner);
		text(out, "catalog", b.catalogNumber);
		text(out, "serial", b.serialNumber);
		text(out, "title", b.title);
		text(out, "subtitle", b.subtitle);
		text(out, "extra", b.extraInfo);
		text(out, "comments", b.comments);
		text(out, "spare-name", b.spareName);
		out.println("mode " + b.getMode());
		out.println("timestamp " + b.timestamp);
		out.println("reserved " + b.reservedA + " " + b.reservedB);
		text(out, "curve-type", b.curveType == null ? null : b.curveType.name());
		out.println("enabled " + b.enabled);
		numbers(out, "length", b.boardLength);
		numbers(out, "width", b.totalWidth);
		numbers(out, "thickness", b.maxDifference);
		numbers(out, "offsets", b.offsetF, b.offsetG, b.offsetH);
		numbers(out, "y-offset", b.getYOffset());
		numbers(out, "spares", b.spareQ, b.spareR, b.spareS, b.spareT, b.spareU, b.spareV, b.spareW);

		FinLayout fins = b.getMaterial();
		numbers(out, "fins", fins.start.getX(), fins.start.getY(), fins.end.getX(), fins.end.getY(),
				fins.weight, fins.offset, fins.length, fins.width, fins.height);
		numbers(out, "center-fin", fins.centerFrontX, fins.centerBackX, fins.centerDepth);
		numbers(out, "side-fins", fins.sideFrontPoint.getX(), fins.sideFrontPoint.getY(),
				fins.sideBackPoint.getX(), fins.sideBackPoint.getY(), fins.sideDepth, fins.splayAngle);

		// machine and cut settings
		text(out, "blank", b.fileName);
		text(out, "units", b.units);
		numbers(out, "bow", b.bowPoint);
		numbers(out, "stern", b.sternPoint);
		numbers(out, "keel-point", b.keelPoint);
		numbers(out, "anchor", b.anchorPoint);
		numbers(out, "translation", b.translation);
		numbers(out, "rotation", b.rotation);
		numbers(out, "stretch", b.stretch);
		numbers(out, "length-offset", b.lengthOffset);
		numbers(out, "waterline-offset", b.waterlineOffset);
		numbers(out, "trim", b.trim);
		numbers(out, "angles", b.bowAngle, b.tiltAngle, b.getRakeAngle(), b.minClearance);
		numbers(out, "centre", b.getCentreX(), b.getCentreY(), b.getCentreZ());
		numbers(out, "bounds", b.getLeftBound(), b.getRightBound(), b.getTopBound(), b.getBottomBound());
		numbers(out, "extra-stringer", b.getCachedWidth(), b.getCachedDepth());
		out.println("cuts " + b.sectionCount + " " + b.stationCount + " " + b.frameCount + " " + b.pointCount
				+ " " + b.curveDegree);
		out.println("speeds " + b.gridCount + " " + b.segmentCount + " " + b.knotCount + " " + b.layerCount
				+ " " + b.getGridIndex());
		out.println("double-cuts " + b.isLocked());
		out.println("ends " + b.isSmoothEnds() + " " + b.isClosedEnds());

		writeCurve(out, "outline", b.profileCurve);
		writeCurve(out, "deck", b.waterlineCurve);
		writeCurve(out, "bottom", b.keelCurve);
		writeCurve(out, "base", b.baseCurve);
		if (b.slices != null) {
			for (Iterator it = b.slices.iterator(); it.hasNext();) {
				writeSlice(out, (Station) it.next());
			}
		}
		out.println("end");
	}

	private static void writeCurve(PrintWriter out, String role, Spline curve) {
		if (curve == null) {
			return;
		}
		List points = curve.getPointList();
		List guides = curve.getGuideList().points;
		out.println("curve " + role + " " + curve.getCurveCount() + " " + curve.getLength() + " " + points.size()
				+ " " + guides.size());
		writePoints(out, points, guides);
	}

	private static void writeSlice(PrintWriter out, Station slice) {
		List points = slice.getPointList();
		List guides = slice.getGuideList().points;
		out.println("slice " + slice.getX3() + " " + points.size() + " " + guides.size());
		writePoints(out, points, guides);
	}

	private static void writePoints(PrintWriter out, List points, List guides) {
		for (Iterator it = points.iterator(); it.hasNext();) {
			BezierCurve p = (BezierCurve) it.next();
			out.println(p.getStartPoint().getX() + " " + p.getStartPoint().getY() + " "
					+ p.getHandle1().getX() + " " + p.getHandle1().getY() + " "
					+ p.getHandle2().getX() + " " + p.getHandle2().getY() + " " + p.isSmooth());
		}
		for (Iterator it = guides.iterator(); it.hasNext();) {
			GuidePoint g = (GuidePoint) it.next();
			out.println(g.point.getX() + " " + g.point.getY());
		}
	}

	private static void text(PrintWriter out, String key, String value) {
		if (value == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(key).append(' ');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else {
				sb.append(c);
			}
		}
		out.println(sb);
	}

	private static void numbers(PrintWriter out, String key, double... values) {
		if (values == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(key);
		for (int i = 0; i < values.length; i++) {
			sb.append(' ').append(values[i]);
		}
		out.println(sb);
	}

	// ------------------------------------------------------------------ reading

	private static HullModel parseBoard(BoardReader in) throws IOException, BadBoardException {
		checkHeader(in.firstLine, "board");
		HullModel b = new HullModel();
		List slices = new ArrayList();
		String line;
		while ((line = in.reader.readLine()) != null) {
			int space = line.indexOf(' ');
			String key = space < 0 ? line : line.substring(0, space);
			String value = space < 0 ? "" : line.substring(space + 1);
			String[] v = value.split(" ");
			switch (key) {
			case "name": b.boardName = unescape(value); break;
			case "notes": b.boardNotes = unescape(value); break;
			case "owner": b.boardOwner = unescape(value); break;
			case "catalog": b.catalogNumber = unescape(value); break;
			case "serial": b.serialNumber = unescape(value); break;
			case "title": b.title = unescape(value); break;
			case "subtitle": b.subtitle = unescape(value); break;
			case "extra": b.extraInfo = unescape(value); break;
			case "comments": b.comments = unescape(value); break;
			case "spare-name": b.spareName = unescape(value); break;
			case "mode": b.setMode(Integer.parseInt(value)); break;
			case "timestamp": b.timestamp = Long.parseLong(value); break;
			case "reserved": b.reservedA = Integer.parseInt(v[0]); b.reservedB = Integer.parseInt(v[1]); break;
			case "curve-type": b.curveType = UnitSystem.valueOf(value); break;
			case "enabled": b.enabled = Boolean.parseBoolean(value); break;
			case "length": b.boardLength = number(value); break;
			case "width": b.totalWidth = number(value); break;
			case "thickness": b.maxDifference = number(value); break;
			case "offsets": b.offsetF = number(v[0]); b.offsetG = number(v[1]); b.offsetH = number(v[2]); break;
			case "y-offset": b.setYOffset(number(value)); break;
			case "spares":
				b.spareQ = number(v[0]); b.spareR = number(v[1]); b.spareS = number(v[2]); b.spareT = number(v[3]);
				b.spareU = number(v[4]); b.spareV = number(v[5]); b.spareW = number(v[6]);
				break;
			case "fins": b.setMaterial(new FinLayout(numbers(v))); break;
			case "center-fin": {
				FinLayout fins = b.getMaterial();
				fins.centerFrontX = number(v[0]); fins.centerBackX = number(v[1]); fins.centerDepth = number(v[2]);
				break;
			}
			case "side-fins": {
				FinLayout fins = b.getMaterial();
				fins.sideFrontPoint.setLocation(number(v[0]), number(v[1]));
				fins.sideBackPoint.setLocation(number(v[2]), number(v[3]));
				fins.sideDepth = number(v[4]); fins.splayAngle = number(v[5]);
				break;
			}
			case "blank": b.fileName = unescape(value); break;
			case "units": b.units = unescape(value); break;
			case "bow": b.bowPoint = numbers(v); break;
			case "stern": b.sternPoint = numbers(v); break;
			case "keel-point": b.keelPoint = numbers(v); break;
			case "anchor": b.anchorPoint = numbers(v); break;
			case "translation": b.translation = numbers(v); break;
			case "rotation": b.rotation = number(value); break;
			case "stretch": b.stretch = number(value); break;
			case "length-offset": b.lengthOffset = number(value); break;
			case "waterline-offset": b.waterlineOffset = number(value); break;
			case "trim": b.trim = number(value); break;
			case "angles":
				b.bowAngle = number(v[0]); b.tiltAngle = number(v[1]); b.setRakeAngle(number(v[2]));
				b.minClearance = number(v[3]);
				break;
			case "centre": b.setCentreX(number(v[0])); b.setCentreY(number(v[1])); b.setCentreZ(number(v[2])); break;
			case "bounds":
				b.setLeftBound(number(v[0])); b.setRightBound(number(v[1])); b.setTopBound(number(v[2]));
				b.setBottomBound(number(v[3]));
				break;
			case "extra-stringer": b.setCachedWidth(number(v[0])); b.setCachedDepth(number(v[1])); break;
			case "cuts":
				b.sectionCount = Integer.parseInt(v[0]); b.stationCount = Integer.parseInt(v[1]);
				b.frameCount = Integer.parseInt(v[2]); b.pointCount = Integer.parseInt(v[3]);
				b.curveDegree = Integer.parseInt(v[4]);
				break;
			case "speeds":
				b.gridCount = Integer.parseInt(v[0]); b.segmentCount = Integer.parseInt(v[1]);
				b.knotCount = Integer.parseInt(v[2]); b.layerCount = Integer.parseInt(v[3]);
				b.setGridIndex(Integer.parseInt(v[4]));
				break;
			case "double-cuts": b.setLocked(Boolean.parseBoolean(value)); break;
			case "ends": b.setSmoothEnds(Boolean.parseBoolean(v[0])); b.setClosedEnds(Boolean.parseBoolean(v[1])); break;
			case "curve": {
				Spline curve = readCurve(v, in.reader, -1);
				if ("outline".equals(v[0])) {
					b.profileCurve = curve;
				} else if ("deck".equals(v[0])) {
					b.waterlineCurve = curve;
				} else if ("bottom".equals(v[0])) {
					b.keelCurve = curve;
				} else if ("base".equals(v[0])) {
					b.baseCurve = curve;
				}
				break;
			}
			case "slice": slices.add(readSlice(v, in.reader)); break;
			default: break;
			}
		}
		in.reader.close();
		b.slices = slices;
		// Sets each slice's size from the curves at its position, as the other readers do.
		b.recomputeSlices();
		return b;
	}

	/**
	 * v holds the fields after "curve": role, kind, maxX, point count, guide count. A length of 0
	 * or more replaces maxX, which stretches the curve to it.
	 */
	private static Spline readCurve(String[] v, BufferedReader reader, double length) throws IOException {
		List points = new ArrayList();
		List guides = new ArrayList();
		readPoints(reader, Integer.parseInt(v[3]), Integer.parseInt(v[4]), points, guides);
		return new Spline(length < 0 ? number(v[2]) : length, points, Integer.parseInt(v[1]), guides);
	}

	/**
	 * v holds the fields after "slice": position, point count, guide count.
	 */
	private static Station readSlice(String[] v, BufferedReader reader) throws IOException {
		List points = new ArrayList();
		List guides = new ArrayList();
		readPoints(reader, Integer.parseInt(v[1]), Integer.parseInt(v[2]), points, guides);
		return new Station(number(v[0]), points, guides);
	}

	private static void readPoints(BufferedReader reader, int pointCount, int guideCount, List points, List guides)
			throws IOException {
		for (int i = 0; i < pointCount; i++) {
			String[] p = nextLine(reader).split(" ");
			points.add(new BezierCurve(number(p[0]), number(p[1]), number(p[2]), number(p[3]), number(p[4]),
					number(p[5]), Boolean.parseBoolean(p[6]), false));
		}
		for (int i = 0; i < guideCount; i++) {
			String[] p = nextLine(reader).split(" ");
			guides.add(new GuidePoint(new Point2D.Double(number(p[0]), number(p[1]))));
		}
	}

	private static String nextLine(BufferedReader reader) throws IOException {
		String line = reader.readLine();
		if (line == null) {
			throw new IllegalArgumentException("Board file ends inside a curve");
		}
		return line;
	}

	/**
	 * Skips to the next line with the given key and returns the fields after it, or null at the end.
	 */
	private static String[] nextBlock(BufferedReader reader, String key) throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.startsWith(key + " ")) {
				return line.substring(key.length() + 1).split(" ");
			}
		}
		return null;
	}

	private static BoardReader openPart(File file, String kind) throws IOException, BadBoardException {
		BoardReader in = new BoardReader(new char[0], new BufferedReader(
				new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)), false);
		try {
			checkHeader(in.firstLine, kind);
		} catch (BadBoardException e) {
			in.reader.close();
			throw e;
		}
		return in;
	}

	private static void checkHeader(String firstLine, String kind) throws BadBoardException {
		if (firstLine == null || !firstLine.matches(kind + " [0-9]+")) {
			throw new BadBoardException("Not " + (kind.startsWith("o") ? "an " : "a ") + kind + " file");
		}
		if (Integer.parseInt(firstLine.substring(kind.length() + 1)) > VERSION) {
			throw new BadBoardException("The " + kind + " file is from a newer version");
		}
	}

	private static double number(String s) {
		return Double.parseDouble(s);
	}

	private static double[] numbers(String[] v) {
		double[] values = new double[v.length];
		for (int i = 0; i < v.length; i++) {
			values[i] = number(v[i]);
		}
		return values;
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char next = s.charAt(++i);
				sb.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Callers tell a number that cannot be read by a message starting "IllegalArgumentException".
	 */
	private static BadBoardException badBoard(RuntimeException e) {
		if (e instanceof IllegalArgumentException) {
			return new BadBoardException("IllegalArgumentException: " + e.getMessage());
		}
		return new BadBoardException(e.toString());
	}

	// ------------------------------------------------------------------ .brx

	private static CipherContext createCipher(String password, byte[] salt) throws GeneralSecurityException {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
		byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 128)).getEncoded();
		return new CipherContext(Cipher.getInstance(ALGORITHM), new SecretKeySpec(key, "AES"), ALGORITHM);
	}

	private static byte[] encrypt(byte[] text, String password) throws IOException {
		SecureRandom random = new SecureRandom();
		byte[] salt = new byte[SALT_LENGTH];
		byte[] nonce = new byte[NONCE_LENGTH];
		random.nextBytes(salt);
		random.nextBytes(nonce);
		try {
			CipherContext context = createCipher(password, salt);
			context.cipher.init(Cipher.ENCRYPT_MODE, context.key, new GCMParameterSpec(128, nonce));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(salt);
			out.write(nonce);
			out.write(context.cipher.doFinal(text));
			return out.toByteArray();
		} catch (GeneralSecurityException e) {
			throw new IOException("Unable to encrypt the board: " + e.getMessage(), e);
		}
	}

	private static byte[] decrypt(byte[] data, String password) throws BadBoardException {
		if (data.length < SALT_LENGTH + NONCE_LENGTH) {
			throw new BadBoardException("Not a brx file");
		}
		byte[] salt = new byte[SALT_LENGTH];
		System.arraycopy(data, 0, salt, 0, SALT_LENGTH);
		try {
			CipherContext context = createCipher(password, salt);
			context.cipher.init(Cipher.DECRYPT_MODE, context.key,
					new GCMParameterSpec(128, data, SALT_LENGTH, NONCE_LENGTH));
			int start = SALT_LENGTH + NONCE_LENGTH;
			return context.cipher.doFinal(data, start, data.length - start);
		} catch (GeneralSecurityException e) {
			// A wrong password fails the authentication tag.
			throw new BadBoardException("Password incorrect");
		}
	}

	/**
	 * Collects a part file in memory, so a failure leaves no partial file.
	 */
	private static final class PartWriter {
		final ByteArrayOutputStream content = new ByteArrayOutputStream();
		final PrintWriter out = new PrintWriter(new OutputStreamWriter(content, StandardCharsets.UTF_8));

		PartWriter(String kind) {
			out.println(kind + " " + VERSION);
		}

		void writeTo(File file) throws IOException {
			out.println("end");
			out.flush();
			Files.write(file.toPath(), content.toByteArray());
		}
	}
}
