package unnamed;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helper for reading the elements of an XML board document into a board
 * model. It is the parser used when no version specific parser can be loaded.
 */
public final class XmlBoardParser {
	Document document;
	HullModel board;

	/**
	 * Get the slices from the document and create a board position slice list
	 * in the model.
	 */
	final void readSlices() {
		// getElementsByTagName searches all descendants, so any nested slice element also becomes
		// a slice.
		List<Station> slices = new ArrayList<Station>();

		for (Element slice : (List<Element>) getElements("slice")) {
			Station newSlice = new Station(getDoubleAttribute(slice, "x"));
			readDefinition(slice, newSlice);
			// Shifts the points to start at 0 and sets the bounds the slice is sized from.
			newSlice.normalizeY();
			slices.add(newSlice);
		}

		board.setSlices(slices);
	}

	/**
	 * Read the path definition.
	 * 
	 * @param curve
	 * @param path
	 */
	final void readDefinition(Element curve, Path path) {
		List<BezierCurve> beziers = new ArrayList<BezierCurve>();

		Element definition = findElement("definition", curve);
		
		List<Element> points = findElements("point", definition);

		// Points come in groups of three and the index steps to each middle point. Its neighbours
		// are used as the control points, falling back to the point itself at either end.
		for (int p = 0; p < points.size(); p += 3) {
			Element point = points.get(p);

			Point2D.Double location = getPoint2d(point);
			Point2D.Double prior = p == 0 ? getPoint2d(point) : getPoint2d(points
					.get(p - 1));
			Point2D.Double next = p == points.size() - 1 ? getPoint2d(point)
					: getPoint2d(points.get(p + 1));

			BezierCurve bz = new BezierCurve(location, prior, next);
			bz.setSmooth(getBooleanAttribute(point, "continuous"));
			beziers.add(bz);
		}

		path.setPointList(beziers);

		Element support = findElement("support", curve);
		
		readSupports(support, path);
	}

	/**
	 * Applies each guide point of the support element to the path.
	 * 
	 * @param support
	 * @param path
	 */
	private void readSupports(Element support, Path path) {
		Element child = findElement("guide-points", support);
		
		// Only element children are read; text and comment nodes between guide points are
		// skipped.
		List<?> nodes = toList(child.getChildNodes());

		for (Object node : nodes) {
			if (!(node instanceof Element)) {
				continue;
			}
			Element element = (Element) node;
			path.addGuidePoint(getDoubleAttribute(element, "x"),
					getDoubleAttribute(element, "y"));
		}
	}

	private static List toList(NodeList list) {
		ArrayList nodes = new ArrayList();
		
		for (int i = 0; i < list.getLength(); i++) {
			nodes.add(list.item(i));
		}
		
		return nodes;
	}

	/**
	 * Retrieve the first element of the document with the given name.
	 * @param name
	 * 
	 * @return the first matching element.
	 */
	final Element getElement(String name) {
		List nodes = getElements(name);
		return (Element) nodes.get(0);
	}

	static Element findElement(String name, Element parent) {
		List nodes = findElements(name, parent);
		// Returns null when nothing matches, unlike getElement, which throws.
		return nodes.size() == 0 ? null : (Element) nodes.get(0);
	}

	/**
	 * Retrieve all elements from the document with name keyword.
	 * 
	 * @param name
	 * 
	 * @return a list of nodes.
	 */
	private List getElements(String name) {
		return findElements(name, document.getDocumentElement());
	}

	private static List findElements(String name, Element parent) {
		NodeList children = parent.getElementsByTagName(name);
		List nodes = toList(children);
		return nodes;
	}

	static int getIntAttribute(Element element, String name) {
		// An absent attribute gives an empty string, which makes the parse throw
		// NumberFormatException; the boolean version returns false instead.
		return Integer.parseInt(element.getAttribute(name));
	}

	static double getDoubleAttribute(Element element, String name) {
		return Double.parseDouble(element.getAttribute(name));
	}

	static boolean getBooleanAttribute(Element element, String name) {
		return Boolean.parseBoolean(element.getAttribute(name));
	}

	static double[] getVector3(Element element) {
		double[] result = new double[3];
		result[0] = getDoubleAttribute(element, "x");
		result[1] = getDoubleAttribute(element, "y");
		result[2] = getDoubleAttribute(element, "z");
		return result;
	}

	private static Point2D.Double getPoint2d(Element point) {
		return new Point2D.Double(getDoubleAttribute(point, "x"),
				getDoubleAttribute(point, "y"));
	}

}
