package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * The colours, strokes and handle sizes the panels and canvases draw with.
 */
public final class Palette {

	// backgrounds
	public final Color background = new Color(238, 238, 238);
	public final Color canvasBackground = new Color(238, 238, 238);
	public final Color backgroundColor = new Color(214, 217, 223);
	public final Color panelColor = new Color(228, 230, 234);
	public final Color defaultBackground = new Color(40, 44, 52);

	// grid and fill
	public final Color gridColor = new Color(200, 200, 200);
	public final Color fillColor = new Color(220, 228, 240);

	// depth colours of the machine view
	public final Color aboveColor = new Color(200, 30, 30);
	public final Color belowColor = new Color(30, 60, 200);
	public final Color normalColor = Color.BLACK;

	// lines
	public final Color lineColor = new Color(151, 154, 170);
	public final Color secondaryLine = new Color(0, 0, 139);
	public final Color tertiaryLine = new Color(139, 0, 0);
	public final Color dimensionLine = new Color(101, 67, 33);
	public final Paint controlLine = new Color(128, 128, 128);

	// text
	public final Color areaText = new Color(0, 139, 139);
	public final Color labelColor = new Color(60, 60, 60);

	// zoom box and curves
	public final Color zoomColor = new Color(0, 0, 255);
	public final Stroke zoomStroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {4.0f, 4.0f}, 0.0f);
	public final Stroke curveStroke = new BasicStroke(1.5f);

	// handles
	public final Color handleColor = new Color(0, 90, 255);
	public final Color startHandleColor = new Color(240, 200, 0);
	public final Color endHandleColor = new Color(220, 0, 0);
	public final Color handleOutline = Color.BLACK;
	public final double handleSize = 6.0;
	public final double handleSizeLarge = 9.0;
	public final float handleStrokeWidth = 1.5f;

	// accents
	public final Color accentColor = new Color(0, 150, 0);
	public final Color highlightColor = new Color(255, 140, 0);
	public final Color centerColor = new Color(160, 160, 160);
	public final Paint selectionColor = new Color(255, 140, 0);

	// swatches of the point panel: the yellow handle, the blue point and the red handle
	public final Color leftHandleColor = startHandleColor;
	public final Color midHandleColor = handleColor;
	public final Color rightHandleColor = endHandleColor;
}
