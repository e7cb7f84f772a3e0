/*
 * Holds the 3D view's display settings and camera pose: slice visibility, render mode, cut
 * preview, zoom, offsets and three rotation angles. The mutators change fields without notifying
 * anyone. Observers hear of a change only when fireChange is called, so callers invoke it after
 * their updates.
 */
package unnamed;

import java.util.Observable;

public final class ViewState extends Observable {

    public boolean showSlices;
    public RenderMode2 renderMode;
    public CutPreview cutPreview;

    public float zoom;
    public float offsetX;
    public float offsetY;
    public float offsetZ;
    public float azimuth;
    public float elevation;
    public float tilt;

    public ViewState() {
        // Slice visibility starts from the stored preference and defaults to true when unset.
        this.showSlices = AppContext.prefs.getBoolean(Prefs.SHOW_BAY_KEY, true);
        this.renderMode = RenderMode2.SOLID;
        this.cutPreview = CutPreview.NONE;
        this.zoom = 0.5f;
        this.offsetX = 0f;
        this.offsetY = 0f;
        this.offsetZ = 0f;
        this.tilt = 0f;
        this.azimuth = 0f;
        this.elevation = 0f;
    }

    public final void nextRenderMode() {

        // Cycles SOLID, SLICED, WIREFRAME, CURVES and back to SOLID. HIDDEN matches no branch and
        // stays unchanged.
        if (this.renderMode == RenderMode2.SOLID) {
            this.renderMode = RenderMode2.SLICED;
        } else if (this.renderMode == RenderMode2.SLICED) {
            this.renderMode = RenderMode2.WIREFRAME;
        } else if (this.renderMode == RenderMode2.WIREFRAME) {
            this.renderMode = RenderMode2.CURVES;
        } else if (this.renderMode == RenderMode2.CURVES) {
            this.renderMode = RenderMode2.SOLID;
        }

    }

    public final void adjustZoom(float amount) {

        this.zoom += amount;
        // Zoom is clamped to 0..1, so for example 0.9 plus 0.3 gives 1.
        this.zoom = Math.max(0f, Math.min(1f, this.zoom));

    }

    public final void setRotation(float azimuth, float elevation, float tilt) {

        this.azimuth = normalizeAngle(azimuth);
        this.elevation = normalizeAngle(elevation);
        this.tilt = normalizeAngle(tilt);

    }

    public final void rotateBy(float deltaAzimuth, float deltaElevation, float deltaTilt) {
        // Adds the deltas to the current angles and renormalizes through setRotation, so an
        // azimuth of 170 plus 20 becomes -170.
        setRotation(azimuth + deltaAzimuth, elevation + deltaElevation, tilt + deltaTilt);
    }

    /**
     * Brings an angle beyond +/-180 degrees back into that range.
     */
    private static float normalizeAngle(float angle) {

        // For example, 200 gives abs 160 and returns -160, while -200 returns 160.
        float abs = Math.abs(angle);

        if (abs > 180f) {
            abs = 360f - abs;
            angle = angle > 180f ? -abs : abs;
        }

        return angle;
    }

    public final void reset() {
        // Clears only offsetZ and the rotation; zoom and the X and Y offsets keep their values.
        this.offsetZ = 0f;
        setRotation(0f, 0f, 0f);
    }

    public final void flipAzimuth() {
        // Wraps only above 360, so 200 becomes 20 but 180 becomes 360. There is no +/-180
        // normalization here.
        this.azimuth += 180f;
        if (this.azimuth > 360f) {
            this.azimuth -= 360f;
        }
    }

    public final void fireChange() {
        // setChanged must come first, because Observable notifies observers only while its changed
        // flag is set.
        this.setChanged();
        this.notifyObservers();
    }

}
