/*
 * Flattens the Bezier segments of the model's profile, waterline and keel curves into float lists,
 * then reports their extents or draws them with Java2D. Each segment adds six values: start point,
 * first handle, second handle. Drawing joins consecutive segments, so n segments give n-1 cubics.
 * The profile is drawn mirrored about y = 0, while waterline and keel are drawn as stored. Both
 * draw methods leave their stroke, color and transform set on the passed Graphics2D.
 */
package unnamed;

public final class BezierOutline {

    /**
     * Profile data, six Floats per segment: start x, start y, handle1 x, handle1 y, handle2 x,
     * handle2 y.
     */
    private java.util.ArrayList curves = new java.util.ArrayList();
    /**
     * Same layout, from the waterline curve.
     */
    private java.util.ArrayList upperCurves = new java.util.ArrayList();
    /**
     * Same layout, from the keel curve.
     */
    private java.util.ArrayList lowerCurves = new java.util.ArrayList();

    public BezierOutline() {
        super();
    }

    /**
     * Fills the three lists once; with the no-argument constructor they stay empty, so maxima
     * return 0 and the draw methods return at once.
     */
    public BezierOutline(HullModel model) {

        this();

        appendControlPoints(model.getProfileCurve().getPointList(), curves);

        appendControlPoints(model.buildWaterlineCurve().getPointList(), upperCurves);

        appendControlPoints(model.getKeelCurve().getPointList(), lowerCurves);

    }

    /**
     * Appends six boxed Floats per BezierCurve in list order; any other element type fails the
     * cast.
     */
    private static void appendControlPoints(java.util.List interpolations,
                                            java.util.List output) {
        for (java.util.Iterator it = interpolations.iterator(); it.hasNext(); ) {
            BezierCurve ip = (BezierCurve) it.next();
            output.add(new Float(ip.getStartPoint().getX()));
            output.add(new Float(ip.getStartPoint().getY()));
            output.add(new Float(ip.getHandle1().getX()));
            output.add(new Float(ip.getHandle1().getY()));
            output.add(new Float(ip.getHandle2().getX()));
            output.add(new Float(ip.getHandle2().getY()));
        }
    }

    public final float maxX() {
        float out = 0;
        // Starts at 0, so no segments or only negative x give 0; only start points are checked,
        // not handles.
        for (int i = 0; i < curves.size() / 6; i++) {
            float val = ((Float) curves.get(i * 6 + 0)).floatValue();
            if (val > out) {
                out = val;
            }
        }
        return out;
    }


    public final float maxY() {
        float out = 0;
        for (int i = 0; i < curves.size() / 6; i++) {
            float val = ((Float) curves.get(i * 6 + 1)).floatValue();
            if (val > out) {
                out = val;
            }
        }
        // Doubled because drawCurves mirrors the profile about y = 0; a peak start y of 1.5 gives
        // a height of 3.
        return out * 2f;
    }

    public final float maxSideY() {
        float out = 0;
        for (int i = 0; i < upperCurves.size() / 6; i++) {
            float val = ((Float) upperCurves.get(i * 6 + 1)).floatValue();
            if (val > out) {
                out = val;
            }
        }
        // Keel start points share the same running maximum as the waterline.
        for (int i = 0; i < lowerCurves.size() / 6; i++) {
            float val = ((Float) lowerCurves.get(i * 6 + 1)).floatValue();
            if (val > out) {
                out = val;
            }
        }
        return out;
    }

    public final void drawCurves(java.awt.Graphics2D g,
                           double dx, double dy,
                           double scale) {
        // Fewer than two segments (12 values) leave no cubic to draw.
        if (curves.size() < 12) {
            return;
        }
        g.setColor(new java.awt.Color(0, 0, 0));
        // Width is divided by scale so it stays about 2 units wide after the scale transform
        // below.
        g.setStroke(new java.awt.BasicStroke(2f / (float) scale));

        java.awt.geom.GeneralPath shapeTop = new java.awt.geom.GeneralPath(java.awt.geom.GeneralPath.WIND_EVEN_ODD);
        java.awt.geom.GeneralPath shapeBottom = new java.awt.geom.GeneralPath(java.awt.geom.GeneralPath.WIND_EVEN_ODD);

        shapeTop.moveTo(((Float) curves.get(0)).floatValue(),
                        ((Float) curves.get(1)).floatValue());
        shapeBottom.moveTo(((Float) curves.get(0)).floatValue(),
                           ((Float) curves.get(1)).floatValue());
        // Each cubic runs from segment i's start to segment i+1's start, with i's second handle
        // and i+1's first handle as controls; 3 segments (18 values) give 2 cubics.
        for (int i = 0; i < curves.size() / 6 - 1; i++) {
            float p2x = ((Float) curves.get(i * 6 + 4)).floatValue();
            float p2y = ((Float) curves.get(i * 6 + 5)).floatValue();
            float p3x = ((Float) curves.get((i + 1) * 6 + 2)).floatValue();
            float p3y = ((Float) curves.get((i + 1) * 6 + 3)).floatValue();
            float p4x = ((Float) curves.get((i + 1) * 6 + 0)).floatValue();
            float p4y = ((Float) curves.get((i + 1) * 6 + 1)).floatValue();
            shapeTop.curveTo(p2x, p2y, p3x, p3y, p4x, p4y);
            // The bottom path negates every y, mirroring the top about the x axis.
            shapeBottom.curveTo(p2x, -p2y, p3x, -p3y, p4x, -p4y);
        }
        // Translation comes before scale, so dx and dy are not scaled while path coordinates are.
        java.awt.geom.AffineTransform trans = new java.awt.geom.AffineTransform();
        trans.setToTranslation(dx, dy);
        g.transform(trans);
        trans.setToScale(scale, scale);
        g.transform(trans);
        g.draw(shapeTop);
        g.draw(shapeBottom);
    }

    public final void drawUpperAndLowerCurves(java.awt.Graphics2D g,
                                              double dx, double dy, double scale) {
        if (upperCurves.size() < 12) {
            return;
        }
        g.setColor(new java.awt.Color(0, 0, 0));
        g.setStroke(new java.awt.BasicStroke(2f / (float) scale));

        java.awt.geom.GeneralPath shapeTop = new java.awt.geom.GeneralPath(java.awt.geom.GeneralPath.WIND_EVEN_ODD);

        shapeTop.moveTo(((Float) upperCurves.get(0)).floatValue(),
                        ((Float) upperCurves.get(1)).floatValue());
        for (int i = 0; i < upperCurves.size() / 6 - 1; i++) {
            float p2x = ((Float) upperCurves.get(i * 6 + 4)).floatValue();
            float p2y = ((Float) upperCurves.get(i * 6 + 5)).floatValue();
            float p3x = ((Float) upperCurves.get((i + 1) * 6 + 2)).floatValue();
            float p3y = ((Float) upperCurves.get((i + 1) * 6 + 3)).floatValue();
            float p4x = ((Float) upperCurves.get((i + 1) * 6 + 0)).floatValue();
            float p4y = ((Float) upperCurves.get((i + 1) * 6 + 1)).floatValue();
            shapeTop.curveTo(p2x, p2y, p3x, p3y, p4x, p4y);
        }

        java.awt.geom.GeneralPath shapeBottom = new java.awt.geom.GeneralPath(java.awt.geom.GeneralPath.WIND_EVEN_ODD);

        // Unlike drawCurves, the keel keeps its own y values instead of a mirror.
        shapeBottom.moveTo(((Float) lowerCurves.get(0)).floatValue(),
                           ((Float) lowerCurves.get(1)).floatValue());
        for (int i = 0; i < lowerCurves.size() / 6 - 1; i++) {
            float p2x = ((Float) lowerCurves.get(i * 6 + 4)).floatValue();
            float p2y = ((Float) lowerCurves.get(i * 6 + 5)).floatValue();
            float p3x = ((Float) lowerCurves.get((i + 1) * 6 + 2)).floatValue();
            float p3y = ((Float) lowerCurves.get((i + 1) * 6 + 3)).floatValue();
            float p4x = ((Float) lowerCurves.get((i + 1) * 6 + 0)).floatValue();
            float p4y = ((Float) lowerCurves.get((i + 1) * 6 + 1)).floatValue();
            shapeBottom.curveTo(p2x, p2y, p3x, p3y, p4x, p4y);
        }
        java.awt.geom.AffineTransform trans = new java.awt.geom.AffineTransform();
        trans.setToTranslation(dx, dy);
        g.transform(trans);
        trans.setToScale(scale, scale);
        g.transform(trans);
        g.draw(shapeTop);
        g.draw(shapeBottom);
    }
}
