/*
 * Paints a scaled preview of the board held in board: a top view from the profile curve, a
 * vertically mirrored side view from the waterline and keel curves below it, and a dimension text
 * line. With no board it only centers a placeholder. paint picks one uniform scale from the panel
 * size and the board's extents and builds a shared AffineTransform. drawBoard and drawBoardLayer
 * turn each pair of consecutive BezierCurve knots into a CubicCurve2D through that transform. When
 * the path has its own transform, the path is drawn again with that transform appended, and the
 * caller's transform is restored afterwards.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * <p>The preview panel to draw the board.</p>
 *
 * Draws the selected board of the library together with its dimensions.
 */
public final class BoardPanel extends JPanel {

    /**
     * Null shows only the "(No board selected)" text.
     */
    HullModel board = null;
    
    /**
     * Overrides the JComponent method to draw a preview of the board.
     */
    @Override
    public final void paint(Graphics graphics) {
        Graphics2D g2 = null;
        AffineTransform transform = null;
        double scaleX = 0.0;
        double scaleY = 0.0;
        int x = 0;
        int y = 0;
        int width = 0;
        
        super.paint(graphics);
        if (this.board == null) {
            g2 = (Graphics2D) graphics;
            String string = "(No board selected)";
            // Centers the text.
            x = (this.getWidth() 
                    - g2.getFontMetrics().stringWidth(string)) / 2;
            // The baseline is placed at half the panel height, so the text sits just above the
            // middle.
            y = this.getHeight() / 2;
            transform = new AffineTransform();
            transform.translate(x, y);
            g2 = (Graphics2D) g2.create();
            g2.translate(transform.getTranslateX(), transform.getTranslateY());
            g2.drawString(string, 0, 0);
            g2.dispose();
            return;
        }
        g2 = (Graphics2D) graphics;

        double desiredWidth = 0.0;
        double desiredHeight = 0.0;
        double imageWidth = 0.0;
        double imageHeight = 0.0;
        transform = new AffineTransform();
        desiredWidth = (double) this.getWidth();
        imageWidth = this.board.getSheer();
        desiredHeight = (double) this.getHeight();
        // The vertical extent is total width + max difference + 10: the top view, then the 10-unit
        // gap, then the side view, as stacked below.
        imageHeight = (this.board.getTotalWidth() 
                + this.board.getMaxDifference() + 10.0d);
        // Example: a 600x200 panel with sheer 100 and extent 50 gives scaleX 6 and scaleY 4. The
        // smaller scale, 4, is used, and the 400-pixel drawing is shifted by (600-400)/2 = 100 to
        // center it.
        scaleX = (desiredWidth / imageWidth);
        scaleY = (desiredHeight / imageHeight);
        if (scaleX < scaleY) {
            // Use this scale:
            scaleY = scaleX;
        } else {
            // Centers the board horizontally.
            double newLength = scaleX * this.board.getSheer();
            double oldLength = scaleY * this.board.getSheer();
            transform.translate((newLength - oldLength) / 2.0d, 0.0d);
            // Use this scale:
            scaleX = scaleY;
        }
        // The 0.9 factor is applied after the centering translate, so the drawing shrinks toward
        // that point. The 5% margin comes from translating g2 to the bounding box origin further
        // down.
        transform.scale(scaleX, scaleY);
        // Creates padding by scaling down:
        transform.scale(0.9d, 0.9d);
        
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                RenderingHints.VALUE_ANTIALIAS_ON);
        
        String text = "";
        String L = MathUtil.formatFeetInches(this.board.getSheer());
        String W = MathUtil.formatEighths(this.board.getTotalWidth());
        String DW = MathUtil.formatSixteenths(this.board.getMaxDifference());
        text = L + " x " + W + " x " + DW;
        double dimension = this.board.getTotalWidth();
        width = g2.getFontMetrics().stringWidth(text);
        // Only the vertical position follows the board's scale.
        AffineTransform textTransform = new AffineTransform();
        // Because translate follows scale, the y offset becomes scaleY*dimension/2 and x stays in
        // pixels. With a combined scale of 3.6 and total width 20, the text lands at y = 36.
        textTransform.scale(1.0d, transform.getScaleY());
        // Centers horizontally.
        x = (this.getWidth() - width) / 2;
        textTransform.translate(x, dimension / 2.0d);
        // The copy keeps the text translation off g2, and the text is drawn before g2 is moved to
        // the margin.
        Graphics2D g2Copy = (Graphics2D) g2.create();
        g2Copy.translate(textTransform.getTranslateX(), textTransform.getTranslateY());
        g2Copy.drawString(text, 0, 0);
        g2Copy.dispose();
        
        // Uses the remainder of the image area.
        int topLeftX = (int) (this.getWidth() * (1.0d - 0.9d) / 2.0d);
        int topLeftY = (int) (this.getHeight() * (1.0d - 0.9d) / 2.0d);
        int lowerRightx = (int) (this.getWidth() * 0.9d);
        int lowerRightY = (int) (this.getHeight() * 0.9d);
        Rectangle2D boundingBox = new Rectangle2D.Double(topLeftX, topLeftY, 
                lowerRightx, lowerRightY);
        g2.translate(boundingBox.getX(), boundingBox.getY());

        double boardWidth = this.board.getTotalWidth();
        double deltaY = this.board.getMaxDifference();
        // Moves the first view down by half the total width.
        transform.translate(0.0d, boardWidth / 2.0d);
        // Draws the top view:
        drawBoard(g2, transform, this.board.getProfileCurve());
        // Moves below the top view, leaving a gap of 10.0, and mirrors
        // vertically for the side view:
        transform.translate(0.0d, 
                (boardWidth / 2.0d) + deltaY + 10.0d);
        transform.scale(1.0d, -1.0d);
        drawBoard(g2, transform, this.board.buildWaterlineCurve());
        drawBoard(g2, transform, this.board.getKeelCurve());
    }
    
    /*
     * Draws a curve, including its transformed copy if it has one.
     */
    private void drawBoard(
            Graphics2D g2, 
            AffineTransform transform, 
            Path path) {
        drawBoardLayer(g2, transform, path, true);
    }

    /*
     * Draws the Bezier segments of a curve; on the first layer, also draws
     * the curve again under its own transform.
     */
    private void drawBoardLayer(
            Graphics2D g2, 
            AffineTransform transform, 
            Path sidePath, 
            boolean isFirstLayer) {
        Iterator iterator = null;
        AffineTransform similarityTransformation = null;
        AffineTransform savedTransformationState = null;
        Point2D[] sortedPlacedCurveArray = null;
        Point2D[] basePointToRelativeArray = null;
        CubicCurve2D placedCurve = null;
        boolean hasScalingLayer = false;
        BezierCurve prior = null;
        BezierCurve next = null;
        iterator = sidePath.getPointList().iterator();
        // A path with its own transform gets one extra pass drawn with that transform.
        hasScalingLayer = sidePath.getTransform() != null;
        // Segments run between consecutive knots, so n knots give n-1 cubic curves.
        prior = (BezierCurve) iterator.next();
        sortedPlacedCurveArray = new Point2D.Double[4];
        g2.setColor(Color.black);
        while (iterator.hasNext()) {
            next = (BezierCurve) iterator.next();
            // Each segment starts at the prior knot, leaves along its handle2, and reaches the
            // next knot along that knot's handle1.
            sortedPlacedCurveArray[0] = prior.getStartPoint();
            sortedPlacedCurveArray[1] = prior.handle2;
            sortedPlacedCurveArray[2] = next.handle1;
            sortedPlacedCurveArray[3] = next.getStartPoint();
            similarityTransformation = transform;
            basePointToRelativeArray = sortedPlacedCurveArray;
            placedCurve = new CubicCurve2D.Double();
            Point2D.Double[] transformedPointList = 
                    new Point2D.Double[basePointToRelativeArray.length];
            // Only the control points are transformed and g2 itself is not, so the stroke keeps
            // its pixel width at any scale.
            similarityTransformation.transform(basePointToRelativeArray, 0, 
                    transformedPointList, 0, 
                basePointToRelativeArray.length);
            placedCurve.setCurve(transformedPointList[0], 
                    transformedPointList[1], 
                    transformedPointList[2], 
                    transformedPointList[3]);                 
            
	        g2.draw(placedCurve);
            prior = next;
        }
        if (hasScalingLayer && isFirstLayer) {
            // Draws the copy and restores the caller's transform afterwards.
            savedTransformationState = (AffineTransform) transform.clone();
            transform.concatenate(sidePath.getTransform());
            // Passing false stops the recursion after one extra layer.
            drawBoardLayer(g2, transform, sidePath, false);
            transform.setTransform(savedTransformationState);
        }
	}

}
