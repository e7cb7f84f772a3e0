/*
 * Serializes a hull model into an XML document by building a DOM tree and streaming it out with an
 * identity transform. writeBoard stores the model and a fresh Document in fields, then builds the
 * board, geometry, accessories, vendor settings and meta sections in that order. The private
 * helpers all create their nodes through that same Document. Curves become flat point lists in
 * cubic-bezier order with their guide points beside them, and every attribute passes through one
 * formatter, so floating-point numbers print with a dot and at most six decimals. Because the
 * helpers read the two fields, one writer instance handles one writeBoard call at a time.
 */
package unnamed;

import java.awt.geom.Point2D;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * XML representation of the design: the settings, curves, etc. needed to reproduce a design.
 * </p>
 */
public class BoardXmlWriter extends BoardWriter {
    /**
     * Replaced on every writeBoard call. createElement, and so every helper, depends on it, so the
     * helpers work only while writeBoard runs.
     */
    private Document document; //document to write
    /**
     * Set first so that every getter call below reads the same model instance.
     */
    private HullModel board; //actual data to write

    @Override
    public final void writeBoard(HullModel board, OutputStream stream) throws ParserConfigurationException, TransformerException {
        this.board = board;
        // A new empty Document per call, so nodes from an earlier write are never carried over.
        this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

        Element root = createElement("board");
        {
            // A fixed format marker on the root, not taken from the model.
            addAttribute(root, "version", "1.0");
            addAttribute(root, "generated-by", "akushaper");

            Element geometry = createElement("geometry");
            {
                //values
                addAttribute(geometry, "length", this.board.updateSheer(true));
                // Primitive getter results are autoboxed, so double values pass through the
                // six-decimal formatting in addAttribute.
                addAttribute(geometry, "width", this.board.getTotalWidth());
                addAttribute(geometry, "thickness", this.board.getMaxDifference());
                addAttribute(geometry, "volume", this.board.getVolume());

                //outline curve
                geometry.appendChild(createCurve("outline", this.board.getProfileCurve(), "xy"));

                //stringer
                Element profile = createElement("profile");
                {
                    addAttribute(profile, "strategy", "stringer");

                    // Both profiles are labelled xz. createCurve stores the projection only as an
                    // attribute, and the points keep their own x and y values.
                    profile.appendChild(createCurve("upper-profile", this.board.buildWaterlineCurve(), "xz"));
                    profile.appendChild(createCurve("lower-profile", this.board.getKeelCurve(), "xz"));
                }
                geometry.appendChild(profile);

                //slices
                Element slices = createElement("slices");
                {
                    // Each Station is passed to createCurve as a Path. Its position is then added
                    // as an x attribute on the returned element, alongside the definition and
                    // support children.
                    for (Station slice : (List<Station>) this.board.getSlices()) {
                        Element sliceEl = createCurve("slice", slice, "yz");
                        addAttribute(sliceEl, "x", slice.getX3());
                        slices.appendChild(sliceEl);
                    }
                }
                geometry.appendChild(slices);
            }
            root.appendChild(geometry);

            //accessories
            Element accessories = createElement("accessories");
            {
                Element fins = createElement("fins");
                {
                    // The fin setup is fixed text and is not read from the model.
                    addAttribute(fins, "setup", "thruster");
                }
                accessories.appendChild(fins);
            }
            root.appendChild(accessories);

            //vendor
            Element vendor = createElement("vendor");
            {
                // Two empty child elements under vendor. Only the settings element built below
                // gets content.
                vendor.appendChild(createElement("dsd"));

                vendor.appendChild(createElement("shape3d")); //shape3d
            }

            //akushaper
            Element akushaper = createElement("akushaper");
            {
                Element machineSettings = createElement("machine-settings");
                {
                    Element struts = createElement("struts");
                    {
                        // addCoordinates reads indexes 0 to 2, so the bow and stern arrays must
                        // each hold at least three values.
                        struts.appendChild(createStrut(this.board.getBowPoint()));
                        struts.appendChild(createStrut(this.board.getSternPoint()));
                    }
                    machineSettings.appendChild(struts);

                    Element actuators = createElement("actuators");
                    {
                        // Three actuator elements in fixed x, y, z order, each carrying only an x
                        // attribute with its centre value.
                        actuators.appendChild(createActuator(this.board.getCentreX()));
                        actuators.appendChild(createActuator(this.board.getCentreY()));
                        actuators.appendChild(createActuator(this.board.getCentreZ()));
                    }
                    machineSettings.appendChild(actuators);
                }
                akushaper.appendChild(machineSettings);

                //cut settings
                Element cutSettings = createElement("cut-settings");
                {
                    // The path attribute gets the units value. Each attribute in this section is
                    // paired with one getter as written, so keep each name and its getter together
                    // when editing.
                    addAttribute(cutSettings, "path", this.board.getUnits());

                    //blank
                    Element blank = createElement("blank");
                    {
                        addAttribute(blank, "path", this.board.getFileName());
                        addAttribute(blank, "pivot", this.board.getRotation());
                        // The anchor array must have three entries, which are written as x, y and
                        // z.
                        addCoordinates(blank, this.board.getAnchorPoint());
                    }
                    cutSettings.appendChild(blank);

                    //board
                    Element boardPivot = createElement("board");
                    {
                        addAttribute(boardPivot, "pivot", this.board.getStretch());
                        addCoordinates(boardPivot, this.board.getTranslation());
                    }
                    cutSettings.appendChild(boardPivot);

                    //cuts
                    Element cut = createElement("cuts");
                    {
                        addAttribute(cut, "top", this.board.getSectionCount());
                        addAttribute(cut, "top-shoulder", this.board.getStationCount());
                        addAttribute(cut, "rail", this.board.getPointCount());
                        addAttribute(cut, "bottom-rail", this.board.getCurveDegree());
                        addAttribute(cut, "bottom", this.board.getFrameCount());
                    }
                    cutSettings.appendChild(cut);

                    //double cuts
                    Element doubleCut = createElement("double-cuts");
                    {
                        // A boolean becomes "true" or "false" through String.valueOf, because
                        // addAttribute formats only Float and Double.
                        addAttribute(doubleCut, "enabled", this.board.isLocked());
                        addAttribute(doubleCut, "top-dy", this.board.getLeftBound());
                        addAttribute(doubleCut, "top-dz", this.board.getRightBound());
                        addAttribute(doubleCut, "bottom-dy", this.board.getTopBound());
                        addAttribute(doubleCut, "bottom-dz", this.board.getBottomBound());
                    }
                    cutSettings.appendChild(doubleCut);

                    //extra stringer
                    Element extraStringer = createElement("extra-stringer");
                    {
                        addAttribute(extraStringer, "top", this.board.getCachedWidth());
                        addAttribute(extraStringer, "bottom", this.board.getCachedDepth());
                    }
                    cutSettings.appendChild(extraStringer);

                    //speeds
                    Element speed = createElement("speeds");
                    {
                        addAttribute(speed, "regular", this.board.getGridCount());
                        addAttribute(speed, "stringer-top", this.board.getKnotCount());
                        addAttribute(speed, "stringer-bottom", this.board.getLayerCount());
                        addAttribute(speed, "rail", this.board.getGridIndex());
                    }
                    cutSettings.appendChild(speed);

                    //angles
                    Element angles = createElement("angles");
                    {
                        addAttribute(angles, "safety", this.board.getRakeAngle());
                        addAttribute(angles, "max", this.board.getLengthOffset());
                        addAttribute(angles, "start", this.board.getMinClearance());
                        addAttribute(angles, "stop-top", this.board.getBowAngle());
                        addAttribute(angles, "stop-bottom", this.board.getTiltAngle());
                    }
                    cutSettings.appendChild(angles);
                }
                akushaper.appendChild(cutSettings);
            }
            // The settings element is nested inside vendor, and vendor is attached to root only
            // after that. The sections therefore come out as geometry, accessories, vendor, meta.
            vendor.appendChild(akushaper);
            root.appendChild(vendor);

            //meta
            Element metaData = createElement("meta");
            {
                //comments character data
                CDATASection comments = this.document.createCDATASection("");
                {
                    //set text content if exists
                    String text = this.board.getComments();
                    // With null comments the CDATA section stays empty, so the comments element is
                    // always written.
                    if (text != null) {
                        comments.setTextContent(text);
                    }
                }
                Element commentsElement = createElement("comments");
                commentsElement.appendChild(comments);

                //comments tag
                metaData.appendChild(commentsElement);
            }
            {
                //model
                Element model = createElement("model");
                addAttribute(model, "name", this.board.getBoardOwner());
                // Fields with no model source are written as empty strings, so each element keeps
                // a fixed set of attributes.
                addAttribute(model, "surfer", "");
                addAttribute(model, "url", "");
                metaData.appendChild(model);

                //author
                Element author = createElement("author");
                addAttribute(author, "name", this.board.getBoardName());
                addAttribute(author, "company", "");
                addAttribute(author, "url", "");
                metaData.appendChild(author);

                //customer
                Element customer = createElement("customer");
                addAttribute(customer, "name", this.board.getBoardNotes());
                addAttribute(customer, "height", "");
                addAttribute(customer, "weight", "");
                addAttribute(customer, "skill", "");
                metaData.appendChild(customer);
            }
            root.appendChild(metaData);
        }
        this.document.appendChild(root);

        //Use a Transformer for output
        TransformerFactory tFactory = TransformerFactory.newInstance();
        // With no stylesheet the transformer copies the DOM unchanged to the stream. This method
        // does not close the stream.
        Transformer transformer = tFactory.newTransformer();

        DOMSource source = new DOMSource(this.document);
        StreamResult result = new StreamResult(stream);
        transformer.transform(source, result);
    }

    /**
     * Builds an element named tag with two children: a definition holding the path's Bezier points
     * and a support holding its guide points.
     */
    private Element createCurve(String tag, Path path, String projection) {
        Element board = createElement(tag);
        {
            //create definition
            Element definition = createElement("definition");
            {
                addAttribute(definition, "projection", projection);
                addAttribute(definition, "format", "cubic-bezier");

                // These are compared by reference in the loop, so they must be the same objects
                // that the point list returns.
                BezierCurve firstCurve = path.getFirstCurve();
                BezierCurve lastCurve = path.getLastCurve();

                //process points
                for (BezierCurve curve : (List<BezierCurve>) path.getPointList()) {
                    //get grouped elements
                    List<Element> group = new ArrayList<Element>();
                    {
                        //get the 3 points to export
                        Point2D.Double anchor = curve.getStartPoint();
                        Point2D.Double handleIn = curve.getHandle1();
                        Point2D.Double handleOut = curve.getHandle2();

                        //handleIn: export point if curve is not first
                        if (curve != firstCurve) {
                            // The first curve has no incoming handle. For three curves the output
                            // is anchor, out; in, anchor, out; in, anchor, which gives seven
                            // points. A single curve is both first and last and yields only its
                            // anchor.
                            group.add(createPoint("point", handleIn));
                        }

                        //anchor
                        Element anchorEl = createPoint("point", anchor);
                        // The smooth flag is recorded on the anchor only, never on the handles.
                        addAttribute(anchorEl, "continuous", curve.isSmooth());
                        group.add(anchorEl);

                        //handleOut: export point if curve is not last
                        if (curve != lastCurve) {
                            // The last curve's outgoing handle is skipped, mirroring the first
                            // curve's incoming one.
                            group.add(createPoint("point", handleOut));
                        }
                    }

                    //write point group
                    for (Element element : group) {
                        // The in, anchor, out order keeps each anchor between its own handles in
                        // the flat point list.
                        definition.appendChild(element);
                    }
                }
            }
            board.appendChild(definition);

            //create support
            Element support = createElement("support");
            {
                // Guide points go in a separate support element so they never mix into the
                // definition's point sequence.
                support.appendChild(createGuidePoints(path));
            }
            board.appendChild(support);
        }
        return board;
    }

    private Element createGuidePoints(Path path) {
        //guide-points
        Element guidePoints = createElement("guide-points");
        {
            // If iterator() returns null, the loop ends at once and leaves an empty guide-points
            // element.
            Iterator<GuidePoint> iterator = path.getGuideList().iterator();

            //guide-points
            while (iterator != null && iterator.hasNext()) {
                GuidePoint guide = iterator.next();

                //create guide-point
                Element guidePoint = createPoint("guide-point", guide.point);
                // color is always empty; only the coordinates come from the guide.
                addAttribute(guidePoint, "color", "");

                //add new guide-point
                guidePoints.appendChild(guidePoint);
            }
        }
        return guidePoints;
    }

    private Element createPoint(String tag, Point2D point) {
        // Only x and y are written. The tag name tells curve points apart from guide points.
        Element newPoint = createElement(tag);
        addAttribute(newPoint, "x", point.getX());
        addAttribute(newPoint, "y", point.getY());
        return newPoint;
    }

    /**
     * point must hold at least three values, read as x, y and z.
     */
    private Element createStrut(double[] point) {
        Element element = createElement("strut");
        addCoordinates(element, point);
        return element;
    }

    private Element createActuator(double position) {
        Element element = createElement("actuator");
        addAttribute(element, "x", position);
        return element;
    }

    private Element createElement(String name) {
        return this.document.createElement(name);
    }

    /**
     * Float and Double are written with up to six fraction digits and no grouping: 12.3456789
     * becomes "12.345679", 2.0 becomes "2" and 1234567.5 stays "1234567.5". Null becomes an empty
     * attribute, and any other value uses String.valueOf.
     */
    private static void addAttribute(Element element, String name, Object value) {
        if (value instanceof Float || value instanceof Double) {
            // Locale.ROOT symbols fix the decimal separator to a dot whatever the default locale
            // is.
            final DecimalFormat formatter = new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.ROOT));
            formatter.setGroupingUsed(false);
            value = String.valueOf(formatter.format(value)); //reformat number
        }

        element.setAttribute(name, (value == null) ? "" : String.valueOf(value)); //set attribute
    }

    /**
     * Reads indexes 0, 1 and 2 as x, y and z. A shorter array throws
     * ArrayIndexOutOfBoundsException before z is set.
     */
    private static void addCoordinates(Element element, double[] point) {
        addAttribute(element, "x", point[0]);
        addAttribute(element, "y", point[1]);
        addAttribute(element, "z", point[2]);
    }
}
