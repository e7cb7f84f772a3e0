/*
 * Static helpers that share no state. They cover triangle-mesh geometry (per-face normals and a
 * line/triangle hit test), cubic and quadratic root finding with Newton refinement, and
 * least-squares cubic Bezier fitting. They also format centimetres as inches, set up SpringLayout
 * grids and OpenGL line state, and do plain file, JSON and HTTP I/O. The longest path loads a
 * Board from an XML document or a little-endian binary file: raw coordinates become ControlPoint
 * lists, the lists become Spline curves and Station slices, and then endpoint matching, slice
 * recomputation, shifting and rail adjustment run in a fixed order. Many failures are printed or
 * logged and turned into null, false or a partly filled result rather than thrown.
 */
package unnamed;

import groovy.util.Node;
import groovy.util.NodeList;
import groovy.util.XmlParser;

import java.awt.Component;
import java.awt.Container;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Pattern;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.swing.JDialog;
import javax.swing.Spring;
import javax.swing.SpringLayout;
import javax.xml.parsers.ParserConfigurationException;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.xml.sax.SAXException;

/**
 * Collection of miscellaneous utility methods for the application.
 */
public class MathUtil 
{
	public Context picker;
	public unnamed.Node mesh;
	public HitResult hitRecord;

	/**
	 * Computes constant per-triangle normals for a raw triangle mesh.
	 * 
	 * @param vertices
	 * 		The vertex positions of the mesh.
	 * @param indices
	 * 		Three vertex indices per triangle.
	 * @return
	 * 		An IndexedMesh containing one normal per triangle and, for each entry of indices,
	 * 		the index of the normal of its triangle.
	 * 		If the function fails, it will return a null IndexedMesh 
	 */
	public static ItemSelection computeFacetedNormals(Vector3[] vertices, int[] indices)
	{
		// A triangle list needs exactly three indices per face; any remainder rejects the whole
		// input with null instead of ignoring the tail.
		if(indices.length % 3 != 0)
		{
			System.err.println("NormalCalc.computeFacetedNormals: numIndices wasn't divisible by 3, so it can't possibly represent a set of triangles");
			return null;
		}
		Vector3 p1;
		Vector3 p2;
		Vector3 p3;
		// There is one normal per face, so normals.length is indices.length / 3, while
		// normalIndices mirrors indices so each corner points at its face's normal. Example: six
		// indices give two normals and normalIndices {0,0,0,1,1,1}.
		Vector3[] normals = new Vector3[indices.length / 3];
		int[] normalIndices = new int[indices.length];
		// v1 and v2 are scratch edge vectors reused on every iteration; only the normal is freshly
		// allocated, because it is stored in the result.
		Vector3 v1 = new Vector3();
		Vector3 v2 = new Vector3();

		// i walks the index array in steps of three while n counts faces, so n always equals i /
		// 3.
		for(int i = 0, n = 0; i < indices.length; i += 3, ++n)
		{
			int indexi = indices[i];
			int indexip = indices[i+1];
			int indexip2 = indices[i+2];
			// Every corner is range-checked before use; one bad index aborts the whole computation
			// with null, so no partial mesh is ever returned.
			if(indexi < 0 || indexi >= vertices.length ||
					indexip < 0 || indexip >= vertices.length ||
					indexip2 < 0 || indexip2 >= vertices.length)
			{
				System.err.println("NormalCalc.computeFacetedNormals: ERROR: vertex index out of bounds or no end of triangle index found");
				return null;
			}

			p1 = vertices[indexi];
			p2 = vertices[indexip];
			p3 = vertices[indexip2];
			// The normal is (p2 - p1) x (p3 - p1), so its direction follows the winding order:
			// swapping two corners of a face flips its normal.
			v1.subtractInto(p2, p1);
			v2.subtractInto(p3, p1);
			Vector3 normal = new Vector3();
			normal.crossInto(v1, v2);
			normal.normalize();
			normals[n] = normal;

			normalIndices[i] = n;
			normalIndices[i+1] = n;
			normalIndices[i+2] = n;
		}

		return new ItemSelection(normals, normalIndices);
	}

	/**
	 * Intersects the line e + t*d with the triangle p0, p1, p2.
	 * 
	 * @return 0 if the triangle or the equation system is degenerate,
	 * 		1 if the line passes outside the triangle,
	 * 		2 if it hits the triangle; rec then holds the point and t.
	 */
	public static int computeTriangleUv(Vector3 e, Vector3 d, Vector3 p0, Vector3 p1, Vector3 p2, HitResult rec)
	{
		// eps is the tolerance for short edges, for the inside/outside tests and for the
		// consistency checks below; it is an absolute length, not scaled by the triangle's size.
		final float eps = 0.001f;

		// Find vectors for two edges sharing "p0"
		Vector3 u0 = new Vector3(p0);
		Vector3 edge1 = new Vector3();
		edge1.subtractInto(p1, u0);
		Vector3 edge2 = new Vector3();
		edge2.subtractInto(p2, u0);

		// Compute u vector and check validity of triangle
		Vector3 u = new Vector3(edge1);
		Vector3 v = new Vector3(edge2);
		// u becomes the unit direction of edge1; a first edge shorter than eps makes the triangle
		// degenerate and returns 0.
		if(u.length() < eps)
			return 0;
		u.normalize();
		// Orthogonalize
		Vector3 proj = new Vector3(u);
		// Gram-Schmidt step: removing v's component along u leaves v perpendicular to u within the
		// triangle's plane; if almost nothing is left, edge2 is nearly parallel to edge1 and the
		// triangle is degenerate.
		proj.scale(u.dot(v));
		v.subtractInPlace(proj);
		if(v.length() < eps)
			return 0;
		v.normalize();

		// Build linear equations system with variables a, b, t
		// (e + t*d = u0 + a*u + b*v)
		Vector3 w = new Vector3();
		w.subtractInto(e, u0);

		// The columns u, v and -d form the matrix of a*u + b*v - t*d = w, where w = e - p0;
		// solving it gives the in-plane coordinates (a, b) and the line parameter t.
		Matrix3 m = new Matrix3();
		m.setColumn(0, u);
		m.setColumn(1, v);
		Vector3 dneg = new Vector3(d);
		dneg.scale(-1);
		m.setColumn(2, dneg);

		boolean good = true;
		// inv is the same object as m, so the inverse overwrites m in place; this works only
		// because adj is filled entirely from the old m before the loop below writes anything.
		Matrix3 inv = m;
		// Determinant by cofactor expansion along row 0; only an exact zero counts as singular and
		// returns 0.
		float det = m.get(0, 0)
			* (m.get(1, 1) * m.get(2, 2) - m.get(2, 1) * m.get(1, 2))
			+ m.get(0, 1)
			* (m.get(2, 0) * m.get(1, 2) - m.get(1, 0) * m.get(2, 2))
			+ m.get(0, 2)
			* (m.get(1, 0) * m.get(2, 1) - m.get(2, 0) * m.get(1, 1));
		if(det == 0)
			good = false;
		else
		{
			Matrix3 adj = new Matrix3();

			// adj holds the cofactor matrix; the transposed read in the loop below turns it into
			// the adjugate, and dividing by det gives the inverse.
			adj.set(0, 0, m.get(1, 1)
					* m.get(2, 2) - m.get(2, 1) * m.get(1, 2));
			adj.set(0, 1, m.get(2, 0) * m.get(1, 2) - m.get(1, 0) * m.get(2, 2));
			adj.set(0, 2, m.get(1, 0) * m.get(2, 1) - m.get(2, 0) * m.get(1, 1));

			adj.set(1, 0, m.get(2, 1) * m.get(0, 2) - m.get(0, 1) * m.get(2, 2));
			adj.set(1, 1, m.get(0, 0) * m.get(2, 2) - m.get(2, 0) * m.get(0, 2));
			adj.set(1, 2, m.get(2, 0) * m.get(0, 1) - m.get(0, 0) * m.get(2, 1));

			adj.set(2, 0, m.get(0, 1) * m.get(1, 2) - m.get(1, 1) * m.get(0, 2));
			adj.set(2, 1, m.get(1, 0) * m.get(0, 2) - m.get(0, 0) * m.get(1, 2));
			adj.set(2, 2, m.get(0, 0) * m.get(1, 1) - m.get(1, 0) * m.get(0, 1));

			for(int i = 0; i < 3; i++)
			{
				for(int j = 0; j < 3; j++)
				{
					inv.set(i, j, adj.get(j, i) / det);
				}
			}
			good = true;
		}

		// Compute barycentric coordinate
		if(!good)
			return 0;

		// w2 = inverse(m) * w, so w2 = (a, b, t): the hit point's coordinates along u and v, and
		// the parameter along d.
		Vector3 w2 = new Vector3();
		w2.setComponents(m.get(0, 0) * w.getX() + m.get(0, 1) * w.getY() + m.get(0, 2) * w.getZ(),
				m.get(1, 0) * w.getX() + m.get(1, 1) * w.getY() + m.get(1, 2) * w.getZ(),
				m.get(2, 0) * w.getX() + m.get(2, 1) * w.getY() + m.get(2, 2) * w.getZ());

		// u and v are 2D barycentric coordinates
		Point2D.Float uv = new Point2D.Float(w2.getX(), w2.getY());

		// The triangle's corners in the orthonormal (u, v) frame: p0 is the origin, p1 sits at
		// (|edge1|, 0), and p2 has a non-zero v coordinate for any triangle that passed the
		// degeneracy checks.
		Point2D.Float[] uv2 = new Point2D.Float[3];
		uv2[0] = new Point2D.Float(0, 0);
		uv2[1] = new Point2D.Float(edge1.dot(u), edge1.dot(v));
		uv2[2] = new Point2D.Float(edge2.dot(u), edge2.dot(v));

		// uv2[1] lies on the u axis
		if(!(Math.abs(uv2[1].y) < eps))
			throw new RuntimeException("Math.abs(uv[1].y()) >= epsilon");

		// Check that uv lies on the same side of each edge as the opposite corner
		for(int i = 0; i < 3; ++i)
		{
			// For each edge crt -> nxt, the point uv must lie on the same side as the remaining
			// corner prv. Values within eps of the edge line count as lying on it, so hits on an
			// edge or a corner are accepted.
			Point2D.Float crtuv = uv2[i];
			Point2D.Float nxtuv = uv2[(i + 1) % 3];
			Point2D.Float prvuv = uv2[(i + 2) % 3];

			float dy = nxtuv.y - crtuv.y;
			float dx = nxtuv.x - crtuv.x;
			float prvdx = crtuv.x - prvuv.x;
			float uvdx = crtuv.x - uv.x;

			boolean sameSide;
			// A nearly vertical edge has no usable slope, so sides are compared by horizontal
			// offset from the edge instead.
			if(Math.abs(dx) < eps)
			{
				sameSide = Math.abs(prvdx) < eps || Math.abs(uvdx) < eps
						|| signOf(prvdx) == signOf(uvdx);
			} else
			{
				// For other edges each offset is the vertical distance from the edge line through
				// crtuv; matching signs mean the same side.
				float slope = dy / dx;
				float prvOffset = prvuv.y - crtuv.y - slope * (prvuv.x - crtuv.x);
				float uvOffset = uv.y - crtuv.y - slope * (uv.x - crtuv.x);
				sameSide = Math.abs(prvOffset) < eps || Math.abs(uvOffset) < eps
						|| signOf(prvOffset) == signOf(uvOffset);
			}

			if(!sameSide)
				return 1;
		}

		// We're in the region. Note that by this point,
		// uv2[2].y() must be non-zero.

		if(!(Math.abs(uv2[2].y) > eps))
			throw new RuntimeException("Math.abs(uv[2].y()) <= epsilon");
		if(!(Math.abs(uv2[1].x) > eps))
			throw new RuntimeException("Math.abs(uv[1].x()) <= epsilon");

		// Converts the frame coordinates (a, b) into edge multiples. b comes only from edge2's v
		// component, so vlng = b / (edge2·v). What remains of a after removing vlng*(edge2·u) is
		// divided by |edge1| to scale edge1, so the point is p0 + s*edge1 + vlng*edge2.
		float vlng = uv.y / uv2[2].y;
		float ulng = uv.x - vlng * uv2[2].x;
		edge1.scale(ulng / uv2[1].x);
		edge2.scale(vlng);

		// u0 started as a copy of p0, so adding the two scaled edges turns it into the hit point
		// handed to rec.
		u0.addInPlace(edge1);
		u0.addInPlace(edge2);

		// At that point, p = u0+edge1*i+edge2*j is near our line
		rec.setPoint(u0);
		// distance holds t, the parameter along d, which is a length only when d has unit length
		// and is negative for a hit behind e. Example: with p0 = (0,0,0), p1 = (1,0,0), p2 =
		// (0,1,0), e = (0.25,0.25,1) and d = (0,0,-1), m is the identity, (a, b, t) = (0.25, 0.25,
		// 1), and the point is (0.25, 0.25, 0).
		rec.distance = w2.getZ();
		return 2;
	}

	/**
	 * Returns 1, -1 or 0 so the side tests can compare signs with ==; an exact zero only matches
	 * another zero, which the eps checks around each call already treat as lying on the edge.
	 */
	private static int signOf(float f)
	{
		if(f > 0)
		{
			return 1;
		} else if(f < 0)
		{
			return -1;
		} else
		{
			return 0;
		}
	}

	//custom spring layout UI helper methods
	private static SpringLayout.Constraints getConstraintsAt(int r, int c, Container parent)
	{
		// Children are read row-major with two per row: index (r << 1) + c, i.e. r*2 + c, so row 1
		// column 0 is child 2.
		SpringLayout layout = (SpringLayout) parent.getLayout();
		Component component = parent.getComponent((r << 1) + c);
		SpringLayout.Constraints res = layout.getConstraints(component);
		return res;
	}

	/**
	 * Lays out the first six children of parent as a fixed 3-row, 2-column grid with 5-pixel
	 * padding. Each column takes its widest cell's width and each row its tallest cell's height.
	 * parent must use SpringLayout and have at least six children.
	 */
	public static void makeCompactGrid(Container parent)
	{
		SpringLayout l;
		try
		{
			// Only a ClassCastException is caught, so a parent with some other layout gets a
			// message and is left unchanged.
			l = (SpringLayout) parent.getLayout();
		} catch (ClassCastException exc)
		{
			System.err.println("The first argument to makeCompactGrid must use SpringLayout.");
			return;
		}

		Spring pad = Spring.constant(5);
		int rows = 3;
		int cols = 2;

		//Align all cells in each column and make them the same width.
		Spring x = pad;
		// x is a running Spring: after column c it equals pad plus, for every column so far, its
		// width plus pad. Example: widths 80 and 120 put column 0 at 5 and column 1 at 90, and
		// leave x at 215.
		for (int c = 0; c < cols; c++)
		{
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++)
			{
				width = Spring.max(width, getConstraintsAt(r, c, parent).getWidth());
			}
			for (int r = 0; r < rows; r++)
			{
				SpringLayout.Constraints constraints = getConstraintsAt(r, c, parent);
				constraints.setX(x);
				constraints.setWidth(width);
			}
			x = Spring.sum(x, Spring.sum(width, pad));
		}

		//Align all cells in each row and make them the same height.
		Spring y = pad;
		// Rows repeat the column pattern vertically, building y from the tallest cell in each row.
		for (int r = 0; r < rows; r++)
		{
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++)
			{
				height = Spring.max(height, getConstraintsAt(r, c, parent).getHeight());
			}
			for (int c = 0; c < cols; c++)
			{
				SpringLayout.Constraints constraints = getConstraintsAt(r, c, parent);
				constraints.setY(y);
				constraints.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, pad));
		}

		//Set the parent's size.
		SpringLayout.Constraints pCons = l.getConstraints(parent);
		// Pinning the parent's SOUTH and EAST edges to the final y and x makes the container cover
		// the whole grid plus the trailing padding.
		pCons.setConstraint(SpringLayout.SOUTH, y);
		pCons.setConstraint(SpringLayout.EAST, x);
	}


	//parser helper methods
	private static Node getChildNode(Node parent, String name)
	{
		// Takes the first child element with this name; there is no null check, so a missing
		// element surfaces as an exception from the list lookup rather than as null.
		return (Node) getChildNodes(parent, name).get(0);
	}

	/**
	 * Follows names from index num to the end, descending one child level per entry. Example:
	 * {"Board", "Outline", "Bezier3d"} with num 0 walks parent -> Board -> Outline -> Bezier3d;
	 * num must be a valid index into names.
	 */
	private static Node getNestedNode(Node parent, String[] names, int num)
	{
		if (num == (names.length - 1))
			return getChildNode(parent, names[names.length - 1]);
		else
			return getNestedNode(getChildNode(parent, names[num]), names, num + 1);
	}

	private static NodeList getChildNodes(Node parent, String name)
	{
		return (NodeList) parent.get(name);
	}

	private static String getNodeText(Node node)
	{
		// An element's value list holds its text first when it has any; an element with no content
		// gives an empty string here.
		if (((List) node.value()).size() > 0)
			return (String) ((List) node.value()).get(0);
		else
			return "";
	}

	/**
	 * Constructs a Board from an XML file source.
	 * 
	 * @param is An InputStream to the input file.
	 * @return A Board containing all the data from the file.
	 */
	public static HullModel parseBoardXml(InputStream is)
	{
		// The board is filled field by field as the document is read. Any missing element or
		// unparsable number stops the method with an exception, and only a DeckComputed value of 0
		// reaches a return.
		HullModel board = new HullModel();
		Node xml = null;

		// Configuration and SAX failures become BoardParseException, while an IOException is
		// rethrown unchanged through sneakyThrow even though this method declares no checked
		// exception.
		try
		{
			XmlParser parser = new XmlParser();
			// board files don't use external entities
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			is = new EntityInputStream(is);
			// Bytes pass through EncodingInputStream, then a default-charset InputStreamReader,
			// then a BufferedReader before parsing.
			Reader is2 = new InputStreamReader(is);
			Reader is3 = new BufferedReader(is2);
			xml = parser.parse(is3);
		} catch (ParserConfigurationException e)
		{
			throw new BoardParseException("ParserConfigurationException");
		} catch (SAXException e)
		{
			e.printStackTrace();
			throw new BoardParseException("SAXException");
		} catch (IOException e)
		{
			throw sneakyThrow(e);
		}

		// The document root must contain a Board element whose children hold scalar settings as
		// text; Length and Thickness are stored as boardLength and maxDifference.
		Node top = getChildNode(xml, "Board");
		double length = Double.parseDouble(getNodeText(getChildNode(top, "Length")));
		double thickness = Double.parseDouble(getNodeText(getChildNode(top, "Thickness")));
		// width and slice count must be valid numbers
		Double.parseDouble(getNodeText(getChildNode(top, "Width")));
		Integer.parseInt(getNodeText(getChildNode(top, "Number_of_slices")));
		board.setBoardOwner(getNodeText(getChildNode(top, "Name")));
		board.boardName = getNodeText(getChildNode(top, "Author"));

		board.boardLength = length;
		board.maxDifference = thickness;
		board.totalWidth = Double.parseDouble(getNodeText(getChildNode(top, "Width")));

		// The outline's x and y coordinates form the profile curve.
		List outline = parseControlPoints(getNestedNode(xml, new String[]{"Board", "Outline", "Bezier3d"}, 0), "xy");

		// The outline's first and last points are forced onto the axis at x = 0 and x = length. A
		// point within 0.2 of the axis is moved there directly. Otherwise it moves to that x, its
		// handle goes to two thirds of its height, it becomes a corner, and a new axis point is
		// added. Example: a start at height 6 becomes (0, 6) with handle1 (0, 4), preceded by a
		// new point at (0, 0).
		Point2D start = (Point2D) ((BezierCurve) outline.get(0)).getStartPoint();
		Point2D startTan = (Point2D) ((BezierCurve) outline.get(0)).getHandle1();

		//check to see if start segment of profile curve is vertical
		if (start.getY() < .2)
		{
			start.setLocation(0d, 0d);//hacky way of forcing start of profile to be vertically below nose
			startTan.setLocation(0d, 0d);
		} else
		{
			start.setLocation(0, start.getY());
			startTan.setLocation(0, (start.getY() * 2d) / 3d);
			((BezierCurve)outline.get(0)).setSmooth(false);
			outline.add(0, new BezierCurve(0, 0, 0, 0, 0, 0, true, false));
		}

		// The tail is read only after the nose step, so outline.size() already counts any inserted
		// nose point; the same rule then runs with handle2 and x = length.
		Point2D end = (Point2D) ((BezierCurve) outline.get(outline.size() - 1)).getStartPoint();
		Point2D endTan = (Point2D) ((BezierCurve) outline.get(outline.size() - 1)).getHandle2();

		if (end.getY() < .2)
		{
			end.setLocation(length, 0d);//hacky way of forcing end of profile to be vertically below tail
			endTan.setLocation(length, 0d);
		} else
		{
			end.setLocation(length, end.getY());
			endTan.setLocation(length, (end.getY() * 2d) / 3d);
			((BezierCurve)outline.get(outline.size() - 1)).setSmooth(false);
			outline.add(new BezierCurve(length, 0, length, 0, length, 0, true, false));
		}

		Spline profileSpline = new Spline(length, outline, 0);
		board.profileCurve = profileSpline;

		AppContext.log.info("outline is " + profileSpline);

		// The nose and tail rockers are stored as offsetF and offsetH; nothing else in this method
		// reads them.
		double offsetF1 = Double.parseDouble(getNodeText(getChildNode(top, "Nose_rocker")));
		board.offsetF = offsetF1;
		double offsetH = Double.parseDouble(getNodeText(getChildNode(top, "Tail_rocker")));
		board.offsetH = offsetH;

		Node bottomCurve = getNestedNode(xml, new String[]{"Board", "Bottom", "Bezier3d"}, 0);
		// The bottom curve uses x and z and becomes keelCurve, whose endpoints the deck branch
		// below borrows.
		List keel = parseControlPoints(bottomCurve, "xz");
		Spline keelSpline = new Spline(length, keel, 1);
		board.keelCurve = keelSpline;

		AppContext.log.info("bottom is " + keelSpline);

		// Any DeckComputed text other than "0" goes to the else branch, which always throws after
		// reading a base curve.
		String deckComputed = getNodeText(getChildNode(top, "DeckComputed"));

		if (deckComputed.equals("0"))
		{
			HullModel bo = board;
			Node xmldoc = xml;
			List slicesProfiles;

			bo.getBoardLength();

			//parse deck outline
			Node deckProfile = getNestedNode(xmldoc, new String[]{"Board", "Deck", "Bezier3d"}, 0);

			// The deck curve is rebuilt so its first point's handle1 and its last point's handle2
			// sit on the points themselves, leaving only the inner handles active; both ends
			// become non-smooth corners. The ControlPoint arguments are the position, handle1,
			// then handle2.
			List deckcurve = parseControlPoints(deckProfile, "xz");
			BezierCurve firstDeckPoint = (BezierCurve) deckcurve.get(0);
			double x1 = firstDeckPoint.getStartPoint().getX();
			double y1 = firstDeckPoint.getStartPoint().getY();
			double startTanx = firstDeckPoint.getHandle2().getX();
			double startTany = firstDeckPoint.getHandle2().getY();

			deckcurve.remove(0);
			deckcurve.add(0, new BezierCurve(x1, y1, x1, y1, startTanx, startTany, false, false));

			int lastindex = deckcurve.size() - 1;
			BezierCurve lastDeckPoint = (BezierCurve) deckcurve.get(lastindex);
			double x2 = lastDeckPoint.getStartPoint().getX();
			double y2 = lastDeckPoint.getStartPoint().getY();
			double endTanx = lastDeckPoint.getHandle1().getX();
			double endTany = lastDeckPoint.getHandle1().getY();

			deckcurve.remove(lastindex);
			deckcurve.add(new BezierCurve(x2, y2, endTanx, endTany, x2, y2, false, false));

			// The keel's first and last start points are added as extra corners with all handles
			// collapsed, so the waterline curve starts and ends exactly where the keel curve does.
			List bottomList = bo.getKeelCurve().getPointList();
			BezierCurve firstBottomPoint = (BezierCurve) bottomList.get(0);
			double bx = firstBottomPoint.getStartPoint().getX();
			double by = ((BezierCurve) bottomList.get(0)).getStartPoint().getY();
			deckcurve.add(0, new BezierCurve(bx, by, bx, by, bx, by, false, false));

			BezierCurve lastBotPoint = (BezierCurve) bottomList.get(bottomList.size() - 1);
			bx = lastBotPoint.getStartPoint().getX();
			by = lastBotPoint.getStartPoint().getY();
			deckcurve.add(new BezierCurve(bx, by, bx, by, bx, by, false, false));

			Spline finalSpline = new Spline(bo.getBoardLength(), deckcurve, 1);

			board.waterlineCurve = finalSpline;

			//parse slice profiles
			slicesProfiles = parseSliceProfiles(xml, length);
			board.slices = slicesProfiles;

			// Logging slice 4 needs at least five slices, that is Number_of_slices of 5 or more,
			// or get(4) throws.
			AppContext.log.info("sl 4: " + slicesProfiles.get(4));


			//makes endpoints of outline and slices the same!
			HullModel.matchEndpoints(board.getKeelCurve(), board.buildWaterlineCurve());

			// Endpoints are matched before slices are recomputed, and shiftCurvesToMinimum runs
			// only after that, so each step works on curves the previous one has already changed.
			board.recomputeSlices();

			AppContext.log.info("sl 4: " + slicesProfiles.get(4));

			board.shiftCurvesToMinimum();

			// Each of the four point fields gets its own copy of the origin.
			double[] e = new double[]{0, 0, 0};
			board.anchorPoint = e;
			board.bowPoint = e.clone();
			board.sternPoint = e.clone();
			board.keelPoint = e.clone();
			double[] x = new double[]{100f, 0f, 20f};
			board.translation = x;

			// Each station's rail is adjusted once, after shifting, and the slices are recomputed
			// afterwards so they reflect the adjusted rails.
			RailAdjuster c = new RailAdjuster();
			for(Station s : (List<Station>) board.getSlices())
			{
				c.adjustRail(s);
			}

			board.recomputeSlices();
			return board;

		} else
		{
			// The second Thickness element serves as the container of a Bezier3d deck profile; it
			// is stored as baseCurve before the exception, so the board is modified but never
			// returned.
			Node deckRockerRails = (Node) getChildNodes(top, "Thickness").get(1);
			Node deckProfileNode = getNestedNode(deckRockerRails, new String[]{"Bezier3d"}, 0);
			Spline deckProfileSpline = new Spline(length, parseControlPoints(deckProfileNode, "xz"), 1);
			board.baseCurve = deckProfileSpline;
			throw new BoardParseException("No Deck Profile");
		}
	}

	/**
	 * Parses control points from an XML document node.
	 * 
	 * @param pointNode A node containing control points.
	 * @param type How the point values should be interpreted.
	 * @return A List containing the control points parsed from the node.
	 */
	private static List parseControlPoints(Node pointNode, String type)
	{
		// Three parallel lists are read, each under Polygone3d: positions from Control_points,
		// handle1 from Tangents_1 and handle2 from Tangents_2. Entry i of all three forms one
		// control point. The path array is reused by overwriting only its first name.
		String[] path = null;
		Node node = null;

		path = new String[]{ "Control_points" , "Polygone3d" };
		node = getNestedNode(pointNode, path, 0);
		NodeList pointPY = getChildNodes(node, "Point3d");		

		path[0] = "Tangents_1";
		node = getNestedNode(pointNode, path, 0);
		NodeList pointTan1 = getChildNodes(node, "Point3d");

		path[0] = "Tangents_2";
		node = getNestedNode(pointNode, path, 0);
		NodeList pointTan2 = getChildNodes(node, "Point3d");

		List returnCP = new ArrayList();

		// The loop follows the positions list, so each tangent list needs at least as many
		// entries, and a Tangent_type_point_i element must exist for every index. A type above 0
		// marks the point smooth.
		for (int i = 0; i < pointPY.size(); i++)
		{
			int smoothtype = Integer.parseInt(getNodeText(getChildNode(pointNode, "Tangent_type_point_" + i)));
			boolean smooth = smoothtype > 0;

			BezierCurve cp;

			// type picks the two coordinates kept from each 3D point: "xy" keeps x and y, "xz"
			// keeps x and z, and any other value, such as "yz", keeps y and z.
			if("xy".equals(type))
			{
				cp = new BezierCurve(parseXCoord((Node) pointPY.get(i)), parseYCoord((Node) pointPY.get(i)),
						parseXCoord((Node) pointTan1.get(i)), parseYCoord((Node) pointTan1.get(i)), 
						parseXCoord((Node) pointTan2.get(i)), parseYCoord((Node) pointTan2.get(i)),
						smooth, false);
			}
			else if("xz".equals(type))
			{
				cp = new BezierCurve(parseXCoord((Node) pointPY.get(i)), parseZCoord((Node) pointPY.get(i)),
						parseXCoord((Node) pointTan1.get(i)), parseZCoord((Node) pointTan1.get(i)), 
						parseXCoord((Node) pointTan2.get(i)), parseZCoord((Node) pointTan2.get(i)),
						smooth, false);
			}
			else
			{
				cp = new BezierCurve(parseYCoord((Node) pointPY.get(i)), parseZCoord((Node) pointPY.get(i)),
						parseYCoord((Node) pointTan1.get(i)), parseZCoord((Node) pointTan1.get(i)), 
						parseYCoord((Node) pointTan2.get(i)), parseZCoord((Node) pointTan2.get(i)),
						smooth, false);
			}

			returnCP.add(cp);
		}

		return returnCP;
	}

	/**
	 * Parses information from an XML file node containing slice profiles.
	 * 
	 * @param xml A node containing data for the cross-section slices of a board.
	 * @param length The length of the board in cm.
	 * @return A List of Station objects, one for each slice.
	 */
	private static List parseSliceProfiles(Node xml, double length)
	{
		// The list runs nose, interior slices in file order, then tail; the nose and tail stations
		// come from Station.create, not from the document.
		List slices = new ArrayList();
		int numSlices = 0;
		String path = "Board";

		// Number_of_slices includes the nose and tail: with 7, Couples_1 to Couples_5 are read and
		// seven stations are returned.
		numSlices = Integer.parseInt(getNodeText(getNestedNode(xml, new String[]{"Board", "Number_of_slices"}, 0)));

		//nose slice profile
		slices.add(Station.create(0));

		for (int i = 1; i < numSlices - 1; i++)
		{
			Node slice = getNestedNode(xml, new String[]{ path, "Couples_" + i, "Bezier3d" }, 0);

			Node limits = getNestedNode(slice, new String[]{ "Control_points", "Polygone3d" }, 0);

			// A slice's position along the board is the x of its first control point, while the
			// slice curve itself uses y and z.
			double xPos = Double.parseDouble(getNodeText(getNestedNode(limits, new String[]{ "Point3d", "x" }, 0)));

			Station s = new Station(xPos, parseControlPoints(slice, "yz"));

			List cp = s.getPointList();

			// The first point is replaced by a corner at the origin whose handle2 keeps only its
			// horizontal offset, so the cross-section leaves the centre line horizontally.
			Point2D bottomCurveTangent = ((BezierCurve) cp.get(0)).getHandle2();
			cp.remove(0);
			cp.add(0, new BezierCurve(0, 0, 0, 0, bottomCurveTangent.getX(), 0, false, false));

			// The last point moves onto the centre line at its own height and handle1 is flattened
			// to that height, so the section also meets the centre line horizontally at the top.
			BezierCurve railControlPoint = (BezierCurve) cp.get(cp.size() - 1);
			Point2D railControlHandle1 = railControlPoint.getHandle1();
			cp.remove(cp.size() - 1);
			cp.add(new BezierCurve(0, railControlPoint.getStartPoint().getY(),
					railControlHandle1.getX(), railControlPoint.getStartPoint().getY(),
					0, railControlPoint.getStartPoint().getY(), false, false));

			slices.add(new Station(s.getX3(), cp));

		}

		//add tail slice profile
		Station tailSlice = Station.create(length);
		slices.add(tailSlice);

		return slices;
	}

	/**
	 * @param node An XML document node containing x-coordinate data.
	 * @return The parsed value for the x-coordinate.
	 */
	private static double parseXCoord(Node node)
	{
		// Each coordinate helper reads one named child's text and parses it as a double; a missing
		// or non-numeric value throws.
		return Double.parseDouble(getNodeText(getChildNode(node, "x")));
	}

	/**
	 * @param node An XML document node containing y-coordinate data.
	 * @return The parsed value for the y-coordinate.
	 */
	private static double parseYCoord(Node node)
	{
		return Double.parseDouble(getNodeText(getChildNode(node, "y")));
	}

	/**
	 * @param node An XML document node containing z-coordinate data.
	 * @return The parsed value for the z-coordinate.
	 */
	private static double parseZCoord(Node node)
	{
		return Double.parseDouble(getNodeText(getChildNode(node, "z")));
	}

	/**
	 * Parses a BRD file containing the same data as an XML file.
	 * Because of this, the file is parsed based on the bytes that are contained.
	 * 
	 * @param is An InputStream to the input file.
	 * @return A board created from the input file.
	 * @throws IOException If there is an error reading from the input file.
	 */
	public static HullModel readBinaryBoard(InputStream is) throws IOException
	{
		HullModel board = new HullModel();

		// Closing input in the finally block also closes is, so callers cannot reuse the stream
		// afterwards.
		DataInputStream input = new DataInputStream(is);

		try
		{
			final int MAX_BRD_SIZE = (1024 * 1024 * 1);//max 1 MB file size

			byte[] b = new byte[MAX_BRD_SIZE];

			byte[] temp = new byte[500];

			// Everything after this reads from b rather than the stream, and b is a fixed 1 MB
			// buffer whatever this read returned; bytes beyond that limit are never seen.
			input.readNBytes(b, 0, MAX_BRD_SIZE);

			ByteBuffer buf = ByteBuffer.wrap(b);

			// All floats in this format are read little-endian.
			buf.order(ByteOrder.LITTLE_ENDIAN);


			// Three header fields end in distinct terminator bytes and are copied one byte at a
			// time into temp, so a field longer than 500 bytes ends in the catch below. The first
			// field is discarded. The owner drops its terminator and the byte before it (j - 2),
			// and the comments drop only the terminator (k - 1).
			int i = 0;
			do
			{
				buf.get(temp, i, 1);
			} while (temp[i++] != 32);


			int j = 0;
			do
			{
				buf.get(temp, j, 1);
			} while (temp[j++] != 42);
			String boardName = new String(temp, 0, j - 2);
			board.boardOwner = boardName;

			int k = 0;
			do
			{
				buf.get(temp, k, 1);
			} while (temp[k++] != 64);
			board.comments = new String(temp, 0, k - 1);


			// 11 unknowns.
			skipBytes(buf, 11);


			// From here on the layout is fixed: scale, four thickness values, offf, then three
			// arrays of four floats, each float taking four bytes.
			float scale = buf.getFloat();


			float[] thick = new float[4];
			for (int n = 0; n < 4; n++)
				thick[n] = buf.getFloat();

			float offf = buf.getFloat();

			// 3 arrays of 4 values, only the first one is used.
			float[] deckFirst = new float[4];
			for (int n = 0; n < 4; n++)
				deckFirst[n] = buf.getFloat();

			float[] sectRight = new float[4];
			for (int n = 0; n < 4; n++)
				sectRight[n] = buf.getFloat();

			float[] sectLeft = new float[4];
			for (int n = 0; n < 4; n++)
				sectLeft[n] = buf.getFloat();

			// 115 unknowns.
			skipBytes(buf, 115);
			// Read the patch points.

			Point2D.Double[] sectRightPoints = readPatchPoints(buf);
			// Patch blocks of 380 bytes each are separated by 3-byte gaps; in order they are
			// sectRight, keel, concaveBottom, sectLeft and concaveTop.
			skipBytes(buf, 3);
			Point2D.Double[] keelPoints = readPatchPoints(buf);
			skipBytes(buf, 3);
			Point2D.Double[] concaveBottom = readPatchPoints(buf);
			skipBytes(buf, 3);
			Point2D.Double[] sectLeftPoints = readPatchPoints(buf);
			skipBytes(buf, 3);
			Point2D.Double[] concaveTop = readPatchPoints(buf);

			AppContext.log.info("\nconcave:");
			AppContext.log.info(toDisplayString(concaveTop));


			// All lengths from the file are multiplied by 100, so the board length is scale * 100
			// and every coordinate below is scaled the same way.
			float length = scale * 100;

			List profile = new ArrayList();
			List bottom = new ArrayList();
			List outline = new ArrayList();
			List deck = new ArrayList();
			List waterline = new ArrayList();
			// _markPointsC is never filled, so the waterline spline gets an empty marker list.
			List _markPointsA = new ArrayList();
			List _markPointsB = new ArrayList();
			List _markPointsC = new ArrayList();

			// Groups are read from 4 down to 0, so list entry 0 comes from group 4, and every x is
			// mirrored as length - 100*x.
			for (int n = 4; n >= 0; n--)
			{
				// Marker positions: group 4 at 0, group 3 at 30.48 (the per-foot value
				// formatFeetInches uses), group 2 at length - 100*offf, group 1 at 30.48 from the
				// end, and group 0 at length.
				double xCoord;

				//determine x-position of slice with respect to length for the 5 slices
				switch (n)
				{
				case 4:
					xCoord = 0;
					break;
				case 3:
					xCoord = 30.48;
					break;
				case 2:
					xCoord = length - 100 * offf;
					break;
				case 1:
					xCoord = length - 30.48;
					break;
				default:
					xCoord = length;
				}

				//create markers from section markers in BRD file
				Point2D.Double mp1 = new Point2D.Double();
				// Thickness markers use thick[n - 1], with 0 for group 0. Deck markers give group
				// 2 a height of 0 and map groups 0, 1, 3 and 4 to deckFirst[0], [1], [2] and [3].
				mp1.setLocation(xCoord, n == 0 ? 0 : 100f * thick[n - 1]);
				_markPointsA.add(new GuidePoint(mp1));


				Point2D.Double mp3 = new Point2D.Double();
				mp3.setLocation(xCoord, 100f * (n != 2 ? deckFirst[n < 2 ? n : n - 1] : 0));
				_markPointsB.add(new GuidePoint(mp3));


				// Points 3n, 3n+1 and 3n+2 of a patch become one control point's position, handle1
				// and handle2, all as non-smooth corners.
				outline.add(new BezierCurve(
						length - 100 * sectRightPoints[3 * n].x, 100 * sectRightPoints[3 * n].y,
						length - 100 * sectRightPoints[3 * n + 1].x, 100 * sectRightPoints[3 * n + 1].y,
						length - 100 * sectRightPoints[3 * n + 2].x, 100 * sectRightPoints[3 * n + 2].y,
						false, false));

				deck.add(new BezierCurve(
						length - 100 * keelPoints[3 * n].x, 100 * keelPoints[3 * n].y,
						length - 100 * keelPoints[3 * n + 1].x, 100 * keelPoints[3 * n + 1].y,
						length - 100 * keelPoints[3 * n + 2].x, 100 * keelPoints[3 * n + 2].y,
						false, false));

				waterline.add(new BezierCurve(
						length - 100 * sectLeftPoints[3 * n].x, 100 * sectLeftPoints[3 * n].y,
						length - 100 * sectLeftPoints[3 * n + 1].x, 100 * sectLeftPoints[3 * n + 1].y,
						length - 100 * sectLeftPoints[3 * n + 2].x, 100 * sectLeftPoints[3 * n + 2].y,
						false, false));

				profile.add(new BezierCurve(
						length - 100 * concaveBottom[3 * n].x, 100 * concaveBottom[3 * n].y,
						length - 100 * concaveBottom[3 * n + 1].x, 100 * concaveBottom[3 * n + 1].y,
						length - 100 * concaveBottom[3 * n + 2].x, 100 * concaveBottom[3 * n + 2].y,
						false, false));

				bottom.add(new BezierCurve(
						length - 100 * concaveTop[3 * n].x, 100 * concaveTop[3 * n].y,
						length - 100 * concaveTop[3 * n + 1].x, 100 * concaveTop[3 * n + 1].y,
						length - 100 * concaveTop[3 * n + 2].x, 100 * concaveTop[3 * n + 2].y,
						false, false));
			}

			BezierCurve nosePoint = (BezierCurve) outline.get(0);
			// The threshold here is 0.3, not the XML path's 0.2, and only points above it change.
			// The nose becomes a corner with handle1 at (0, two thirds of its height), and a new
			// axis point with handle2 at one third is inserted first. Example: a nose at height 6
			// gets handle1 (0, 4), and the new point (0, 0) gets handle2 (0, 2).
			if (nosePoint.getStartPoint().getY() > .3)//end of curve doesn't intersect vertical line
			{
				nosePoint.setSmooth(false);

				//adjust tangent point so it's parallel to z-axis
				nosePoint.setHandle1(new Point2D.Double(0, nosePoint.getStartPoint().getY() * 2.0 / 3.0));

				//add a point on the axis
				outline.add(0, new BezierCurve(0,0,0,0, 0, nosePoint.getStartPoint().getY() / 3.0, false, false));
			}

			BezierCurve tailPoint = (BezierCurve) outline.get(outline.size() - 1);
			// The tail follows the same rule at the tail point's own x, not at length.
			if (tailPoint.getStartPoint().getY() > .3)//end of curve doesn't intersect vertical line
			{
				tailPoint.setSmooth(false);

				//adjust tangent point so it's parallel to z-axis
				tailPoint.setHandle2(new Point2D.Double(tailPoint.getStartPoint().getX(), 
							tailPoint.getStartPoint().getY() * 2.0 / 3.0));

				//add a point on the axis
				outline.add(new BezierCurve(tailPoint.getStartPoint().getX(), 0, 
							tailPoint.getStartPoint().getX(), 
						tailPoint.getStartPoint().getY()/3.0, 
							tailPoint.getStartPoint().getX(), 0, false, false));
			}

			// The waterline gets copies of the deck list's first and last points (the list stored
			// as keelCurve) as new ends. Each copy's inner handle and the neighbouring old end's
			// handle are aimed at each other and then reset, so the waterline starts and ends
			// where that curve does.
			BezierCurve bn = (BezierCurve) deck.get(0);
			BezierCurve wn = (BezierCurve) waterline.get(0);
			BezierCurve wh2 = (BezierCurve) bn.clone();
			wh2.setHandle2((Point2D.Double) wn.getStartPoint().clone());
			wh2.resetHandle2();
			waterline.add(0, wh2);
			wn.setHandle1((Point2D.Double) wh2.getStartPoint().clone());
			wn.resetHandle1();

			BezierCurve bt = (BezierCurve) deck.get(deck.size() - 1);
			BezierCurve wt = (BezierCurve) waterline.get(waterline.size() - 1);
			BezierCurve wh1 = (BezierCurve) bt.clone();
			wh1.setHandle1((Point2D.Double) wt.getStartPoint().clone());
			wh1.resetHandle1();
			waterline.add(wh1);
			wt.setHandle2((Point2D.Double) wh1.getStartPoint().clone());
			wt.resetHandle2();

			board.boardLength = length;

			Spline o = new Spline(board.boardLength, outline, 0, _markPointsA);
			board.profileCurve = o;

			Spline keelSpline = new Spline(board.boardLength, deck, 1, _markPointsB);
			board.keelCurve = keelSpline;

			Spline w = new Spline(board.boardLength, waterline, 1, _markPointsC);
			board.waterlineCurve = w;

			// These two splines are not stored on the board; they are only sampled at the centre
			// to shape the centre slice.
			Spline deckProfile = new Spline(board.boardLength, bottom);
			Spline railOutline = new Spline(board.boardLength, profile);

			for(BezierCurve c : (List<BezierCurve>) railOutline.getPointList())
			{
				AppContext.log.info("cp " + c);
			}

			AppContext.log.info("railcurve = " + railOutline);

			// The centre slice sits at half the length. thi is the difference there, width the
			// mirrored height, and deckApex and deckHeight come from the two sampled splines.
			// computeMaxDifference and computeTotalWidth also run here, but the section uses the
			// sampled values.
			double putativeCenter = board.getBoardLength() / 2.0;
			double thi = board.getDifferenceAt(putativeCenter);
			board.computeMaxDifference();
			AppContext.log.info("thick at  " + putativeCenter + " = " + thi);
			AppContext.log.info("real thickness = " + board.maxDifference);

			double width = board.getMirroredHeightAt(putativeCenter);
			board.computeTotalWidth();
			double deckApex = deckProfile.yAt(putativeCenter);
			AppContext.log.info("centerPos = " + putativeCenter);


			double deckHeight = railOutline.yAt(putativeCenter);

			// Four control points trace half a cross-section: the origin, the apex at (width/2,
			// deckApex), a rail point at (width/2, deckHeight), and (0, thi). Example: with width
			// 60 the handles sit at x = 10, 20 and 30, and the last point's handle1 at x = 15.
			List c = new ArrayList();

			//start point for profile curve (endpoint of rail curve)
			c.add(new BezierCurve(0, 0,
						0,
						0,
						width / 6.0,
						0,
						true, false));

			//deck apex point
			c.add(new BezierCurve(width / 2.0, deckApex,
						width * 2.0 / 6.0,
						0,
						width / 2.0,
						(deckApex + deckHeight) / 3.0,
						false, false));

			//rail mid point
			c.add(new BezierCurve(width / 2.0, deckHeight,
						width / 2.0,
						(deckApex + deckHeight) * 2.0 / 3.0,
						width / 2.0 - (thi - deckHeight),
						thi,
						false, false));

			//end point for profile curve
			c.add(new BezierCurve(0, thi,
						width / 4.0,
						thi,
						0,
						thi,
						true, false));


			// The board ends with exactly three stations: the nose at 0, this centre slice, and
			// the tail at the board length.
			Station centerSlice = new Station(putativeCenter, c);
			List slices = new ArrayList();
			slices.add(centerSlice);

			Station nose = Station.create(0);
			slices.add(0, nose);

			slices.add(Station.create(board.getBoardLength()));

			board.slices = slices;
			// recomputeSlices runs after each change to the curves (new slices, endpoint matching,
			// shifting, rail adjustment), so the stations always follow the current curves.
			board.recomputeSlices();

			HullModel.matchEndpoints(board.getKeelCurve(), board.buildWaterlineCurve());
			board.recomputeSlices();

			board.shiftCurvesToMinimum();

			board.recomputeSlices();

			double[] e = new double[]{0, 0, 0};
			board.anchorPoint = e;
			board.bowPoint = e.clone();
			board.sternPoint = e.clone();
			board.keelPoint = e.clone();
			double[] x = new double[]{100f, 0f, 20f};
			board.translation = x;

			RailAdjuster col = new RailAdjuster();
			for(Station s : (List<Station>) board.getSlices())
			{
				col.adjustRail(s);
			}

			board.recomputeSlices();
		} catch (Exception e)
		{
			// A file that cannot be read through is refused rather than returned half filled; the
			// finally block closes the stream in every case.
			throw new IOException("Not a readable binary board", e);
		} finally
		{
			input.close();
		}

		return board;
	}

	/**
	 * Skips the next numBytes bytes in buf.
	 * 
	 * @param buf The buffer to be skipped through.
	 * @param numBytes The number of bytes to skip.
	 */
	private static void skipBytes(ByteBuffer buf, int numBytes)
	{
		// Only the position moves; going past the buffer's limit makes ByteBuffer.position throw
		// IllegalArgumentException.
		buf.position(buf.position() + numBytes);
	}

	/**
	 * Parses a series of points from a ByteBuffer.
	 * 
	 * @param buf A ByteBuffer containing 15 points.
	 * @return The points in the buffer, as an array of Point2D.Double's.
	 */
	private static Point2D.Double[] readPatchPoints(ByteBuffer buf)
	{
		// Reads 5 groups of 3 points, each point as three floats in buf's byte order with z
		// dropped. The first point of each group is followed by 12 skipped bytes, and each group
		// ends with 28 more. One group is 36 + 12 + 28 = 76 bytes, so each call consumes 380
		// bytes.
		Point2D.Double[] f = new Point2D.Double[15];

		for (int i = 0; i < 5; i++)
		{
			for (int j = 0; j < 3; j++)
			{
				float x = buf.getFloat();
				float y = buf.getFloat();
				buf.getFloat(); // z is not used

				Point2D.Double p = new Point2D.Double();
				p.setLocation(x, y);

				f[i * 3 + j] = p;

				if (j == 0)
					skipBytes(buf, 12);
			}

			skipBytes(buf, 28);
		}

		return f;
	}

	/**
	 * Fits two cubic Bezier curves to the points p, split at the point
	 * with the smallest second coordinate.
	 * 
	 * @param p The points to fit.
	 * @return Seven control points: four for the first curve, then the last three of the second one.
	 */
	public static double[][] buildSurfaceCoefficients(double[][] p)
	{
		// mid is the first point with the smallest second coordinate, since the strict < keeps the
		// earliest of any ties. Both halves include p[mid], so the second curve's first control
		// point equals the first curve's last and is left out of the result.
		int len = p.length;

		double[] q = p[0];
		int mid = 0;

		for (int i = 1; i < len; i++)
		{
			if (p[i][1] < q[1])
			{
				q = p[i];
				mid = i;
			}
		}

		// The x values of each half are fitted with both inner handles free.
		double[] nose = new double[mid + 1];
		for (int i = 0; i <= mid; i++)
			nose[i] = p[i][0];
		double[] noseX = solveBezierCoefficients(nose);

		for (int i = 0; i <= mid; i++)
			nose[i] = p[i][1];

		// The first half's y values are reversed so the minimum comes first. solveBezierPair pins
		// the first two control points to that minimum, and reversing the result back leaves
		// noseY[2] and noseY[3] both equal to it. In the second half the minimum is already first.
		double[] r = nose;

		double[] temp = new double[r.length];

		for (int i = 0, j = temp.length; i < temp.length; i++, j--)
		{
			temp[i] = r[j - 1];
		}

		double[] revcoeffs = solveBezierPair(temp, null);

		double[] noseY = new double[4];
		for (int i = 0; i < 4; i++)
			noseY[i] = revcoeffs[3 - i];

		double[] tail = new double[len - mid];
		for (int i = 0; i < tail.length; i++)
			tail[i] = p[i + mid][0];
		double[] tailX = solveBezierCoefficients(tail);

		for (int i = 0; i < tail.length; i++)
			tail[i] = p[i + mid][1];
		double[] tailY = solveBezierPair(tail, null);

		// m[0..3] are the first curve's four (x, y) points; m[4..6] are points 1 to 3 of the
		// second curve.
		double[][] m = new double[7][];

		for (int i = 0; i < 4; i++)
			m[i] = new double[]{noseX[i], noseY[i]};
		for (int i = 1; i < 4; i++)
			m[i + 3] = new double[]{tailX[i], tailY[i]};

		return m;
	}

	// Least-squares fit of the two inner control points of a cubic Bezier curve
	// to the evenly spaced samples f, keeping the end points f[0] and f[n+1].
	private static double[] solveBezierCoefficients(double[] f)
	{
		// Samples sit at t = i/(n+1) for the n inner values, and the fixed end points'
		// contribution is removed from each one. After the factor 3 below, the normal equations
		// read a*P1 + c*P2 = d and c*P1 + b*P2 = e. With only two samples, n is 0, every sum stays
		// 0, det is 0, and P1 and P2 come out as 0/0.
		double[] p = new double[4];
		int n = f.length - 2;
		double a, b, c, d, e;

		a = b = c = d = e = 0;

		for (int i = 1; i <= n; i++)
		{
			double t = i / (double) (n + 1);

			a += power(t, 2) * power(1 - t, 4);
			b += power(t, 4) * power(1 - t, 2);
			c += power(t, 3) * power((1 - t), 3);

			// r is what remains of the sample after subtracting the end points' Bernstein terms
			// (1-t)^3*f[0] and t^3*f[n+1].
			double r = (f[i] - power(1 - t, 3) * f[0] - power(t, 3) * f[n + 1]);

			d += t * (1 - t) * (1 - t) * r;
			e += t * t * (1 - t) * r;
		}

		// Now solve the 2x2 system by Cramer's rule

		a *= 3;
		b *= 3;
		c *= 3;

		double det = a * b - c * c;

		p[0] = f[0];
		p[1] = (b * d - c * e) / det;
		p[2] = (a * e - c * d) / det;
		p[3] = f[n + 1];

		return p;
	}

	// Fits the third control point of a cubic Bezier curve whose first two
	// control points are both f[0]; lambda gives the curve parameter of each
	// sample, or null for even spacing.
	private static double[] solveBezierPair(double[] f, double[] lambda)
	{
		// With P0 = P1 = f[0], only P2 is free. The model 3t^2(1-t)*P2 is matched to each sample
		// minus the fixed terms, and the single normal equation gives P2 = d / (3a). lambda, when
		// given, is indexed like f, so its first and last entries are never read.
		double[] p = new double[4];
		double a, d;

		int n = f.length - 2;
		a = d = 0;

		for (int i = 1; i <= n; i++)
		{
			double t = (lambda == null) ? i / (double) (n + 1) : lambda[i];

			a += power(t, 4) * power(1 - t, 2);
			d += t * t * (1 - t) * (f[i] - power(1 - t, 3) * f[0] - 3 * t * (1 - t) * (1 - t) * f[0] - power(t, 3) * f[n + 1]);

		}

		p[0] = f[0];
		p[1] = f[0];
		p[2] = d / (3 * a);
		p[3] = f[n + 1];

		return p;
	}

	/**
	 * Multiplies a by itself b times, so a b of 0 or less returns 1. Example: power(0.5, 3) =
	 * 0.125.
	 */
	public static double power(double a, int b)
	{
		double x = 1;

		for (int i = 0; i < b; i++)
			x *= a;

		return x;
	}

	//format feet and inches string
	/**
	 * Converts a measurement of length in centimeters into a string value
	 * representing the length in feet and inches.
	 * 
	 * @param d A length in centimeters.
	 * @return A string describing the length in feet and inches.
	 */
	public static String formatFeetInches(double d)
	{
		// Example: 182 cm is 5.971 feet, so feet is 5 and the inches round to 12; the check below
		// rolls that over to 6 feet 0 inches. 183 cm gives 6.004 feet, which is also 6 feet 0
		// inches.
		double x = 30.48;
		//get number of feet in integer form
		int feet = (int)(d / x);

		//add remainder of foot expressed in inches
		//round up if necessary
		int inches = (int) (((d / x) - ((double) feet)) * 12d + .5);
		if (inches == 12)
		{
			inches = 0;
			feet++;
		}

		String display = feet + "'" + inches + "\"";

		return display;
	}

	/**
	 * Converts a length in centimeters into a string value
	 * representing the length in inches, to the closest 8th of an inch.
	 * 
	 * @param d A length in centimeters.
	 * @return A string representing the length in inches.
	 */
	public static String formatEighths(double d)
	{
		return formatFraction(d, 8);
	}

	/**
	 * Converts a length in centimeters into a string value
	 * representing the length in inches, to the closest 16th of an inch.
	 * 
	 * @param d A length in centimeters.
	 * @return A string representing the length in inches.
	 */
	public static String formatSixteenths(double d)
	{
		return formatFraction(d, 16);
	}

	/**
	 * Converts a length in centimeters into a string value
	 * representing the length in inches, rounded to the nearest fractional part of an inch
	 * described by the denominator.
	 * 
	 * @param d A length in centimeters.
	 * @param denom The denominator of the fraction part of an inch to round to.
	 * @return A string representing the length in inches.
	 */
	public static String formatFraction(double d, int denom)
	{
		double x = 30.48;
		// ffrac is the length in inches (30.48 cm per foot, 12 inches per foot); fint is its whole
		// part and ffrac2 the fraction still to round.
		double ffrac = (d / x) * 12;
		int fint = (int) ffrac;
		double ffrac2 = ffrac - fint;
		int i;
		// The loop stops at the first i with ffrac2 <= i/denom, so (i-1)/denom < ffrac2 <=
		// i/denom; a fraction above (denom-1)/denom leaves i at denom.
		for (i = 0; i < denom; i++)
		{
			if (ffrac2 <= ((double) i) / ((double) denom))
				break;
		}

		//round to the nearer of the two neighbouring fractions
		if (ffrac2 - ((double) (i - 1)) / ((double) denom) <
				((double) i) / ((double) denom) - ffrac2)
			i--;


		// i == denom means the fraction rounded up to a whole inch, which is carried into fint.
		// Example: 10 cm is 3.937 inches. With denom 8 the loop stops at i = 8, 0.937 is nearer
		// 7/8 than 1, so i becomes 7 and the result is 3 7/8 inches.
		if (i == denom)
		{
			i = 0;
			fint++;
		}



		//string for inches value
		String finches = "";
		//string for the fraction
		String fraction = "";
		if (fint > 0)
		{
			finches += fint;
		}
		// gcd reduces the fraction, so 4/8 prints as 1/2, and a zero numerator prints no fraction
		// at all.
		if (i > 0)
		{
			int i2 = gcd(i, denom);
			i /= i2;
			int denom2 = denom / i2;
			fraction += i + "/" + denom2;
		}

		// The whole inches and the fraction are joined with a space only when both are present.
		String display = finches.length() == 0 ? fraction :
			(fraction.length() == 0 ? finches : finches + " " + fraction);

		//append unit to value
		display += '"';

		return display;
	}

	/**
	 * Writes a file containing the data from the given table.
	 * 
	 * @param table
	 * 		A table to export to a file.
	 * @param file
	 * 		A file to write the table to.
	 * @param tableName
	 * 		Only rows with this id prefix are written.
	 */
	public static void exportTable(CutList table, File file, String tableName)
	{
		String contents = "";
		final int len = CutColumns.columnCount();
		int n = len - 1;

		// Row -1 writes the header from CutColumns's column names. The id-prefix check runs at i
		// = 0, so a non-matching row breaks before any value or separator is added and is left out
		// entirely.
		for (int y = -1; y < table.size(); y++)
		{
			for (int i = 0; i < len; i++)
			{
				if (y == -1)
				{
					contents += CutColumns.columnName(i);
				}
				else
				{
					CutRecord row = (CutRecord) table.getItem(y);
					if (CutLog.getIdPrefix(row).compareTo(tableName) != 0)
						break;
					contents += CutColumns.valueAt(row, y, i);
				}

				if (i != n)
					contents += ",";
				else
					contents += "\n";
			}
		}

		// The whole file is built in memory and written in one call; values are joined with commas
		// and never quoted.
		writeText(file, contents);
	}

	/**
	 * Splits a comma-separated string into an array of the comma-separated values.
	 * 
	 * @param line A comma-separated string.
	 * @return An array of the comma-separated values.
	 */
	public static String[] splitCsv(String line)
	{
		// Pattern.split drops trailing empty strings but keeps inner ones, and commas inside
		// quotes get no special treatment. Example: "a,,b," gives {"a", "", "b"}.
		String[] tokens = Pattern.compile(",").split(line);
		return tokens;
	}

	/**
	 * @return The current version string of the application.
	 */
	public static String getVersion()
	{
		String version = String.format("%d.%d.%d", 2, 0, 19);

		if (!"".isEmpty())
			version += "-";

		return version;
	}

	/**
	 * Turns on polygon offset.
	 * 
	 * @param drawable
	 * 		An OpenGL drawable object.
	 */
	public static void enablePolygonOffset(GL2 drawable)
	{
		// Factor and units of 1 push filled polygons slightly back in depth, so lines drawn over
		// them are not lost to depth fighting; the offset stays on until disablePolygonOffset.
		drawable.glEnable(GL2.GL_POLYGON_OFFSET_FILL);
		drawable.glPolygonOffset(1.0f, 1.0f);
	}

	/**
	 * Turns off polygon offset.
	 * 
	 * @param drawable
	 * 		An OpenGL drawable object.
	 */
	public static void disablePolygonOffset(GL2 drawable)
	{
		drawable.glDisable(GL2.GL_POLYGON_OFFSET_FILL);
	}

	/**
	 * Sets standard options for rendering lines in OpenGL.
	 * 
	 * @param drawable
	 * 		An OpenGL drawable object to set rendering options on.
	 */
	public static void setupLineRendering(GL2 drawable)
	{
		// Leaves the context with lighting off, depth test on, alpha blending and line smoothing
		// on; these settings persist for later drawing. The 0.5 alpha makes lines half-transparent
		// black through the blend function.
		drawable.glDisable(GL2.GL_LIGHTING);

		drawable.glDisable(GL.GL_DEPTH_TEST);
		drawable.glEnable(GL.GL_DEPTH_TEST);

		drawable.glEnable(GL.GL_BLEND);
		drawable.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		drawable.glEnable(GL.GL_LINE_SMOOTH);
		drawable.glHint(GL.GL_LINE_SMOOTH_HINT, GL.GL_DONT_CARE);

		drawable.glLineWidth(1.0f);
		drawable.glColor4d(0f, 0f, 0f, .5f);
	}

	/**
	 * Solves coeffs[3]*x^3 + coeffs[2]*x^2 + coeffs[1]*x + coeffs[0] = 0.
	 * Roots close to 0 or 1 are refined.
	 * 
	 * @return The number of roots stored in roots.
	 */
	public static int solveCubic(double[] coeffs, double[] roots)
	{
		int num;

		double c[] = new double[4],
				d, m;        // Intermediate values.

		// A near-zero cubic coefficient hands the lower terms to solveQuadratic, whose -1 result
		// for a degenerate equation is passed through unchanged.
		if (Math.abs(coeffs[3]) < 1e-9) // Test for cubic term = 0.
		{
			num = solveQuadratic(coeffs, roots);

			return num;
		}


		// Dividing by coeffs[3] makes the polynomial monic: x^3 + c2*x^2 + c1*x + c0. d and m are
		// then the Q and R of the trigonometric and Cardano formulas.
		c[2] = coeffs[2] / coeffs[3];
		c[1] = coeffs[1] / coeffs[3];
		c[0] = coeffs[0] / coeffs[3];

		num = 0;
		d = (c[2] * c[2] - 3.0 * c[1]) / 9.0;
		m = (2.0 * c[2] * c[2] * c[2] - 9.0 * c[2] * c[1]
				+ 27.0 * c[0]) / 54.0;
		double m2 = m;
		double d2 = d;

		// After squaring, m is R^2 and d is Q^3, while m2 and d2 keep R and Q. R^2 <= Q^3 with Q
		// non-zero means three real roots; Q = 0 takes the other branch.
		m *= m;
		d *= d * d;

		if (m <= d && d2 != 0.0)
		{
			// Three real roots.
			double s = Math.acos(m2 / Math.sqrt(d));
			// Example: x^3 - 6x^2 + 11x - 6 gives Q = 1/3 and R = 0, so theta = pi/2 and the roots
			// come out as 1, 3, 2; the root at 1 is then refined.
			double k = -2.0 * Math.sqrt(d2);
			// roots may be the same array as coeffs; copying first keeps the original coefficients
			// for refineRoot after the roots overwrite the array.
			if(roots == coeffs)
			{
				coeffs = new double[4];
				System.arraycopy(roots, 0, coeffs, 0, 4);
			}

			num++;
			// Each root is -2*sqrt(Q)*cos((theta + 2*pi*j)/3) - c2/3 with theta =
			// acos(R/sqrt(Q^3)). When R^2 equals Q^3 exactly, two roots coincide and num drops to
			// 2, though all three slots are still written.
			roots[0] = k * Math.cos(s / 3d) - c[2] / 3.0;
			num++;
			roots[1] = k * Math.cos((s + (2d * Math.PI)) / 3d) - c[2] / 3.0;
			num++;
			roots[2] = k * Math.cos((s - (2d * Math.PI)) / 3d) - c[2] / 3.0;

			// Double root.
			if (m == d)
				num--;

			// Refine roots close to 0 or 1.
			for (int i = 0; i < 3; i++)
			{
				double root = roots[i];
				if (Math.abs(root) < 1e-5)
				{
					roots[i] = refineRoot(root, 0.0, coeffs);
				}
				else if (Math.abs(root - 1.0) < 1e-5)
				{
					roots[i] = refineRoot(root, 1.0, coeffs);
				}
			}
		}
		else
		{
			// One real root: A = -sign(R)*cbrt(|R| + sqrt(R^2 - Q^3)), B = Q/A (0 when A is 0),
			// and the root is A + B - c2/3. neg records R's sign so the cube root is always taken
			// of a non-negative number.
			int neg = m2 < 0.0 ? 1 : 0;

			// One real root.
			d = Math.sqrt(m - d);

			if(neg == 1)
				m2 = -m2;

			double k = Math.pow(m2 + d, 0.3333333333333333);
			k = (neg == 1) ? k : -k;
			double x2 = k == 0.0 ? 0.0 : d2 / k;

			num++;
			roots[0] = k + x2 - c[2] / 3.0;
		}

		return num;
	}

	// Evaluates the polynomial of the given degree with coefficients poly at x.
	private static double evaluatePolynomial(double[] poly, int degree, double x)
	{
		// Horner's scheme from the highest coefficient down, so poly needs degree + 1 entries.
		double result = poly[degree];
		while (--degree >= 0)
			result = result * x + poly[degree];
		return result;
	}

	// Newton iteration on poly starting at r, kept from crossing the bound b.
	private static double refineRoot(double r, double b, double[] poly)
	{
		// deri holds the derivative's coefficients, so poly must have four entries.
		double[] deri = new double[]{poly[1], poly[2] * 2.0, poly[3] * 3.0};

		// diff records the first Newton step; later steps are compared with it to detect a change
		// of direction.
		double diff = 0.0;
		double next = r, der;
		while (true)
		{
			if ((der = evaluatePolynomial(deri, 2, next)) == 0.0)
				return next;

			double val;
			if ((val = evaluatePolynomial(poly, 3, next)) == 0.0) 
				return next;

			double dist = -(val / der);
			if (diff == 0.0) 
				diff = dist;

			// Iteration stops when next is below b and the step points further down, or above b
			// and the step points further up. Sitting exactly on b returns b moved by
			// Double.MIN_VALUE in the step's direction.
			if(next < b)
			{
				if( dist < 0.0)
					return next;
			}
			else if(next > b)
			{
				if(dist > 0.0)
					return next;
			}
			else
			{
				if(dist > 0.0)
				{
					return b + Double.MIN_VALUE;
				}
				return b - Double.MIN_VALUE;
			}

			double next2 = next + dist;
			// A step too small to change next ends the iteration at that value.
			if(next == next2)
				return next;


			// When a step reverses the first step's direction, next jumps to b only if b lies
			// strictly between r and next; otherwise the midpoint of r and next is returned.
			if(dist*diff < 0.0)
			{
				int comp = r < next ? compareToRange(b, r, next) : compareToRange(b, next, r);

				if(comp != 0)
				{
					return ((r + next)/2.0);
				}
				next = b;
			}
			else
			{
				next = next2;
			}
		}
	}

	// -2/-1 below or at low, 2/1 above or at high, 0 strictly inside.
	private static int compareToRange(double value, double low, double high)
	{
		if (value <= low)
		{
			if (value < low)
				return -2;
			return -1;
		}
		if (value >= high)
		{
			if (value > high)
				return 2;
			return 1;
		}
		return 0;
	}

	/**
	 * Solves w[2]*x^2 + w[1]*x + w[0] = 0.
	 * 
	 * @return The number of roots stored in rootptr, or -1 if the equation is degenerate.
	 */
	public static int solveQuadratic(double[] w, double[] rootptr)
	{
		// Here c is the x^2 coefficient and a the constant term.
		double c = w[2];
		double b = w[1];
		double a = w[0];



		// With no x^2 term the equation is linear, giving -a/b; with neither an x^2 nor an x term,
		// -1 is returned even when a is 0.
		if(c == 0.0)
		{
			if(b == 0.0)
			{
				return -1;
			}
			else
			{
				rootptr[0] = (rootptr[0] = -a/b);
				return 1;
			}
		}
		else
		{
			double disc = b*b-4.0*c*a;

			if(disc < 0.0)
				return 0;
			// The square root takes b's sign so that b + disc never subtracts nearly equal values;
			// the second root then follows from root0 * root1 = a/c as a/tmp. Example: w = {2, -3,
			// 1} gives disc -1, tmp 2, and roots 2 and 1.
			disc = Math.sqrt(disc);
			if(b < 0.0)
				disc = -disc;
			double tmp = (b+disc)/-2.0;
			rootptr[0] = (rootptr[0] = tmp/c);
			// tmp is 0 only when b and disc are both 0, which makes 0 a double root, so only one
			// root is reported.
			if(tmp == 0.0)
				return 1;

			rootptr[1] = a/tmp;
			return 2;
		}
	}

	public static void centerDialog(JDialog dialog)
	{
		// Positioning comes before setVisible, so the dialog first appears already placed relative
		// to Log.mainFrame.
		dialog.setLocationRelativeTo(AppContext.mainFrame);
		dialog.setVisible(true);
	}

	public static BoardFormat detectFileFormat(File file)
	{
		BoardFormat reader = null;

		try
		{
			// Only the first line decides: containing "<?xml" picks the XML format, anything else
			// the text format. An unreadable or empty file also falls back to the text format.
			try (Scanner s = new Scanner(file))
			{
				String hdr = s.nextLine();

				reader = hdr.contains("<?xml") ? new AkuShaperXmlFormat() : new AkuShaperFormat();
			}
		}
		catch (Exception e)
		{
			System.err.println("Unable to identify file format");
			e.printStackTrace();

			reader = new AkuShaperFormat();
		}

		return reader;
	}

	public static boolean writeLicenseFile(File f)
	{
		boolean success = false;

		BufferedWriter w = null;

		try
		{
			// Returns true only when all the text was written and the writer closed without error;
			// any exception is ignored and leaves false.
			w = new BufferedWriter(new FileWriter(f));

			w.write("#MODIFYING OR DISTRIBUTING THIS FILE IS A VIOLATION OF THE LICENSE AGREEMENT\n\n");
			w.write("Wavecraft Studio may terminate your rights to any or all of the software if you violate any part of the user agreement.\n\n");
			w.write("The Wavecraft Studio Licensing terms and conditions can be found online at:\n\n\t http://wavecraft.example/terms-and-conditions");

			w.close();

			success = true;
		}

		catch (Exception e)
		{
		}

		return success;
	}

	public static License readLicenseFile(File f)
	{
		License mi = null;

		try
		{
			JSONParser parser = new JSONParser();
			// Any failure to open, parse or convert is logged at severe level and yields null.
			JSONObject o = (JSONObject) parser.parse(new FileReader(f));

			mi = parseLicense(o);
		}
		catch (Exception e)
		{
			AppContext.log.severe(e.getMessage());
		}

		return mi;
	}

	public static License parseLicense(JSONObject o)
	{
		// Each field is copied as a string: a missing key gives null, and a non-string value makes
		// the cast throw. snake_case keys map to the camelCase fields.
		LicenseRecord m = new LicenseRecord();
		m.name = (String) o.get("name");
		m.plan = (String) o.get("plan");
		m.username = (String) o.get("username");
		m.features = (String) o.get("features");
		m.system = (String) o.get("system");
		m.machine = (String) o.get("machine");
		m.checksum = (String) o.get("checksum");
		m.signature = (String) o.get("signature");
		m.activatedAt = (String) o.get("activated_at");
		m.expiresAt = (String) o.get("expires_at");

		return License.fromRecord(m);
	}

	public static String toDisplayString(Object o)
	{
		// null and non-arrays go through String.valueOf. Arrays of any element type, primitive or
		// nested, are walked through reflection. Example: new int[][]{{1,2},{3}} gives
		// "[[1,2],[3]]".
		if(o == null || !o.getClass().isArray())
			return String.valueOf(o);

		StringBuffer buffer = new StringBuffer();
		int count = Array.getLength(o);
		buffer.append('[');
		for(int i = 0; i < count; i++)
		{
			if(i > 0)
				buffer.append(',');

			buffer.append(toDisplayString(Array.get(o, i)));
		}
		buffer.append(']');

		return buffer.toString();
	}

	public static String[] readLines(File file)
	{
		String[] lines = null;
		InputStream stream = null;

		try
		{
			stream = new FileInputStream(file);
			// Returns null only when the file cannot be opened; a read error inside readAllLines
			// yields the lines read so far.
			lines = readAllLines(stream);
		}
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}

		return lines;
	}

	public static boolean writeText(File file, String text)
	{
		boolean success = false;

		try
		{
			// getBytes encodes the text in the platform default charset.
			try (OutputStream os = new FileOutputStream(file))
			{
				os.write(text.getBytes());
			}
			success = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return success;
	}

	private static String[] readAllLines(InputStream is)
	{
		InputStreamReader reader = null;
		BufferedReader breader = null;

		ArrayList<String> lines = new ArrayList<String>();

		try
		{
			// Closing breader also closes the reader and the underlying stream; an exception while
			// reading skips the closes and keeps the lines collected before it.
			reader = new InputStreamReader(is);
			breader = new BufferedReader(reader);

			String line = null;

			while((line = breader.readLine()) != null)
			{
				lines.add(line);
			}

			breader.close();
			reader.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		String[] lineArray = new String[lines.size()];

		for(int i = 0; i < lines.size(); i++)
		{
			lineArray[i] = lines.get(i);
		}

		return lineArray;
	}

	/**
	 * Copies the contents of one file to another.
	 * An existing destination file is replaced.
	 * 
	 * @param source File to read
	 * @param dest File to write
	 * @return false if source and dest are the same file, otherwise whether dest exists afterwards
	 */
	public static boolean copyFile(File source, File dest)
	{
		FileChannel in = null,
				out = null;

		// Copying a file onto itself is refused before dest is deleted, since deleting first would
		// destroy the source.
		if(source.equals(dest))
			return false;

		if(dest.exists())
			dest.delete();

		try
		{
			in = new FileInputStream(source).getChannel();
			out = new FileOutputStream(dest).getChannel();

			// transferTo copies from position 0 for in.size() bytes in a single call.
			in.transferTo(0, in.size(), out);
			//NOTE: set date stamp on dest file same as source
			dest.setLastModified(source.lastModified());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
				out.close();
			}
			catch(Exception e)
			{
			}
		}

		return dest.exists();
	}

	public static InputStream fetchParameters(Properties p)
	{
		try
		{
			final URL url = new URL(AppContext.urls.buildUrl("/getparameters.html"));

			InputStream is = null;
			String query = "";
			URL fullURL = null;
			if(p != null)
			{
				query = "?" + encodeQuery(p);
			}
			fullURL = new URL(url.toExternalForm() + query);

			URLConnection conn = fullURL.openConnection();

			conn.setUseCaches(false);
			conn.connect();
			is = conn.getInputStream();

			is.close();
		}
		catch(IOException e)
		{
			return null;
		}

		return null;
	}

	private static String encodeQuery(Properties p) throws UnsupportedEncodingException
	{
		// Produces key=value pairs joined by &, each side URL-encoded as UTF-8, so spaces become +
		// and reserved characters become %XX escapes; the order follows the Properties
		// enumeration. Example: a property q = "a b" yields q=a+b.
		StringBuffer query = new StringBuffer();

		Enumeration e = p.propertyNames();

		while(e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			String val = p.getProperty(key);

			if(val != null)
			{
				query.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(val, "UTF-8"));
			}

			if(e.hasMoreElements())
			{
				query.append("&");
			}
		}

		return query.toString();
	}

	public static JSONObject fetchJson(String url)
	{
		JSONObject obj = null;

		try
		{
			// Any failure, checked or not, is rethrown unchanged through sneakyThrow, so callers
			// can receive an IOException or a parse exception that this signature does not
			// declare.
			try (InputStream in = new URL(url).openStream())
			{
				obj = (JSONObject) new JSONParser().parse(new InputStreamReader(in));
			}
		}
		catch(Throwable e)
		{
			throw sneakyThrow(e);
		}

		return obj;
	}

	public static java.util.Date parseUnixTime(String dateCode)
	{
		// The code counts whole seconds since the epoch, while Date takes milliseconds. Example:
		// "90" becomes 90000 ms after the epoch; a non-numeric code throws NumberFormatException.
		long secs = Long.valueOf(dateCode);
		java.util.Date d = new java.util.Date(secs*1000);

		return d;
	}

	public static String formatUnixTime(java.util.Date d)
	{
		// Integer division drops the milliseconds, so formatting and then parsing returns the date
		// truncated to the second.
		return String.valueOf(d.getTime()/1000);
	}
	
	private static int gcd(int a, int b) //find Greatest common divisor
	{
		// Euclid's algorithm: gcd(4, 8) steps (4, 8) -> (8, 4) -> (4, 0) and returns 4.
		while(b != 0)
		{
			int c = b;
			b = a%b;
			a = c;
		}
		return a;
	}

	// Rethrows any throwable without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred as RuntimeException at each call and the cast is erased at run time, so
		// the original throwable propagates unchanged. The method never returns normally; its
		// return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
