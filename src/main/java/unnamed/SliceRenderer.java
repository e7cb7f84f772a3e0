/*
 * Draws a hull's cross sections as OpenGL line strips, mirroring each half-profile across the
 * centreline so both sides appear. drawSlices plots the sampled profiles from a ContourBuilder.
 * drawCuts steps along the board length at a fixed spacing and adds denser slices near both ends,
 * each one raised to the keel height at its position.
 */
package unnamed;

import java.util.List;

import javax.media.opengl.GL2;

public final class SliceRenderer {

    private double step = 5.0;

    public static void drawSlices(GL2 gl, HullModel h) {

        ContourBuilder cb = new ContourBuilder(h);
        int steps = cb.getSampleCount();
        List<double[]> prof;

        //draw sample slices
        for (int x = 0; x <= steps; x++) {

            //right side
            gl.glBegin(GL2.GL_LINE_STRIP);
            // Sample indices run from 0 to the sample count inclusive. The profile is kept in prof
            // so the mirrored pass reuses it without sampling again.
            for (double[] pt : (prof = cb.sampleProfileAt(x))) {
                gl.glVertex3d(pt[0], pt[1], pt[2]);
            }
            gl.glEnd();

            //left side, mirrored
            gl.glBegin(GL2.GL_LINE_STRIP);
            for (double[] pt : prof) {
                // Negating the second coordinate mirrors the right side onto the left.
                gl.glVertex3d(pt[0], -pt[1], pt[2]);
            }
            gl.glEnd();
        }

    }

    public void drawCuts(GL2 gl, HullModel board) {

        double dz = board.getBoardLength();

        for (double x = 0; x < dz; x += this.step) {
            drawSliceAt(gl, board, x);
        }

        //extra slices close to both ends
        for (double x = .001; x < this.step; x += .5) {
            drawSliceAt(gl, board, x);
            drawSliceAt(gl, board, dz - x);
        }

    }

    private static void drawSliceAt(GL2 gl, HullModel board, double x) {

        int i;
        // Each slice is lifted by the keel height at x. The first sample value is used as width
        // and the second as height.
        double dz = board.getKeelHeightAt(x);
        double[][] pts = Station.findIntermediate(board, x).samples;

        gl.glBegin(GL2.GL_LINE_STRIP);
        for (i = 0; i < pts.length; i++) {
            gl.glVertex3d(x, pts[i][0], pts[i][1] + dz);
        }
        // Walking the points backwards with the width negated continues the same strip across to
        // the mirrored side, giving one continuous outline.
        for (i = pts.length - 1; i >= 0; i--) {
            gl.glVertex3d(x, -pts[i][0], pts[i][1] + dz);
        }
        gl.glEnd();

    }

}
