/*
 * Turns mouse events on registered OpenGL drawables into hover, press, drag and release calls on
 * pickable shapes. register gives each drawable its own ShapeDocument and attaches the two shared
 * listeners; each handler looks up that document by the event's component. A screen point becomes
 * an eye point and a ray built from the document's history. The selection's shapes collect
 * intersections, and the nearest one decides which shape is hovered or pressed. The pressed shape
 * receives drags until release, and repaintTargets lets one shape change repaint every drawable
 * that showed it.
 */
package unnamed;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.media.opengl.awt.AWTGLAutoDrawable;

/**
 * The MouseTool handles mouse hover, press and drag for OpenGL drawables.
 * It remembers interactions by drawable.
 */
public class MouseTool
{
    private Utils activeState;
    private Utils idleState;
    private ScreenMapping screen;
    private static MouseTool instance;
    /**
     * Keyed by drawable; handlers require the event's component to have been passed to register,
     * since they read its document without a null check.
     */
    private Map drawableStates = new HashMap();
    /**
     * Maps a shape to the set of drawables it was hovered or pressed in.
     */
    private Map repaintTargets = new HashMap();

    private MouseAdapter pressListener;
    private MouseMotionAdapter motionListener;

    /**
     * Creates the single instance on first call; synchronizing on the class keeps concurrent first
     * calls from making two.
     */
    public synchronized static MouseTool getInstance()
    {
        if (instance == null) {
            instance = new MouseTool();
        }
        return instance;
    }

    /**
     * Registering the same drawable again replaces its document with a fresh one and calls
     * addListeners again.
     */
    public synchronized void register(AWTGLAutoDrawable drawable)
    {
        drawableStates.put(drawable, new ShapeDocument());
        addListeners(drawable);
    }

    private synchronized void reset()
    {
        activeState = idleState;
    }

    private synchronized void addListeners(AWTGLAutoDrawable drawable)
    {
        drawable.addMouseMotionListener(motionListener);
        drawable.addMouseListener(pressListener);
    }

    /**
     * Both listener objects are created once here and shared by every registered drawable; reset
     * then makes the idle state the active one.
     */
    private MouseTool()
    {
        pressListener = new MouseHandler(this);
        motionListener = new CanvasMouseMotionListener(this);
        idleState = new Utils();
        screen = new ScreenMapping();
        reset();
    }

    public synchronized void handleMove(MouseEvent e)
    {
        updateHover((AWTGLAutoDrawable) e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Only a left-button press that hit a shape sets dirty, so drags elsewhere do nothing; the ray
     * is rebuilt from the current pointer position on every drag.
     */
    public synchronized void handleDrag(MouseEvent e)
    {
        AWTGLAutoDrawable drawable = (AWTGLAutoDrawable) e.getComponent();
        ShapeDocument v = (ShapeDocument) drawableStates.get(drawable);
        if (v.dirty) {
            Vector3 eye = new Vector3();
            Vector3 ray = new Vector3();
            ShapeHistory camera = v.history;
            screenToRay(camera, e.getX(), e.getY(), eye, ray);
            v.backupShape.drag(eye, ray);
            repaintFor(v.backupShape);
        }
    }

    public synchronized void handlePress(MouseEvent e)
    {
        updateSelection((AWTGLAutoDrawable) e.getComponent(), e.getModifiers(), true, e.getX(), e.getY());
    }

    public synchronized void handleRelease(MouseEvent e){
        updateSelection((AWTGLAutoDrawable) e.getComponent(), e.getModifiers(), false, e.getX(), e.getY());
    }

    private void updateHover(AWTGLAutoDrawable drawable, int x, int y)
    {
        ShapeDocument v = (ShapeDocument)drawableStates.get(drawable);
        Vector3 eye = new Vector3();
        Vector3 ray = new Vector3();
        ShapeHistory camera = v.history;

        screenToRay(camera, x, y, eye, ray);

        List intersections = new ArrayList();
        // Every shape in the document's selection appends its own hits to the shared list.
        for (Iterator it = v.selection.iterator(); it.hasNext();){
            Context shape = (Context)it.next();
            shape.pick(eye, ray, intersections);
        }
        // the nearest hit wins
        MathUtil front = null;
        // Strict less-than keeps the first-found hit when two distances tie.
        for (Iterator it = intersections.iterator(); it.hasNext();){
            MathUtil candidate = (MathUtil)it.next();
            if (front == null || candidate.hitRecord.distance < front.hitRecord.distance)
                front = candidate;
        }
        // The old hover is cleared when nothing is hit or when the nearest hit differs in picker
        // or mesh; the same pair keeps its hover without a repaint.
        if (v.primaryShape != null && (front == null || front.picker != v.primaryShape || front.mesh != v.secondaryShape)){
            v.primaryShape.unhover();
            repaintFor(v.primaryShape);
        }
        if (front != null){
            if (front.picker != v.primaryShape || front.mesh != v.secondaryShape){
                v.primaryShape = front.picker;
                v.secondaryShape = front.mesh;
                addRepaintTarget(front.picker, drawable);
                front.picker.hover(front);
                repaintFor(v.primaryShape);
            }
        }else{
            // Only primaryShape is cleared; secondaryShape keeps its last mesh, which is compared
            // only while primaryShape is non-null.
            v.primaryShape = null;
        }
    }
    
    private void updateSelection(AWTGLAutoDrawable drawable, int modifiers, boolean press, int x, int y)
    {
        // Events without the left button in their modifiers are ignored for both press and
        // release.
        if ((modifiers & InputEvent.BUTTON1_MASK) == 0)
            return;
        {
            ShapeDocument v = (ShapeDocument)drawableStates.get(drawable);
            if (press){
                Vector3 eye = new Vector3();
                Vector3 ray = new Vector3();
                ShapeHistory camera = v.history;
                
                screenToRay(camera, x, y, eye, ray);
                
                List intersections = new ArrayList();
                for (Iterator it = v.selection.iterator(); it.hasNext();){
                    Context shape = (Context)it.next();
                    shape.pick(eye, ray, intersections);
                }
                // A press that hits nothing changes no state, so no drag follows it.
                if (!intersections.isEmpty()){
                    MathUtil front = null;
                    for (Iterator it = intersections.iterator(); it.hasNext();){
                        MathUtil candidate = (MathUtil)it.next();
                        if (front == null || candidate.hitRecord.distance < front.hitRecord.distance){
                            front = candidate;
                        }
                    }
                    
                    // Hover is cleared first, leaving primaryShape null while a shape is held.
                    if (v.primaryShape != null){
                        v.primaryShape.unhover();
                        repaintFor(v.primaryShape);
                        v.primaryShape = null;
                    }
                    addRepaintTarget(front.picker, drawable);
                    front.picker.press(front);
                    // backupShape and dirty together mark the held shape that handleDrag moves.
                    v.backupShape = front.picker;
                    v.dirty = true;
                    repaintFor(v.backupShape);
                }
            }else{
                // After the release, hover is recomputed at the release point, so the shape under
                // the pointer is hovered again without waiting for a move.
                if (v.backupShape != null){
                    v.backupShape.release();
                    v.dirty = false;
                    repaintFor(v.backupShape);
                    v.backupShape = null;
                    updateHover(drawable, x, y);
                }
            }
        }
    }
    
    private void screenToRay(ShapeHistory camera, int x, int y, Vector3 eye, Vector3 ray)
    {
        if (screen == null)
            throw new RuntimeException("Screen to ray mapping was unspecified");
        ScreenMapping screen = this.screen;
        
        // projection mapped from canvas space into space [-1, 1]^2
        Point2D.Float point = new Point2D.Float(((float)x / (camera.count - 1) - 0.5f) * 2, ((0.5f - (float)y / (camera.index - 1))) * 2);
        
        // ray direction = forward + scaled up + scaled right
        Vector3 projectionDown = new Vector3(camera.rider);
        Vector3 upAxis = new Vector3(camera.model);
        // Right is the cross product of the forward and up vectors taken before they are
        // normalized; normalizing afterwards changes only lengths.
        Vector3 rightAxis = projectionDown.cross(upAxis);
        projectionDown.normalize();
        upAxis.normalize();
        rightAxis.normalize();
        // tan(atan(v)) returns v, so right is scaled by length times tan(thickness) times point.x,
        // while up uses tan(thickness) times point.y; the ray is left unnormalized.
        rightAxis.scale((float)(Math.tan((float)Math.atan(camera.length * Math.tan(camera.thickness))) * point.x));
        upAxis.scale((float)(Math.tan(camera.thickness) * point.y));
        eye.copyFrom(camera.shaper);
        ray.copyFrom(projectionDown.plus(upAxis).plus(rightAxis));
    }

    /**
     * computeIfAbsent creates the set on first use; the HashSet keeps one entry per drawable
     * however often a shape is hovered there.
     */
    private void addRepaintTarget(Context shape, AWTGLAutoDrawable drawable)
    {
        ((Set)repaintTargets.computeIfAbsent(shape, key -> new HashSet())).add(drawable);
    }

    private void repaintFor(Context shape)
    {
        Set targets = (Set)repaintTargets.get(shape);
        // Each shape passed here was given to addRepaintTarget when it was hovered or pressed, so
        // a set exists; the assert checks this only when assertions are enabled.
        assert targets != null;
        for (Iterator it = targets.iterator(); it.hasNext();){
            AWTGLAutoDrawable target = (AWTGLAutoDrawable)it.next();
            target.repaint();
        }
    }
}
