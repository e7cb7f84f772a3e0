/*
 * Parses an XML board into a HullModel. The stream becomes a DOM document with external entities
 * and external DTDs turned off, and the root's version attribute picks an XmlBoardParser. That
 * parser's lookup helpers then fill in the curves, size, slices, an optional akushaper block of
 * machine and cut settings, and the meta details. Missing required elements surface as runtime
 * exceptions, not as BadBoardException.
 */
package unnamed;

import static unnamed.XmlBoardParser.findElement;
import static unnamed.XmlBoardParser.getBooleanAttribute;
import static unnamed.XmlBoardParser.getDoubleAttribute;
import static unnamed.XmlBoardParser.getIntAttribute;
import static unnamed.XmlBoardParser.getVector3;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The XmlBoardReader reads boards stored as XML files.
 */
public final class XmlBoardReader extends BoardReader2 {
	/**
	 * Set by each readBoard call before getVersion reads it, so parsing must come first.
	 */
	private Document document;

	@Override
	public final HullModel readBoard(InputStream stream) throws IOException,
			ParserConfigurationException, SAXException {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// board files need no external entities or external DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputSource source = new InputSource(stream);
		document = builder.parse(source);

		// A version of "1.0", for example, makes createParser try the class name ending in
		// Version1p0.
		XmlBoardParser parser = createParser(getVersion());
		// Both fields must be set before any parser lookup, since getElement searches this
		// document and readSlices fills this board.
		parser.document = document;
		parser.board = new HullModel();
		HullModel board = parser.board;

		// getElement takes the first match at any depth and throws IndexOutOfBoundsException when
		// there is none. So geometry, outline, profile, upper-profile, lower-profile, accessories
		// and meta are all required.
		Element geometry = parser.getElement("geometry");
		Element profile = parser.getElement("outline");
		Spline centerLine = new Spline(0);
		parser.readDefinition(profile, centerLine);
		board.setProfileCurve(centerLine);

		Element upperProfile = parser.getElement("profile");
		
		String strategy = upperProfile.getAttribute("strategy");

		upperProfile = parser.getElement("upper-profile");
		Spline path = new Spline(1);
		parser.readDefinition(upperProfile, path);
		board.setWaterlineCurveWithSync(path, false);

		upperProfile = parser.getElement("lower-profile");
		path = new Spline(1);
		parser.readDefinition(upperProfile, path);
		board.setKeelCurveWithSync(path, false);

		AppContext.log.warning("Forcing outline/profile to length/width. Should recalculate instead.");
		// Length and width come from the geometry attributes, not from the curves just read, hence
		// the warning above.
		board.setLengthFromPosition(
				getDoubleAttribute(geometry, "length"), false);

		board.setTotalWidth(
				getDoubleAttribute(geometry, "width"));

		// readSlices replaces the board's slice list with one Station per slice element, placed by
		// its x attribute and with Y normalized.
		parser.readSlices();
		// Sizes the slices and the thickness from the curves, as the text reader does.
		board.recomputeSlices();
		board.computeMaxDifference();

		Element accessories = parser.getElement("accessories");

		// Unlike getElement, findElement returns null when nothing matches, and that is what lets
		// this block be skipped.
		Element akuShaper = findElement("akushaper", document.getDocumentElement());
		// Machine and cut settings are optional. Inside this block every child element is
		// required.
		if (akuShaper != null) {
			Element machineSettings = findElement("machine-settings", akuShaper);

			Element struts = findElement("struts", machineSettings);//$NON-NLS-1$
			// Struts are taken in document order, the first to the bow point and the second to the
			// stern point. With fewer than two, NodeList.item returns null and getVector3 throws
			// NullPointerException.
			NodeList list = struts.getElementsByTagName("strut");
			Element strut1 = (Element) list.item(0);
			Element strut2 = (Element) list.item(1);

			board.setBowPoint(getVector3(strut1));
			board.setSternPoint(getVector3(strut2));

			Element actuators = findElement("actuators", machineSettings);//$NON-NLS-1$
			// The x attributes of the first, second and third actuator set centre X, Y and Z; x
			// values 1, 2 and 3 give (1, 2, 3).
			list = actuators.getElementsByTagName("actuator");
			Element actuator1 = (Element) list.item(0);
			Element actuator2 = (Element) list.item(1);
			Element actuator3 = (Element) list.item(2);

			board.setCentreX(
					getDoubleAttribute(actuator1, "x"));
			board.setCentreY(
					getDoubleAttribute(actuator2, "x"));
			board.setCentreZ(
					getDoubleAttribute(actuator3, "x"));

			Element cutSettings = findElement("cut-settings", akuShaper);//$NON-NLS-1$

			board.setUnits(cutSettings.getAttribute("path"));

			Element blank = findElement("blank", cutSettings);//$NON-NLS-1$

			board.setFileName(blank
					.getAttribute("path"));

			board.setRotation(
					getDoubleAttribute(blank, "pivot"));

			board.setAnchorPoint(getVector3(blank));

			Element board2 = findElement("board", cutSettings);//$NON-NLS-1$

			board.setStretch(
					getDoubleAttribute(board2, "pivot"));

			board.setTranslation(getVector3(board2));

			// A missing integer attribute comes back from getAttribute as an empty string, so
			// Integer.parseInt throws NumberFormatException.
			Element cuts = findElement("cuts", cutSettings);

			board.setFrameCount(
					getIntAttribute(cuts, "bottom"));
			board.setCurveDegree(
					getIntAttribute(cuts, "bottom-rail"));
			board.setPointCount(
					getIntAttribute(cuts, "rail"));
			board.setStationCount(
					getIntAttribute(cuts, "top-shoulder"));
			board.setSectionCount(
					getIntAttribute(cuts, "top"));

			Element doubleCuts = findElement("double-cuts", cutSettings);//$NON-NLS-1$

			// Boolean.parseBoolean is true only for "true", ignoring case; otherwise the four
			// bounds below are never read.
			board.setLocked(
					getBooleanAttribute(doubleCuts, "enabled"));
			if (board.isLocked()) {
				board.setLeftBound(
						getDoubleAttribute(doubleCuts, "top-dy"));
				board.setRightBound(
						getDoubleAttribute(doubleCuts, "top-dz"));
				board.setTopBound(
						getDoubleAttribute(doubleCuts, "bottom-dy"));
				board.setBottomBound(
						getDoubleAttribute(doubleCuts, "bottom-dz"));
			}

			Element extraStringer = findElement("extra-stringer",
					cutSettings);

			// extra-stringer is the only optional child here; when it is absent, the cached width
			// and depth keep the new model's values.
			if (extraStringer != null) {
				board.setCachedWidth(
						getDoubleAttribute(extraStringer, "top"));
				board.setCachedDepth(
						getDoubleAttribute(extraStringer, "bottom"));
			}

			Element speeds = findElement("speeds", cutSettings);//$NON-NLS-1$

			board.setGridCount(
					getIntAttribute(speeds, "regular"));
			board.setLayerCount(
					getIntAttribute(speeds, "stringer-bottom"));
			board.setKnotCount(
					getIntAttribute(speeds, "stringer-top"));
			board.setGridIndex(
					getIntAttribute(speeds, "rail"));

			Element angles = findElement("angles", cutSettings);//$NON-NLS-1$

			board.setLengthOffset(
					getDoubleAttribute(angles, "max"));
			board.setRakeAngle(
					getDoubleAttribute(angles, "safety"));
			board.setMinClearance(
					getDoubleAttribute(angles, "start"));
			board.setBowAngle(
					getDoubleAttribute(angles, "stop-top"));
			board.setTiltAngle(
					getDoubleAttribute(angles, "stop-bottom"));
		}

		Element meta = parser.getElement("meta");

		// author, customer, model and comments must each exist under meta; a missing one leaves
		// child null, and the next call throws NullPointerException.
		Element child = findElement("author", meta);
		board.setBoardName(child.getAttribute("name"));

		child = findElement("customer", meta);
		board.setBoardNotes(child.getAttribute("name"));

		child = findElement("model", meta);
		board.setBoardOwner(child.getAttribute("name"));

		child = findElement("comments", meta);
		board.setComments(child.getTextContent());

		return parser.board;
	}

	/**
	 * Creates the appropriate version of parser, falling back to the default
	 * parser when none can be loaded.
	 * 
	 * @param string
	 *            The version of board
	 * 
	 * @return a parser appropriate for that version
	 */
	private static XmlBoardParser createParser(String string) {
		XmlBoardParser parser = null;

		try {
			// Dots in the version become "p", so "2.1" yields the name ending in
			// XMLBoardReaderVersion2p1. That class is loaded by name and built with its
			// no-argument constructor.
			String className = "hui.surf.io.readers.aku.XMLBoardReaderVersion"
					+ string.replace(".", "p");

			parser = (XmlBoardParser) Class.forName(className).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			parser = new XmlBoardParser();
		}

		AppContext.log.info("XMLBoardReader parsing version " + string
				+ " with " + parser);

		return parser;
	}

	/**
	 * Retrieve the board version from the parsed document.
	 * 
	 * @return board version
	 */
	private final String getVersion() {		
		Element element = document.getDocumentElement();
		String value = null;

		try {
			value = element.getAttribute("version");
		} catch (NumberFormatException e) {
			value = "1.0";
		}

		return value;
	}
}
