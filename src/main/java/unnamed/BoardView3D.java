/*
 * Renders a 3D OpenGL view of a hull model and lets the user move the camera, the board, the
 * lights and the room with keys, mouse and preset views. JOGL calls init once, reshape on resize,
 * and display for every frame. Key handlers and the static helpers change the camera angles here
 * or the fields of the shared ViewState, then either redraw directly or call fireChange on the
 * ViewState. setBoard stores the board and raises needsRebuild, so the next display deletes every
 * cached display list; drawDisplayList then rebuilds each list lazily the first time its
 * RenderMode is drawn. createCanvas must run before init, because init reads the canvas size to
 * set up the projection.
 */
package unnamed;

import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.DoubleBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLProfile;
import javax.media.opengl.awt.AWTGLAutoDrawable;
import javax.media.opengl.awt.GLCanvas;
import javax.media.opengl.glu.GLU;
import javax.media.opengl.glu.GLUquadric;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.text.html.HTMLEditorKit;

import lombok.SneakyThrows;

public final class BoardView3D implements GLEventListener {
   /**
    * Shared view state. In this class offsetY is the camera distance as a fraction of board
    * length, offsetZ is the board height, offsetX sets the light height, zoom is the light
    * brightness, and azimuth/elevation/tilt rotate the board.
    */
   ViewState      boardModel;
   /**
    * Starts from the saved preference, falling back to the app default. display divides each
    * channel by 255 to get the 0..1 clear colour.
    */
   private Color            clearColor                = Prefs.getColor(Prefs.BAY_BACKGROUND_COLOR_KEY,
         AppContext.stateManager.defaultBackground);
   private GLCapabilities   capabilities;
   private GLU              glu                       = new GLU();
   /**
    * Camera angles in degrees around the focus point. The key handler and rotateCamera keep
    * elevation within ±89.9 and wrap azimuth back into 0..360.
    */
   float                      elevation                 = 0.0f;
   float                      azimuth                   = 0.0f;
   /**
    * World-space point the camera looks at. moveCameraFocus sets it from fractions of the board's
    * size, and gluLookAt aims at it.
    */
   private float            focusX                    = 0.0f;
   private float            focusY                    = 0.0f;
   private float            focusZ                    = 0.0f;
   /**
    * Grey level given to control handles made in setBoard. It is chosen from the section kind
    * before createControlPoint reads it.
    */
   private float            highlightShade            = 1.0f;
   private MouseTool        glHelper                  = null;
   /**
    * Set in init. While it is null, requestRedraw and invalidateDisplay do not draw.
    */
   private GLAutoDrawable   drawable                  = null;
   private GLCanvas         canvas                    = null;
   /**
    * Null when no board is set, and also when the board passed to setBoard reports a mode above
    * zero; drawScene and positionCamera then draw nothing.
    */
   private HullModel               board                     = null;
   /**
    * Profile curve of the current board, recorded by setBoard and read back by getActiveSection
    * and drawCurveLines.
    */
   private Path             activeSection             = null;
   JFrame                   helpFrame                 = null;
   /**
    * Set by hideBoard; drawScene still places lights and draws the room, but skips the board
    * geometry.
    */
   boolean                  boardHidden               = false;
   boolean                  helpVisible               = false;
   private boolean          leftLightsOn              = true;
   private boolean          rightLightsOn             = true;
   Point                    dragStart                 = null;
   float                      dragSensitivity           = 0.1f;
   float                      moveSpeed                 = 0.5f;
   float                      rotateSpeed               = 0.25f;
   float                      panSpeed                  = 0.5f;
   float                      zoomSpeed                 = 0.05f;
   float                      fineStep                  = 0.1f;
   /**
    * Half the y of the start point of the keel's last curve. drawScene subtracts it from z just
    * before drawing the board.
    */
   private float            boardCenterOffset         = 0f;
   private boolean          overlayOn = false; // by default, board view mode
                                                           // does not show curves
   ViewTarget               viewMode                  = null;
   /**
    * Only TAIL or NOSE is ever stored here. Starting at TAIL means the rotation about the board's
    * midpoint applies from the first frame.
    */
   private ViewTarget       selectedPart              = ViewTarget.TAIL;
   /**
    * Raised by setBoard and invalidateDisplay; display clears it after deleting the cached lists.
    */
   private boolean          needsRebuild              = false;
   /**
    * Raw map from RenderMode to an Integer display list id. A missing or null entry makes
    * drawDisplayList build the list on its next use.
    */
   private HashMap          displayLists              = new HashMap();
   private EditorPanel2     controlPanel              = null;

   /**
    * Builds the help window without showing it (toggleHelp shows it), and subscribes to the
    * editor's view state so its changes reach this view through ViewRefreshObserver.
    */
   public BoardView3D(final EditorPanel2 p) {
      controlPanel = p;
      boardModel = controlPanel.getEditor();
      helpFrame = new JFrame("3D Help");
      helpFrame.setLayout(new BorderLayout());
      JEditorPane p1 = new JEditorPane();
      p1.setLayout(new BorderLayout());
      p1.setEditable(false);
      p1.setEditorKit(new HTMLEditorKit());
      p1.setText("Click and <b>drag</b> the <b>mouse</b> to <b>move around the bay.</b> <br> " +
                 "Hold down the <b>shift</b> key to <b>move faster.</b><br> " +
                 "<b>Mouse wheel zooms</b> in and out. <br><br>" +
                 "Some key commands will work regardless of the mode you are in.<Br>" +
                 "Others will only work in certain modes.<br>" +
                 "Below is a list of the <b>global key commands</b> and the available key modes:<br>" +
                 "<table border=1><tr><th>Keys</th><th>Action</th></tr>" +
                 "<tr><td>0-9</td><td>Preset views and control modes</td></tr>" +
                 "<tr><td>v</td><td>Cycle through available board views:<br> <b>solid, sliced, wireframe and curves</b></td></tr>" +
                 "<tr><td>+ -</td><td>Zoom in, zoom out</td></tr>" +
                 "<tr><td>f</td><td>Flip board over</td></tr>" +
                 "<tr><td>spacebar</td><td>Toggle curves on and off</td></tr></table>" +
                 "<br>The following keys allow you to <b>switch modes:</b><br>" +
                 "<table border=1><tr><th>Keys</th><th>Action</th></tr>" +
                 "<tr><td>c or ESC</td><td>Camera mode</td></tr>" +
                 "<tr><td>b</td><td>Board mode</td></tr>" +
                 "<tr><td>t</td><td>Tail mode</td></tr>" +
                 "<tr><td>n</td><td>Nose mode</td></tr>" +
                 "<tr><td>l</td><td>Lights mode</td></tr>" +
                 "<tr><td>s</td><td>Scene mode (bay or no bay)</td></tr>" +
                 "</table>");
      helpFrame.add(p1, BorderLayout.CENTER);
      helpFrame.setSize(600, 600);
      // Without this observer, changes announced by boardModel.fireChange would not reach this
      // view.
      boardModel.addObserver(new ViewRefreshObserver(this));
   }

   /** Creates the OpenGL canvas and hooks up the mouse and key listeners */
   public final void createCanvas() {
      // Asks for a 4-sample multisample buffer; init turns GL_MULTISAMPLE on so edges are
      // antialiased.
      GLProfile profile = GLProfile.getDefault();
      capabilities = new GLCapabilities(profile);
      capabilities.setSampleBuffers(true);
      capabilities.setNumSamples(4);
      canvas = new GLCanvas(capabilities);
      // Registering this object makes JOGL call init, display, reshape and dispose on it.
      canvas.addGLEventListener(this);
      PopupMenu popup = new PopupMenu("3D Controls");
      popup.add(new MenuItem("Select rocker"));
      canvas.add(popup);
      // Mouse press, drag and wheel go to helper listeners that receive this view.
      canvas.addMouseListener(new DragStartListener(this));
      canvas.addMouseMotionListener(new DragMotionListener(this));
      canvas.addMouseWheelListener(new ZoomWheelListener(this));
      canvas.addKeyListener(new KeyboardHandler(this));
      // Gives the canvas keyboard focus so key events reach KeyboardHandler.
      canvas.requestFocus();
   }

   /** Sets the background color for this canvas */
   public final void setBackground(final Color c) {
      // The new colour takes effect at the next display, which requestRedraw forces when a
      // drawable exists.
      clearColor = c;
      requestRedraw();
   }
   
   /** Sets the key mode and shows its name and key help in the control panel. */
   public final void setViewMode(final ViewTarget mode) {
      String t = "";
      String m = "";
      // viewMode is stored for every mode, but selectedPart changes only for TAIL and NOSE. A null
      // or unlisted mode sends empty title and message strings to the panel.
      this.viewMode = mode;
      if (mode == ViewTarget.CAMERA) {
         t = "Camera";
         m = "Arrow keys move camera. +- keys zoom.";
      }
      else if (mode == ViewTarget.BOARD) {
         t = "Board";
         m = "Left/right arrows=rotate board.  up/down arrows=raise board.";
      }
      else if (mode == ViewTarget.TAIL) {
         this.selectedPart = mode;
         t = "Tail";
         m = "left/right arrows=swing tail.  up/down arrows=raise tail.";
      }
      else if (mode == ViewTarget.NOSE) {
         this.selectedPart = mode;
         t = "Nose";
         m = "left/right arrows=swing nose.  up/down arrows=raise nose.";
      }
      else if (mode == ViewTarget.LIGHTS) {
         t = "Lights";
         m = "left/right arrows=toggle lights.  up/down arrows=light brightness.";
      }
      else if (mode == ViewTarget.SCENE) {
         t = "Scene";
         m = "p=toggle posters. w=toggle walls/room.";
      }
      controlPanel.setModeText(t);
      controlPanel.setMessage(m);
   }
   
   /** Handles key commands when in Camera mode */
   public final void handleViewKey(final KeyEvent r) {
      final int kc = r.getKeyCode();
      if (kc == KeyEvent.VK_RIGHT) {
         // Each press turns the camera by one degree. The wrap keeps azimuth within 0..360, for
         // example 0 minus 1 gives -1, which becomes 359.
         this.azimuth += 1.0f;
         if (this.azimuth > 360f)
            this.azimuth -= 360f;
         requestRedraw();
      }
      else if (kc == KeyEvent.VK_LEFT) {
         this.azimuth -= 1.0f;
         if (this.azimuth < 0f)
            this.azimuth += 360f;
         requestRedraw();
      }
      else if (kc == KeyEvent.VK_UP) {
         this.elevation += 1.0f;
         // Clamped to 89.9 rather than 90 so the view direction never lines up with the up vector
         // used by gluLookAt.
         if (this.elevation >= 90f)
            this.elevation = 89.9f;
         requestRedraw();
      }
      else if (kc == KeyEvent.VK_DOWN) {
         this.elevation -= 1.0f;
         if (this.elevation <= -90f)
            this.elevation = -89.9f;
         requestRedraw();
      }
      else if (kc == KeyEvent.VK_SPACE) {
         // Space logs the current camera settings in a form that can be pasted into a preset.
         printCameraSpecs();
      }
   }

   /** Handles key commands when in Board mode */
   public final void handleBoardKey(final KeyEvent r) {
      final int kc = r.getKeyCode();
      if (kc == KeyEvent.VK_RIGHT) {
         // Four degrees per press, passed as rotateBy's first argument. drawScene applies that
         // angle about the x axis, the board's long axis.
         rotateBoard(4.0f);
      }
      else if (kc == KeyEvent.VK_LEFT) {
         rotateBoard(-4.0f);
      }
      else if (kc == KeyEvent.VK_UP) {
         // Three units per press added to offsetZ, the translation drawScene applies before any
         // rotation.
         raiseBoard(3.0f);
      }
      else if (kc == KeyEvent.VK_DOWN) {
         raiseBoard(-3.0f);
      }
   }
   
   /** Handles key commands when in Tail mode */
   public final void handleTailKey(final KeyEvent r) {
      final int kc = r.getKeyCode();
      if (kc == KeyEvent.VK_RIGHT) {
         // Quarter-degree steps: left/right change tilt, applied about the z axis, and up/down
         // change elevation, applied about the y axis, both pivoting on the board's midpoint.
         rotateBoardZ(0.25f);
      }
      else if (kc == KeyEvent.VK_LEFT) {
         rotateBoardZ(-0.25f);
      }
      else if (kc == KeyEvent.VK_UP) {
         rotateBoardY(0.25f);
      }
      else if (kc == KeyEvent.VK_DOWN) {
         rotateBoardY(-0.25f);
      }
   }

   /** Handles key commands when in Nose mode */
   public final void handleNoseKey(final KeyEvent r) {
      final int kc = r.getKeyCode();
      if (kc == KeyEvent.VK_RIGHT) {
         rotateBoardZ(0.25f);
      }
      else if (kc == KeyEvent.VK_LEFT) {
         rotateBoardZ(-0.25f);
      }
      else if (kc == KeyEvent.VK_UP) {
         // Same steps as tail mode, but up/down use the opposite sign, so the up key turns the
         // board the other way.
         rotateBoardY(-0.25f);
      }
      else if (kc == KeyEvent.VK_DOWN) {
         rotateBoardY(0.25f);
      }
   }

   /** Handles key commands when in Light mode */
   public final void handleLightKey(final KeyEvent r) {
      final int kc = r.getKeyCode();
      if (kc == KeyEvent.VK_RIGHT) {
         // rightLightsOn switches LIGHT3 to LIGHT5 and the right tube; leftLightsOn switches
         // LIGHT0 to LIGHT2 and the left tube.
         this.rightLightsOn = !this.rightLightsOn;
      }
      else if (kc == KeyEvent.VK_LEFT) {
         this.leftLightsOn = !this.leftLightsOn;
      }
      else if (kc == KeyEvent.VK_UP) {
         adjustLightBrightness(0.05f);
      }
      else if (kc == KeyEvent.VK_DOWN) {
         adjustLightBrightness(-0.05f);
      }
      // Redraws after any key, including keys that changed nothing.
      requestRedraw();
   }
   
   /** Adjusts the zoom factor, which is used to simulate a change in the level of ambient light */
   private void adjustLightBrightness(final float diff) {
      // zoom is the brightness factor setupLights reads. For example 1.0 plus 0.05 gives 1.05,
      // which raises ambient from 0.1 to 0.105 and diffuse from 0.4 to 0.42.
      this.boardModel.adjustZoom(diff);
      this.boardModel.fireChange();
   }

   /** Writes a log message indicating the three camera settings */
   public final void printCameraSpecs() {
      // Needs a board, because the focus is divided by board sizes. The logged ratios are the
      // inverse of moveCameraFocus, for example focusX 68 on a board of length 200 logs 0.34.
      AppContext.log
            .info("Current camera specs (just copy and paste into the showPresetView method):");
      AppContext.log.info("moveCamera(" + this.elevation + "f, " + this.azimuth
            + "f, " + this.boardModel.offsetY + "f);");
      AppContext.log.info("moveCameraFocus(" + (float) (this.focusX / board.getBoardLength())
            + "f, " + (float) (this.focusY / (board.getTotalWidth() / 2.0)) + "f, "
            + (float) (this.focusZ / board.getMaxDifference()) + "f);");
      AppContext.log.info("mBoardRotationX = " + this.boardModel.azimuth + "f;");
   }

   /** Shows the board or scene in various preset viewpoints */
   private void showPresetView(final int n) {
      // Each case sets camera angles, distance, focus fractions and board rotation, and sets a key
      // mode for cases 1 to 8. Case 9 changes nothing beyond the shared height reset below; every
      // other number falls to the default.
      System.err.println("show preset view " + n);
      switch (n) {
      case 1: {
         moveCamera(0f, 180f, 0.5625547f);
         moveCameraFocus(0.34f, 0.5f);
         this.boardModel.setRotation(0f, 0f, 0f);
         setViewMode(ViewTarget.TAIL);
         break;
      }
      case 2: {
         moveCamera(89.9f, 180f, 0.1f);
         moveCameraFocus(0.0f, 0.0f);
         this.boardModel.setRotation(180f, 0f, 0f);
         setViewMode(ViewTarget.TAIL);
         break;
      }
      case 3: {
         moveCamera(5.5f, 180f + 12.5f, 0.15f);
         moveCameraFocus(0.1f, 0.0f);
         this.boardModel.setRotation(170f + 20f, 0f, 0f);
         setViewMode(ViewTarget.TAIL);
         break;
      }
      case 4: {
         moveCamera(8.5f, 0f, 0.2f);
         moveCameraFocus(1f, 1f);
         this.boardModel.setRotation(0f, 0f, 0f);
         setViewMode(ViewTarget.NOSE);
         break;
      }
      case 5: {
         moveCamera(89f, 0f, 0.2f);
         moveCameraFocus(1f, 1f);
         this.boardModel.setRotation(0f, 0f, 0f);
         setViewMode(ViewTarget.NOSE);
         break;
      }
      case 6: {
         moveCamera(16.490013f, 180+76.75f, 0.20000002f);
         moveCameraFocus(1f, 1f);
         this.boardModel.setRotation(0f, 0f, 0f);
         setViewMode(ViewTarget.NOSE);
         break;
      }
      case 7: {
         moveCamera(-8f, 360f, 0.671916f);
         moveCameraFocus(0.6134033f, 0.5f);
         this.boardModel.setRotation(-180f, 0f, 0f);
         setViewMode(ViewTarget.NOSE);
         break;
      }
      case 8: {
         moveCamera(4f, 360f, 0.671916f);
         moveCameraFocus(0.39468065f, 0.5f);
         this.boardModel.setRotation(-180f, 0f, 0f);
         setViewMode(ViewTarget.NOSE);
         break;
      }
      case 9: {
         break;
      }
      // The default view, also used by init through preset 0, additionally resets the whole view
      // state.
      default: {
         moveCamera(16f, 180f - 42f, 1.0f);
         moveCameraFocus(0.34f, 0.5f);
         this.boardModel.reset();
         break;
      }
      }
      this.boardModel.offsetZ = 0f; // always reset the board height when changing viewpoint
      // Announces the new rotation and height to the view state's observers.
      this.boardModel.fireChange();
   }

   /**
    * distance is stored as offsetY, a fraction of board length that positionCamera multiplies out.
    */
   private void moveCamera(final float elevation, final float azimuth, final float distance) {
      this.elevation = elevation;
      this.azimuth = azimuth;
      this.boardModel.offsetY = distance;
   }

   private void moveCameraFocus(final float xPercent, final float yPercent) {
      // without a board (none open, or one that is not drawn) the focus stays where it is
      if (board == null)
         return;
      // For example xPercent 0.34 on a board of length 200 puts focusX at 68. focusY always ends
      // at zero.
      this.focusX = xPercent * (float) board.getBoardLength();
      this.focusY = 0.0f * (float) board.getTotalWidth() / 2.0f;
      this.focusZ = yPercent * (float) board.getMaxDifference();
   }

   private void zoomCamera(final float dz) {
      // A positive dz moves the camera away, since positionCamera scales offsetY by the board
      // length.
      this.boardModel.offsetY += dz;
      this.boardModel.fireChange();
   }

   /** Raises or lowers the board */
   private void raiseBoard(final float dy) {
      this.boardModel.offsetZ += dy;
      this.boardModel.fireChange();
   }

   private void rotateBoard(final float deltaAzimuth) {
      this.boardModel.rotateBy(deltaAzimuth, 0f, 0f);
      this.boardModel.fireChange();
   }

   private void rotateBoardZ(final float deltaTilt) {
      this.boardModel.rotateBy(0f, 0f, deltaTilt);
      this.boardModel.fireChange();
   }

   private void rotateBoardY(final float deltaElevation) {
      this.boardModel.rotateBy(0f, deltaElevation, 0f);
      this.boardModel.fireChange();
   }

   public final void requestRedraw() {
      // display() renders at once on the calling thread instead of queuing a repaint.
      if (drawable != null)
         drawable.display();
   }

   /** Saves a reference to the current board and rebuilds the display. */
   public final void setBoard(HullModel b) {
      // A board whose mode is above zero is treated as no board. needsRebuild is raised either
      // way, so the cached lists are dropped at the next display.
      board = (b != null && b.getMode() > 0) ? null : b;
      needsRebuild = true;
      if (board != null) {
         BezierCurve keelEnd = board.getKeelCurve().getLastCurve();
         double center_x = keelEnd.getStartPoint().x;
         // Stored halfway up the keel's final start point; drawScene lowers the board by this
         // amount.
         boardCenterOffset = (float) keelEnd.getStartPoint().y / 2f;
         Path section = board.getProfileCurve();
         activeSection = section;
         // Handles are created only for a closed section. The plane and shade depend on whether it
         // is a smooth node, closed, or locked, checked in that order.
         if (section.isClosed()) {
            // create the draggable handles for each curve of the section
            PlaneType plane = null;
            if (section.isSmoothNode()) {
               plane = PlaneType.XY_PLANE;
               highlightShade = 0.8f;
            }
            else if (section.isClosed()) {
               plane = PlaneType.YZ_PLANE;
               highlightShade = 0.1f;
            }
            else if (section.isLocked()) {
               plane = PlaneType.XZ_PLANE;
               highlightShade = 0.8f;
            }
            BezierCurve firstCurve = section.getFirstCurve();
            BezierCurve lastCurve = section.getLastCurve();
            for (Iterator it = section.getPointList().iterator(); it.hasNext();) {
               BezierCurve curve = (BezierCurve) it.next();
               BezierHandle m1 = null;
               BezierHandle m2 = null;
               BezierHandle m3 = null;
               boolean isFirst = (curve == firstCurve);
               boolean isLast = (curve == lastCurve);
               Vector3 plane_offset = new Vector3(0.0F, 0.0F, 0.0F);
               if (section.isClosed()) {
                  // A closed section is cast to Station so the handles can be moved to its x
                  // position and to the keel height at that x. Any other closed Path would fail
                  // this cast.
                  double x = ((Station) section).getX3();
                  plane_offset.setX((float) x);
                  plane_offset.setZ((float) board.getKeelHeightAt(x));
               }
               // The main handle is made for interior curves, or for every curve when the section
               // is locked. The first curve gets no incoming handle and the last no outgoing one.
               if (section.isLocked() || (!isFirst && !isLast))
                  m2 = createControlPoint(curve, plane, Screen.MAIN, plane_offset);
               if (!isFirst && curve.getHandle1() != null)
                  m1 = createControlPoint(curve, plane, Screen.ONE, plane_offset);
               if (!isLast && curve.getHandle2() != null)
                  m3 = createControlPoint(curve, plane, Screen.TWO, plane_offset);
               // Links each handle of a curve to the incoming and outgoing handles, either of
               // which may be null.
               if (m2 != null)
                  m2.setNeighbors(m1, m3);
               if (m1 != null)
                  m1.setNeighbors(m1, m3);
               if (m3 != null)
                  m3.setNeighbors(m1, m3);
            }

         }
         // A redraw is requested only when a board was kept.
         requestRedraw();
      }
   }

   /** Returns the OpenGL canvas for direct access by the parent app */
   public final GLCanvas getCanvas() {
      return canvas;
   }

   public final void toggleOverlay() {
      this.overlayOn = !this.overlayOn;
      requestRedraw();
   }
   
   public final void resetBoard() {
      this.boardModel.reset();
      this.boardModel.fireChange();
   }

   public final Path getActiveSection() {
      return activeSection;
   }

   private BezierHandle createControlPoint(final BezierCurve curve,
                                           final PlaneType plane, final Screen controlType,
                                           final Vector3 offset) {
      // Each handle gets the current highlightShade as a grey colour and a ResetHandler listener
      // tied to this view.
      BezierHandle point = new BezierHandle(curve, plane, controlType, offset);
      point.setColor(new Vector3(this.highlightShade, this.highlightShade, this.highlightShade));
      point.addListener(new ResetHandler(this));
      return point;
   }

   public final void init(final GLAutoDrawable gLDrawable) {
      GL2 gl = gLDrawable.getGL().getGL2();
      // Saved so requestRedraw and invalidateDisplay can draw later.
      drawable = gLDrawable;
      gl.glClearDepth(1.0);
      gl.glEnable(GL2.GL_MULTISAMPLE);
      gl.glEnable(GL2.GL_DEPTH_TEST);
      // LEQUAL lets the translucent passes and line overlays drawn at the same depth as the solid
      // board still pass the depth test.
      gl.glDepthFunc(GL2.GL_LEQUAL);
      gl.glShadeModel(GL2.GL_SMOOTH);
      gl.glEnable(GL2.GL_BLEND);
      gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
      gl.glEnable(GL2.GL_LINE_SMOOTH);
      gl.glHint(GL2.GL_LINE_SMOOTH_HINT, GL2.GL_NICEST);
      // LIGHT7's position is set only here; setupLights sets just its colours, so this position
      // stays in force.
      float[] position = { 1f, 1f, -1.0f, 1.0f };
      gl.glLightfv(GL2.GL_LIGHT7, GL2.GL_POSITION, position, 0);
      leftLightsOn = true;
      rightLightsOn = true;
      // Reads the canvas size, so createCanvas must already have built the canvas.
      applyProjection(gl, canvas.getWidth(), canvas.getHeight());
      glHelper = MouseTool.getInstance();
      // Hands the drawable to the shared MouseTool instance.
      glHelper.register((AWTGLAutoDrawable) gLDrawable);
      AppContext.log.info("gl init finished");
      // Starts from the default view. If no board is set yet, moveCameraFocus leaves the focus at
      // the origin.
      showPresetView(0);
   }

   @Override
   public final void display(final GLAutoDrawable gLDrawable) {
      GL2 gl = gLDrawable.getGL().getGL2();
      // rebuild the display lists after the board changed
      if (board != null && needsRebuild) {
         // delete all existing display lists (so they can be regenerated)
         RenderMode[] values = RenderMode.values();
         // Each cached list is deleted so it is rebuilt from the new board the next time
         // drawDisplayList needs it.
         for (RenderMode t : values) {
            Integer index = ((Integer) displayLists.get(t));
            if (index != null) {
               // The entry is nulled before the GL list is freed, so the map never holds a deleted
               // id.
               displayLists.put(t, null);
               gl.glDeleteLists(index.intValue(), 1);
            }
         }
         // Refreshes the mode title and key help in the control panel.
         setViewMode(viewMode);
         needsRebuild = false;
      }
      // Clear the color buffer with current clearing color
      gl.glClearColor(clearColor.getRed() / 255.0f, clearColor.getGreen() / 255.0f,
            clearColor.getBlue() / 255.0f, 1f);
      // Depth is cleared along with colour so the last frame's depths cannot hide new geometry.
      gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
      positionCamera(gLDrawable);
      // positionCamera returns early without a board, and applyProjection leaves the projection
      // matrix current, so the modelview matrix is selected here explicitly.
      gl.glMatrixMode(GL2.GL_MODELVIEW);
      // The camera is set before the lights, so light positions given in drawScene are transformed
      // by the camera and stay fixed in the world.
      setupLights(gLDrawable);
      drawScene(gLDrawable);
   }

   /** Places the camera on a sphere around the focus point */
   private void positionCamera(final GLAutoDrawable drawable) {
      GL2 gl = drawable.getGL().getGL2();
      if (board == null)
         return;
      // Places the eye on a sphere around the focus. For example offsetY 1.0, length 200, azimuth
      // 138 and elevation 16 give a radius of 200 and an offset of about (-142.9, 128.6, 55.1).
      float distance = this.boardModel.offsetY * (float) this.board.getBoardLength();
      double x = distance * Math.cos(Math.toRadians(this.azimuth)) * Math.cos(Math.toRadians(this.elevation));
      double y = distance * Math.sin(Math.toRadians(this.azimuth)) * Math.cos(Math.toRadians(this.elevation));
      double z = distance * Math.sin(Math.toRadians(this.elevation));
      double eyeX = x + this.focusX;
      double eyeY = y + this.focusY;
      double eyeZ = z + this.focusZ;
      gl.glMatrixMode(GL2.GL_MODELVIEW);
      gl.glLoadIdentity();
      // z is the up vector, which is why elevation is kept short of ±90.
      glu.gluLookAt(eyeX, eyeY, eyeZ, this.focusX, this.focusY, this.focusZ, 0.0, 0.0, 1.0);
   }

   /** Sets the light colors from the current brightness and switches the side lights on or off */
   private void setupLights(final GLAutoDrawable drawable) {
      GL2 gl = drawable.getGL().getGL2();
      // The brightness factor scales every light. At zoom 1.0, ambient is 0.1 and diffuse and
      // specular are 0.4.
      float brightness = this.boardModel.zoom;
      float ambient = 0.1f * brightness;
      float diffuse = 0.4f * brightness;
      float[] ambientColor = { ambient, ambient, ambient, 1.0f };
      float[] diffuseColor = { diffuse, diffuse, diffuse, 1.0f };
      float[] specularColor = { diffuse, diffuse, diffuse, 1.0f };
      gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_AMBIENT, ambientColor, 0);
      gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_DIFFUSE, diffuseColor, 0);
      gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_SPECULAR, specularColor, 0);
      gl.glLightfv(GL2.GL_LIGHT1, GL2.GL_AMBIENT, ambientColor, 0);
      gl.glLightfv(GL2.GL_LIGHT1, GL2.GL_DIFFUSE, diffuseColor, 0);
      gl.glLightfv(GL2.GL_LIGHT1, GL2.GL_SPECULAR, specularColor, 0);
      gl.glLightfv(GL2.GL_LIGHT2, GL2.GL_AMBIENT, ambientColor, 0);
      gl.glLightfv(GL2.GL_LIGHT2, GL2.GL_DIFFUSE, diffuseColor, 0);
      gl.glLightfv(GL2.GL_LIGHT2, GL2.GL_SPECULAR, specularColor, 0);
      gl.glLightfv(GL2.GL_LIGHT3, GL2.GL_AMBIENT, ambientColor, 0);
      gl.glLightfv(GL2.GL_LIGHT3, GL2.GL_DIFFUSE, diffuseColor, 0);
      gl.glLightfv(GL2.GL_LIGHT3, GL2.GL_SPECULAR, specularColor, 0);
      gl.glLightfv(GL2.GL_LIGHT4, GL2.GL_AMBIENT, ambientColor, 0);
      gl.glLightfv(GL2.GL_LIGHT4, GL2.GL_DIFFUSE, diffuseColor, 0);
      gl.glLightfv(GL2.GL_LIGHT4, GL2.GL_SPECULAR, specularColor, 0);
      gl.glLightfv(GL2.GL_LIGHT5, GL2.GL_AMBIENT, ambientColor, 0);
      gl.glLightfv(GL2.GL_LIGHT5, GL2.GL_DIFFUSE, diffuseColor, 0);
      gl.glLightfv(GL2.GL_LIGHT5, GL2.GL_SPECULAR, specularColor, 0);
      // LIGHT7 shares the ambient and specular colours but gets twice the diffuse colour of the
      // side lights.
      gl.glLightfv(GL2.GL_LIGHT7, GL2.GL_AMBIENT, ambientColor, 0);
      gl.glLightfv(GL2.GL_LIGHT7, GL2.GL_DIFFUSE, new float[] { diffuse * 2.0f, diffuse * 2.0f, diffuse * 2.0f }, 0);
      gl.glLightfv(GL2.GL_LIGHT7, GL2.GL_SPECULAR, specularColor, 0);
      // Each side of three lights is switched as a group by its flag. LIGHT7 is always enabled and
      // LIGHT6 is never touched.
      if (this.leftLightsOn) {
         gl.glEnable(GL2.GL_LIGHT0);
         gl.glEnable(GL2.GL_LIGHT1);
         gl.glEnable(GL2.GL_LIGHT2);
      }
      else {
         gl.glDisable(GL2.GL_LIGHT0);
         gl.glDisable(GL2.GL_LIGHT1);
         gl.glDisable(GL2.GL_LIGHT2);
      }
      if (this.rightLightsOn) {
         gl.glEnable(GL2.GL_LIGHT3);
         gl.glEnable(GL2.GL_LIGHT4);
         gl.glEnable(GL2.GL_LIGHT5);
      }
      else {
         gl.glDisable(GL2.GL_LIGHT3);
         gl.glDisable(GL2.GL_LIGHT4);
         gl.glDisable(GL2.GL_LIGHT5);
      }
      gl.glEnable(GL2.GL_LIGHT7);
   }

   private void drawScene(final GLAutoDrawable drawable) {
      GL2 gl = drawable.getGL().getGL2();

      if (this.board != null) {
         // Without a board nothing is drawn, so only the clear colour shows.
         double len = this.board.getBoardLength();
         double wid = this.board.getTotalWidth();
         double z = getBoardExtent();
         // Puts the side lights 120 units beyond the board's half width. For example a width of 50
         // gives 145, and the lights sit at y = ±143.
         float light_y = (float) (120.0D + wid / 2.0D);
         // place the lights along both sides of the board
         gl.glEnable(GL2.GL_LIGHTING);
         // Three lights on each side, at x = 0, half the length and the full length, all at the
         // height from getBoardExtent.
         float[] lightpos = new float[] { 0.0f, light_y - 2.0f, (float) z, 1.0f };
         gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_POSITION, lightpos, 0);
         lightpos[0] = (float) len / 2f;
         gl.glLightfv(GL2.GL_LIGHT1, GL2.GL_POSITION, lightpos, 0);
         lightpos[0] = (float) len;
         gl.glLightfv(GL2.GL_LIGHT2, GL2.GL_POSITION, lightpos, 0);
         lightpos[1] = -light_y + 2.0f;
         lightpos[0] = 0.0f;
         gl.glLightfv(GL2.GL_LIGHT3, GL2.GL_POSITION, lightpos, 0);
         lightpos[0] = (float) len / 2f;
         gl.glLightfv(GL2.GL_LIGHT4, GL2.GL_POSITION, lightpos, 0);
         lightpos[0] = (float) len;
         gl.glLightfv(GL2.GL_LIGHT5, GL2.GL_POSITION, lightpos, 0);

         // render walls and floor
         if (boardModel.showSlices) {
            // The room (floor, four walls, light tubes and bars) is drawn only while the view
            // state's showSlices flag is set. It spans x from -100 to length + 100, y ±150 and z
            // -80 to 100.
            GL2 gl2 = drawable.getGL().getGL2();
            double len2 = this.board.getBoardLength();
            float z2 = getBoardExtent();
            float barLength = (float) len2;
            float zwall = z2 + 3.0f;
            double y1 = -150.0;
            double y2 = 150.0;
            double floorZ = -80.0;
            double topZ = 100.0;
            GLUquadric quad = glu.gluNewQuadric();

            // Blending is off and back faces are culled, so each wall is seen only from inside the
            // room; the vertex order sets which side is front.
            gl2.glDisable(GL2.GL_BLEND);
            gl2.glEnable(GL2.GL_LIGHTING);
            gl2.glEnable(GL2.GL_COLOR_MATERIAL);
            gl2.glEnable(GL2.GL_CULL_FACE);
            gl2.glCullFace(GL2.GL_BACK);
            gl2.glBegin(GL2.GL_QUADS);
            // floor
            gl2.glColorMaterial(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE);
            // With colour material on, glColor3f sets the ambient and diffuse material of the
            // floor and walls.
            gl2.glColor3f(0.0f, 0.3f, 0.5f);
            gl2.glNormal3f(0.0f, 0.0f, 1.0f);
            gl2.glVertex3d(-100.0, y2, floorZ);
            gl2.glVertex3d(-100.0, y1, floorZ);
            gl2.glVertex3d(len2 + 100.0, y1, floorZ);
            gl2.glVertex3d(len2 + 100.0, y2, floorZ);
            // end wall at x = -100
            gl2.glColorMaterial(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE);
            gl2.glColor3f(0.0f, 0.3f, 0.5f);
            gl2.glNormal3f(1.0f, 0.0f, 0.0f);
            gl2.glVertex3d(-100.0, y2, floorZ);
            gl2.glVertex3d(-100.0, y2, topZ);
            gl2.glVertex3d(-100.0, y1, topZ);
            gl2.glVertex3d(-100.0, y1, floorZ);
            // end wall beyond the far end of the board
            gl2.glNormal3f(-1.0f, 0.0f, 0.0f);
            gl2.glVertex3d(len2 + 100.0, y1, floorZ);
            gl2.glVertex3d(len2 + 100.0, y1, topZ);
            gl2.glVertex3d(len2 + 100.0, y2, topZ);
            gl2.glVertex3d(len2 + 100.0, y2, floorZ);
            // side wall at y = 150
            gl2.glNormal3f(0.0f, -1.0f, 0.0f);
            gl2.glVertex3d(-100.0, y2, floorZ);
            gl2.glVertex3d(len2 + 100.0, y2, floorZ);
            gl2.glVertex3d(len2 + 100.0, y2, topZ);
            gl2.glVertex3d(-100.0, y2, topZ);
            // side wall at y = -150
            gl2.glNormal3f(0.0f, 1.0f, 0.0f);
            gl2.glVertex3d(-100.0, y1, topZ);
            gl2.glVertex3d(len2 + 100.0, y1, topZ);
            gl2.glVertex3d(len2 + 100.0, y1, floorZ);
            gl2.glVertex3d(-100.0, y1, floorZ);
            gl2.glEnd();
            // draw left and right wall fluorescent lights
            gl2.glDisable(GL2.GL_CULL_FACE);
            float light_brightness = this.boardModel.zoom;
            gl2.glDisable(GL2.GL_LIGHTING);
            // The tubes are drawn unlit, with depth testing off, so they always show. Their alpha
            // equals the brightness factor, so they fade as the lights dim.
            gl2.glDisable(GL2.GL_DEPTH_TEST);
            gl2.glEnable(GL2.GL_BLEND);
            gl2.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
            gl2.glColor4f(1f, 1f, 1f, light_brightness);
            if (this.leftLightsOn) {
               gl2.glPushMatrix();
               gl2.glTranslatef(0f, 148f, z2);
               // Rotating 90 degrees about y turns the cylinder's axis from z to x, so each tube
               // runs along the board from x = 0 to its length.
               gl2.glRotatef(90f, 0f, 1f, 0f);
               glu.gluCylinder(quad, 2.0, 2.0, len2, 20, 20);
               gl2.glPopMatrix();
            }
            if (this.rightLightsOn) {
               gl2.glPushMatrix();
               gl2.glTranslatef(0f, -148f, z2);
               gl2.glRotatef(90f, 0f, 1f, 0f);
               glu.gluCylinder(quad, 2.0, 2.0, len2, 20, 20);
               gl2.glPopMatrix();
            }
            gl2.glEnable(GL2.GL_LIGHTING);
            // Lighting and depth testing come back on for the bars and the board.
            gl2.glEnable(GL2.GL_DEPTH_TEST);

            // a solid bar along each side wall, just above the lights
            gl2.glColorMaterial(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE);
            gl2.glColor3f(0.5f, 0.4f, 0.3f);
            gl2.glPushMatrix();
            gl2.glTranslated(0.0, 140.0, zwall);
            gl2.glScaled(barLength, 20.0, 1.5);
            // After scaling, this shift is half the cube's width in x. The unit cube centred at
            // the origin then spans 0 to barLength instead of -barLength/2 to barLength/2.
            gl2.glTranslated(0.5, 0.0, 0.0);
            new GLUT().glutSolidCube(1f);
            gl2.glPopMatrix();

            gl2.glPushMatrix();
            gl2.glTranslated(0.0, -140.0, zwall);
            gl2.glScaled(barLength, 20.0, 1.5);
            gl2.glTranslated(0.5, 0.0, 0.0);
            new GLUT().glutSolidCube(1f);
            gl2.glPopMatrix();
         }
         GL2 gl3 = drawable.getGL().getGL2();
         gl3.glPushMatrix();
         // The board is raised by offsetZ first, so height changes move it along world z whatever
         // its rotation.
         gl3.glTranslated(0.0D, 0.0D, this.boardModel.offsetZ);
         // Tail and nose use the same transform: tilt about z and elevation about y pivot at half
         // the board length, then azimuth turns the board about its long x axis.
         if (this.selectedPart == ViewTarget.TAIL) {
            float dx = (float) this.board.getBoardLength() * 0.5f;
            gl3.glTranslated(dx, 0.0D, 0.0D);
            gl3.glRotated(this.boardModel.tilt, 0.0D, 0.0D, 1.0D);
            gl3.glRotated(this.boardModel.elevation, 0.0D, 1.0D, 0.0D);
            gl3.glTranslated(-dx, 0.0, 0.0);
            gl3.glRotated(this.boardModel.azimuth, 1.0D, 0.0D, 0.0D);
         }
         else if (this.selectedPart == ViewTarget.NOSE) {
            float dx = (float) this.board.getBoardLength() * 0.5f;
            gl3.glTranslated(dx, 0.0D, 0.0D);
            gl3.glRotated(this.boardModel.tilt, 0.0D, 0.0D, 1.0D);
            gl3.glRotated(this.boardModel.elevation, 0.0D, 1.0D, 0.0D);
            gl3.glTranslated(-dx, 0.0, 0.0);
            gl3.glRotated(this.boardModel.azimuth, 1.0D, 0.0D, 0.0D);
         }
         // Applied last, so it shifts the board in its own rotated frame.
         gl3.glTranslated(0.0D, 0.0D, -this.boardCenterOffset);
         if (!this.boardHidden) {
            // With the overlay on, the shape is pushed back by polygon offset so the section
            // curves drawn next stay visible. CURVES mode already draws those curves itself.
            if (this.overlayOn && this.boardModel.renderMode != RenderMode2.CURVES) {
               MathUtil.enablePolygonOffset(gl3);
               drawBoardShape(drawable);
               MathUtil.disablePolygonOffset(gl3);
               MathUtil.setupLineRendering(gl3);
               drawBoardSections(gl3, this.board);
            }
            else
               drawBoardShape(drawable);
         }
         gl3.glPopMatrix();
      }
   }

   /** Draws the solid board (or whatever mode is currently selected) */
   private void drawBoardShape(final GLAutoDrawable drawable) {
      GL2 gl = drawable.getGL().getGL2();
      RenderMode2 m = boardModel.renderMode;
      if (m == RenderMode2.SOLID) {
         // Saves the enable, lighting and current-colour state so the solid pass leaves no
         // lighting or colour behind for later drawing.
         gl.glPushAttrib(GL2.GL_ENABLE_BIT | GL2.GL_LIGHTING_BIT | GL2.GL_CURRENT_BIT);
         gl.glEnable(GL2.GL_LIGHTING);
         gl.glEnable(GL2.GL_COLOR_MATERIAL);
         gl.glColorMaterial(GL2.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE);
         gl.glColor3f(1F, 1F, 1F);
         // Shininess 0 gives a matte board.
         gl.glMaterialf(GL2.GL_FRONT, GL2.GL_SHININESS, 0);
         drawDisplayList(gl, RenderMode.SOLID);
         gl.glPopAttrib();
      }
      else if (m == RenderMode2.SLICED) {
         MathUtil.setupLineRendering(gl);
         drawDisplayList(gl, RenderMode.SLICED);
      }
      else if (m == RenderMode2.WIREFRAME) {
         MathUtil.setupLineRendering(gl);
         drawDisplayList(gl, RenderMode.WIREFRAME);
         // add a translucent solid board over the wireframe 
         drawTranslucentBoard(gl, 0.75);
      }
      else if (m == RenderMode2.CURVES) {
         MathUtil.setupLineRendering(gl);
         drawBoardSections(gl, this.board);
         // add a translucent solid board over the curves
         drawTranslucentBoard(gl, 0.5);
      }
      // Cut outlines are drawn only when the app allows this option, and only for the side chosen
      // in the view state's cutPreview.
      if (AppContext.isAllowed("19")) {
         // show cut preview outlines
         gl.glDisable(GL2.GL_LIGHTING);
         gl.glEnable(GL2.GL_DEPTH_TEST);
         gl.glEnable(GL2.GL_BLEND);
         gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
         gl.glColor4d(1.0D, 0.8D, 0.0D, 0.8D);
         if (this.boardModel.cutPreview == CutPreview.TOP)
            drawDisplayList(gl, RenderMode.TOPCUTS);
         else if (this.boardModel.cutPreview == CutPreview.BOTTOM)
            drawDisplayList(gl, RenderMode.BOTCUTS);
      }
   }

   /** Draws the display list for the given mode, building it first if needed */
   private void drawDisplayList(final GL2 gl, final RenderMode rs) {
      // Lists are built lazily the first time a mode is drawn. If the build fails, nothing is
      // called this frame.
      Integer ptr = (Integer) displayLists.get(rs);
      if (ptr == null)
         ptr = buildDisplayList(gl, rs);
      if (ptr != null) {
         gl.glCallList(ptr.intValue());
      }
   }

   private Integer buildDisplayList(final GL2 gl, final RenderMode rs) {
      Integer out = null;
      // Each RenderMode has its own builder. A mode with no branch yields null, which is stored
      // and rebuilt on every draw.
      AppContext.log.info("Building " + rs + " display list");
      try {
         if (rs == RenderMode.SOLID) {
            out = buildSolidList(gl);
         }
         else if (rs == RenderMode.SLICED) {
            out = buildSlicedList(gl);
         }
         else if (rs == RenderMode.WIREFRAME) {
            SliceRenderer renderer = new SliceRenderer();
            int list = gl.glGenLists(1);
            // The wireframe list records the slice outlines and the cut outlines into one list.
            gl.glNewList(list, 4864);
            SliceRenderer.drawSlices(gl, this.board);
            renderer.drawCuts(gl, this.board);
            gl.glEndList();
            out = list;
         }
         else if (rs == RenderMode.TOPCUTS) {
            out = buildTopCutsList(gl);
         }
         else if (rs == RenderMode.BOTCUTS) {
            out = buildBottomCutsList(gl);
         }
         // Only reached when no exception was thrown. After a failure nothing is cached, so the
         // build is tried again on the next frame.
         displayLists.put(rs, out);
      }
      catch (final Exception ex) {
         // The failure is logged and the frame goes on without this list.
         AppContext.logError(ex, "Unable to generate display list " + rs);
      }
      return out;
   }

   private void drawTranslucentBoard(final GL2 gl, final double alpha) {
      // The solid list is reused at the given alpha, pushed back by polygon offset so the lines
      // drawn before it stay on top.
      MathUtil.setupLineRendering(gl);
      gl.glColor4d(1.0D, 1.0D, 1.0D, alpha);
      MathUtil.enablePolygonOffset(gl);
      drawDisplayList(gl, RenderMode.SOLID);
      MathUtil.disablePolygonOffset(gl);
   }

   /** Returns the height at which the side lights are placed */
   private float getBoardExtent() {
      // Light and tube height: the view state's offsetX plus 20.
      return this.boardModel.offsetX + 20.0f;
   }

   public final void invalidateDisplay() {
      // Only raises the flag; the lists are deleted inside display, where a GL context is current.
      needsRebuild = true;
      if (drawable != null)
         requestRedraw();
   }

   private int buildSlicedList(final GL2 gl) {
      final int list = gl.glGenLists(1);
      gl.glNewList(list, 4864);
      boolean keepGoing = false;
      // Starts just past zero so the first section lies inside the board.
      double startStation = 0.0001;
      final double blen = board.getBoardLength();
      double middle = blen / 2.0D;
      do {
         final Bounds sect = Station.findIntermediate(board, startStation);
         final double[][] points = sect.samples;
         // Section samples are offsets above the keel height at this station.
         final double bh = board.getKeelHeightAt(startStation);
         gl.glColor3f(1.0F, 1.0F, 1.0F);
         gl.glBegin(6);
         // The first vertex sits on the centre line, half of getDifferenceAt above the keel. Then
         // one half of the section is drawn, followed by its mirror at negative y, in reverse
         // order.
         double dz = board.getDifferenceAt(startStation) / 2.0D;
         gl.glVertex3d(startStation, 0.0D, bh + dz);
         for (int ctr1 = 0; ctr1 < points.length; ctr1++)
            gl.glVertex3d(startStation, points[ctr1][0], bh + points[ctr1][1]);
         for (int ctr2 = points.length - 1; ctr2 >= 0; ctr2--)
            gl.glVertex3d(startStation, -points[ctr2][0], bh + points[ctr2][1]);
         gl.glEnd();
         // The same points are traced again in grey, without the centre vertex, as an outline.
         gl.glColor3f(0.7F, 0.7F, 0.7F);
         gl.glBegin(3);
         for (int ctr1 = 0; ctr1 < points.length; ctr1++)
            gl.glVertex3d(startStation, points[ctr1][0], bh + points[ctr1][1]);
         for (int ctr2 = points.length - 1; ctr2 >= 0; ctr2--)
            gl.glVertex3d(startStation, -points[ctr2][0], bh + points[ctr2][1]);
         gl.glEnd();
         keepGoing = true;
         // Sections are about 0.1 apart at the ends and up to 20 apart at the middle. For a length
         // of 200 the step is about 0.1 at the start, 10.05 at station 50 and 20 at station 100.
         // The loop stops once the next station passes the board length.
         if (startStation == blen - 0.0001D)
            keepGoing = false;
         else if (startStation > blen)
            startStation = blen - 0.0001D;
         else {
            // sections are spaced widest in the middle of the board
            startStation += 0.1D + (1.0D - Math.abs(middle - startStation) / middle) * 19.9D;
         }
      } while (startStation <= blen && keepGoing);
      gl.glEndList();
      return list;
   }

   /**
    * Builds the solid hull as strips between neighbouring sections, mirrored across y, after a cap
    * at the first station. Each step keeps three sections (previous, current, next) so setNormal
    * can smooth the vertex normals.
    */
   private int buildSolidList(final GL2 gl) {
      final int list = gl.glGenLists(1);
      gl.glNewList(list, 4864);
      boolean keepGoing = true;
      final double blen = board.getBoardLength();
      double middle = blen / 2.0D;
      double startStation = 0.01D;
      // curveStep gives denser sections near the ends. For a middle of 100, the first step from
      // 0.01 is about 0.10029.
      double step = curveStep(0.01D, middle);
      double endStation = step;
      double lastStation = step + curveStep(step, middle);
      Bounds sect1 = null;
      // sect2 is the current section; sect1 stays null for the first strip, so its start normals
      // come from the next section only.
      Bounds sect2 = Station.findIntermediate(board, 0.01D);
      double[][] p1 = sect2.samples;
      double bh = board.getKeelHeightAt(0.01D);
      // close the first end of the board with a flat cap
      gl.glBegin(6);
      for (int ctr4 = 0; ctr4 < p1.length; ctr4++) {
         double y1 = p1[ctr4][0];
         double z1 = bh + p1[ctr4][1];
         gl.glNormal3f(-1f, 0f, 0f);
         gl.glVertex3d(0.01D, y1, z1);
      }
      for (int ctr5 = p1.length - 1; ctr5 >= 0; ctr5--) {
         double y1 = -p1[ctr5][0];
         double z1 = bh + p1[ctr5][1];
         gl.glNormal3f(-1f, 0f, 0f);
         gl.glVertex3d(0.01D, y1, z1);
      }
      gl.glEnd();
      while (keepGoing) {
         Bounds sect3 = Station.findIntermediate(board, endStation);
         Bounds nextSect;
         // lastStation of -1 marks that no section lies beyond the end, so nextSect is null and
         // setNormal falls back to the previous section.
         if (lastStation >= 0D)
            nextSect = Station.findIntermediate(board, lastStation);
         else
            nextSect = null;
         double[][] p2 = sect3.samples;
         double nextBh = board.getKeelHeightAt(endStation);
         // strip between the current and the next section
         gl.glBegin(5);
         // Assumes every section returns the same number of samples, since p2 is indexed with p1's
         // count.
         for (int ctr6 = 0; ctr6 < p1.length; ctr6++) {
            double y1 = p1[ctr6][0];
            double y2 = p2[ctr6][0];
            double z1 = bh + p1[ctr6][1];
            double z2 = nextBh + p2[ctr6][1];
            setNormal(gl, ctr6, sect1, sect2, sect3);
            gl.glVertex3d(startStation, y1, z1);
            setNormal(gl, ctr6, sect2, sect3, nextSect);
            gl.glVertex3d(endStation, y2, z2);
         }
         for (int ctr7 = p1.length - 1; ctr7 >= 0; ctr7--) {
            double y1 = -p1[ctr7][0];
            double y2 = -p2[ctr7][0];
            double z1 = bh + p1[ctr7][1];
            double z2 = nextBh + p2[ctr7][1];
            // The mirrored half goes back down the samples, so the strip continues round the other
            // side of the hull.
            setNormal(gl, ctr7, sect1, sect2, sect3, true);
            gl.glVertex3d(startStation, y1, z1);
            setNormal(gl, ctr7, sect2, sect3, nextSect, true);
            gl.glVertex3d(endStation, y2, z2);
         }
         gl.glEnd();
         // Slides the window one section along; the section just fetched becomes the current one
         // and its samples are reused for the next strip.
         startStation = endStation;
         endStation = endStation + curveStep(startStation, middle);
         lastStation = endStation + curveStep(endStation, middle);
         p1 = p2;
         bh = nextBh;
         sect1 = sect2;
         sect2 = sect3;
         // The last station is set to exactly length minus 0.001 below, so this comparison ends
         // the loop after the final strip.
         if (startStation == blen - 0.001D) {
            keepGoing = false;
            continue;
         }
         // If the station after the end passes the length, it is clamped to the end. If the end
         // itself passes the length, the end is clamped instead and the following station is
         // dropped, so the last strip finishes exactly at length minus 0.001.
         if (lastStation > blen) {
            if (endStation > blen) {
               endStation = blen - 0.001D;
               lastStation = -1D;
               continue;
            }
            lastStation = blen - 0.001D;
         }
      }
      gl.glEndList();
      return list;
   }

   private int buildTopCutsList(final GL2 gl) {
      final int list = gl.glGenLists(1);
      gl.glNewList(list, 4864);
      try {
         // A failure is printed and the list is still closed, so whatever was recorded before the
         // error is cached and drawn.
         drawCutOutline(gl, Direction.TOP);
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
      gl.glEndList();
      return list;
   }

   private int buildBottomCutsList(final GL2 gl) {
      final int list = gl.glGenLists(1);
      gl.glNewList(list, 4864);
      try {
         drawCutOutline(gl, Direction.BOTTOM);
      }
      catch (Exception ex) {
         ex.printStackTrace();
      }
      gl.glEndList();
      return list;
   }

   /** Draws the tool path preview for the given side, read back from a temporary preview file. */
   @SneakyThrows
   private void drawCutOutline(final GL2 gl, final Direction dir) {
      // Writes the tool path for one side to a new temporary file, then reads it back and draws
      // each point.
      File targetDir = File.createTempFile("aku", ".tmp");
      LicenseInfo info = AppContext.mainFrame.getSliceRenderer();
      info.profile = dir;
      info.loaded = true;
      LicenseFile lf = new LicenseFile(targetDir, info);
      // true selects the top side.
      new GCodeWriter(lf.file, lf.info).writeSide(lf.info.profile == Direction.TOP);
      System.err.println("preview file is " + lf.file);
      Scanner s = new Scanner(lf.file);
      gl.glBegin(GL2.GL_LINE_STRIP);
      while (s.hasNext()) {
         String line = s.nextLine().trim();
         // two blank lines start a new line strip
         if (line.isEmpty()) {
            line = s.nextLine().trim();
            if (line.isEmpty()) {
               gl.glEnd();
               gl.glBegin(GL2.GL_LINE_STRIP);
               continue;
            }
         }
         String[] p = line.split(",");
         // Only lines with exactly five comma-separated fields are drawn. For example
         // "10,-2,0,5,3" is kept, while a header line is skipped.
         if (p.length != 5)
            continue;
         double x = Double.parseDouble(p[0]);
         double y1 = Double.parseDouble(p[1]);
         // The third field is parsed but its value is not used; a non-number there still throws.
         Double.parseDouble(p[2]);
         double z0 = Double.parseDouble(p[3]);
         double z = Double.parseDouble(p[4]);
         // When the second field is negative, the fourth field is forced negative too, placing the
         // point on the negative-y side. For example y1 -2 and z0 5 give a vertex y of -5.
         if (y1 < 0 && z0 > 0)
            z0 = -z0;
         // The fourth field becomes the y coordinate and the fifth the z coordinate.
         gl.glVertex3d(x, z0, z);
      }
      gl.glEnd();
   }

   private void setNormal(final GL2 gl, final int index, final Bounds prev, final Bounds cur,
                          final Bounds next) {
      // Unmirrored form, used for the positive-y half of each strip.
      setNormal(gl, index, prev, cur, next, false);
   }

   /** Sets the normal of a point of a section from its neighbours in the previous and next sections */
   private void setNormal(final GL2 gl, final int index, final Bounds prev, final Bounds cur,
                          final Bounds next, final boolean mirrored) {
      double station = cur.xPos;
      // The keel point's normal comes from the keel's slope at this station. Crossing the tangent
      // (1, 0, slope) with -y gives a vector pointing down and slightly along x.
      if (index == 0) {
         double slope = board.getKeelCurve().tangentAt(station);
         Vector3 tangent = new Vector3(1.0F, 0.0F, (float) slope);
         tangent.normalize();
         Vector3 normal = tangent.cross(new Vector3(0.0F, -1.0F, 0.0F));
         normal.normalize();
         gl.glNormal3f(normal.getX(), normal.getY(), normal.getZ());
         return;
      }
      double[][] points = cur.samples;
      // The last sample takes its normal from the waterline's slope, crossed with +y.
      if (index == points.length - 1) {
         double slope = board.buildWaterlineCurve().tangentAt(station);
         Vector3 tangent = new Vector3(1.0F, 0.0F, (float) slope);
         tangent.normalize();
         Vector3 normal = tangent.cross(new Vector3(0.0F, 1.0F, 0.0F));
         normal.normalize();
         gl.glNormal3f(normal.getX(), normal.getY(), normal.getZ());
         return;
      }
      // The vertex itself, raised by the keel height just as the strips draw it.
      Vector3 center = new Vector3((float) station, (float) points[index][0],
            (float) (points[index][1] + board.getKeelHeightAt(station)));
      // For the first strip there is no previous section, so the normal comes from the two
      // neighbouring samples of the next section. This needs an index between 1 and length minus
      // 2, which the checks above ensure.
      if (prev == null) {
         double[][] nextPoints = next.samples;
         double nextStation = next.xPos;
         double z = board.getKeelHeightAt(nextStation);
         Vector3 below = new Vector3((float) nextStation, (float) nextPoints[index - 1][0],
               (float) (nextPoints[index - 1][1] + z));
         Vector3 above = new Vector3((float) nextStation, (float) nextPoints[index + 1][0],
               (float) (nextPoints[index + 1][1] + z));
         Vector3 toBelow = below.minus(center);
         Vector3 normal = above.minus(center).cross(toBelow);
         normal.normalize();
         gl.glNormal3f(normal.getX(), normal.getY(), normal.getZ());
         return;
      }
      // For the last strip only the previous section is used, with the cross product taken in the
      // opposite order so the normal still points outward.
      if (next == null) {
         double[][] prevPoints = prev.samples;
         double prevStation = prev.xPos;
         double z = board.getKeelHeightAt(prevStation);
         Vector3 above = new Vector3((float) prevStation, (float) prevPoints[index + 1][0],
               (float) (prevPoints[index + 1][1] + z));
         Vector3 below = new Vector3((float) prevStation, (float) prevPoints[index - 1][0],
               (float) (prevPoints[index - 1][1] + z));
         Vector3 toAbove = above.minus(center);
         Vector3 normal = below.minus(center).cross(toAbove);
         normal.normalize();
         gl.glNormal3f(normal.getX(), normal.getY(), normal.getZ());
         return;
      }
      double[][] prevPoints = prev.samples;
      double[][] nextPoints = next.samples;
      double prevStation = prev.xPos;
      double nextStation = next.xPos;
      double prevZ = board.getKeelHeightAt(prevStation);
      double nextZ = board.getKeelHeightAt(nextStation);
      Vector3 nextBelow = new Vector3((float) nextStation, (float) nextPoints[index - 1][0],
            (float) (nextPoints[index - 1][1] + nextZ));
      Vector3 nextAbove = new Vector3((float) nextStation, (float) nextPoints[index + 1][0],
            (float) (nextPoints[index + 1][1] + nextZ));
      Vector3 prevAbove = new Vector3((float) prevStation, (float) prevPoints[index + 1][0],
            (float) (prevPoints[index + 1][1] + prevZ));
      Vector3 prevBelow = new Vector3((float) prevStation, (float) prevPoints[index - 1][0],
            (float) (prevPoints[index - 1][1] + prevZ));
      Vector3 toNextBelow = nextBelow.minus(center);
      Vector3 toNextAbove = nextAbove.minus(center);
      Vector3 toPrevAbove = prevAbove.minus(center);
      Vector3 toPrevBelow = prevBelow.minus(center);
      toNextBelow.normalize();
      toNextAbove.normalize();
      toPrevAbove.normalize();
      toPrevBelow.normalize();
      // average the normals of the four surrounding faces
      Vector3 n1 = toNextAbove.cross(toNextBelow);
      n1.normalize();
      Vector3 n2 = toPrevAbove.cross(toNextAbove);
      n2.normalize();
      Vector3 n3 = toPrevBelow.cross(toPrevAbove);
      n3.normalize();
      Vector3 n4 = toNextBelow.cross(toPrevBelow);
      n4.normalize();
      Vector3 normal = n1.plus(n2).plus(n3).plus(n4);
      normal.normalize();
      // Only this four-face result is mirrored, by negating y; the early returns above always emit
      // the unmirrored normal.
      if (mirrored) {
         gl.glNormal3f(normal.getX(), -normal.getY(), normal.getZ());
         return;
      }
      gl.glNormal3f(normal.getX(), normal.getY(), normal.getZ());
   }

   /** Returns the distance to the next section: small near the ends, larger towards the middle */
   static double curveStep(final double station, final double middle) {
      // A step of 0.1 at the ends, rising to 3.0 at the middle. For example, with a middle of 100,
      // station 50 gives 0.1 + 0.5 * 2.9 = 1.55.
      return 0.1 + (1.0 - Math.abs(middle - station) / middle) * 2.9;
   }

   public final void reshape(final GLAutoDrawable gLDrawable, final int x, final int y, final int width,
         final int height) {
      // Keeps the viewport and aspect ratio in step with the canvas size.
      applyProjection((GL2) gLDrawable.getGL(), width, height);
   }

   private void applyProjection(final GL2 gl, final int width, final int height) {
      gl.glViewport(0, 0, width, height);
      gl.glMatrixMode(GL2.GL_PROJECTION);
      gl.glLoadIdentity();
      float fovy = 35.0f;
      // A 35-degree vertical field of view with near and far planes at 1 and 10000, in board
      // units.
      glu.gluPerspective(fovy, (float) width / (float) height, 1.0F, 10000.0F);
   }

   /**
    * Nothing is released here.
    */
   public final void dispose(final GLAutoDrawable arg0) {}

   /** Draws the board's curves: waterline, keel and each slice */
   private void drawBoardSections(final GL2 gl, final HullModel board) {
      if (board == null)
         return;
      // The waterline and keel are drawn in the XZ plane; each slice is drawn in the YZ plane at
      // its own station.
      drawCurveSection(gl, board.buildWaterlineCurve(), PlaneType.XZ_PLANE);
      drawCurveSection(gl, board.getKeelCurve(), PlaneType.XZ_PLANE);
      for (Station slice : (List<Station>) board.getSlices()) {
         gl.glPushMatrix();
         // Moves to the slice's x position and the keel height there, so the slice's local
         // coordinates sit on the hull.
         gl.glTranslated(slice.getX3(), 0D, board.getKeelHeightAt(slice.getX3()));
         // draw the slice
         drawCurveSection(gl, slice, PlaneType.YZ_PLANE);
         gl.glPopMatrix();
      }
   }
   
   /** Draws a curve and, if it has a transform, its mirror image */
   private void drawCurveSection(final GL2 gl, final Path section, final PlaneType vector3) {
      drawCurveLines(gl, section, vector3, true);
   }
   
   private void drawCurveLines(final GL2 gl, final Path section, final PlaneType vector3,
                               final boolean allowMirroring) {
      Iterator curves = section.getPointList().iterator();
      // A section with a transform is drawn a second time, mirrored.
      boolean mirrored = section.getTransform() != null;
      // The point list must hold at least one node, since next() is called without checking.
      BezierCurve curve0 = (BezierCurve) curves.next();
      Point2D.Double[] cp1 = new Point2D.Double[4];
      // the result is not used
      activeSection.isClosed();
      while (curves.hasNext()) {
         BezierCurve curve1 = (BezierCurve) curves.next();
         // Consecutive nodes form one cubic Bézier: the start of the first node, its outgoing
         // handle, the next node's incoming handle and the next node's start.
         cp1[0] = curve0.getStartPoint();
         cp1[1] = curve0.getHandle2();
         cp1[2] = curve1.getHandle1();
         cp1[3] = curve1.getStartPoint();
         double[] cp2 = new double[12];
         int ctr = 0;
         for (int j = 0; j < cp1.length; j++) {
            // Maps the 2D control points into 3D. XY keeps z at 0, YZ uses x as y and y as z, and
            // XZ uses x as x and y as z.
            if (vector3 == PlaneType.XY_PLANE) {
               cp2[ctr++] = cp1[j].x;
               cp2[ctr++] = cp1[j].y;
               cp2[ctr++] = 0.0D;
            }
            else if (vector3 == PlaneType.YZ_PLANE) {
               cp2[ctr++] = 0.0D;
               cp2[ctr++] = cp1[j].x;
               cp2[ctr++] = cp1[j].y;
            }
            else if (vector3 == PlaneType.XZ_PLANE) {
               cp2[ctr++] = cp1[j].x;
               cp2[ctr++] = 0.0D;
               cp2[ctr++] = cp1[j].y;
            }
         }
         // Four control points of three coordinates give an order-4 evaluator. It is sampled at 31
         // parameters, 0 to 1 in steps of 1/30.
         gl.glMap1d(GL2.GL_MAP1_VERTEX_3, 0.0D, 1.0D, 3, cp2.length / 3, DoubleBuffer.wrap(cp2));
         gl.glEnable(GL2.GL_MAP1_VERTEX_3);
         int k = 30;
         gl.glBegin(GL2.GL_LINE_STRIP);
         for (int j = 0; j <= k; j++)
            gl.glEvalCoord1f(j / (float) k);
         gl.glEnd();
         curve0 = curve1;
      }
      // The mirror pass flips y for the XY and YZ planes and calls itself with mirroring turned
      // off, so it recurses once. For XZ no flip is applied.
      if (mirrored && allowMirroring) {
         gl.glPushMatrix();
         if (vector3 == PlaneType.XY_PLANE) {
            gl.glScalef(1.0F, -1.0F, 1.0F);
         }
         else if (vector3 == PlaneType.YZ_PLANE) {
            gl.glScalef(1.0F, -1.0F, 1.0F);
         }
         drawCurveLines(gl, section, vector3, false);
         gl.glPopMatrix();
      }
   }

   /**
    * Static entry points let helpers in the package reach private members of a view.
    */
   static void selectPresetView(final BoardView3D view, final int n) {
      view.showPresetView(n);
   }

   static void zoomIn(final BoardView3D view) {
      // Takes 0.1 off offsetY, bringing the camera nearer. For example 1.0 becomes 0.9, which on a
      // 200-long board moves the eye from 200 to 180 units away.
      view.zoomCamera(-0.1f);
   }

   static void zoomOut(final BoardView3D view) {
      view.zoomCamera(0.1f);
   }

   static void toggleHelp(final BoardView3D view) {
      // Shows or hides the help window built in the constructor.
      view.helpVisible = !view.helpVisible;
      view.helpFrame.setVisible(view.helpVisible);
   }

   static void resetView(final BoardView3D view) {
      // Same as resetBoard, reached through a view argument.
      view.boardModel.reset();
      view.boardModel.fireChange();
   }

   static void flipBoard(final BoardView3D view) {
      view.boardModel.flipAzimuth();
      view.boardModel.fireChange();
   }

   /** Moves the camera around the focus point, keeping the angles in range */
   static void rotateCamera(final BoardView3D view, final float deltaElevation, final float deltaAzimuth) {
      // Adds both deltas before clamping, so one large drag step is still held to ±89.9 elevation
      // and wrapped once into 0..360 azimuth.
      view.elevation += deltaElevation;
      view.azimuth += deltaAzimuth;
      if (view.elevation >= 90f)
         view.elevation = 89.9f;
      else if (view.elevation <= -90f)
         view.elevation = -89.9f;
      if (view.azimuth < 0f)
         view.azimuth += 360f;
      else if (view.azimuth > 360f)
         view.azimuth -= 360f;
      view.requestRedraw();
   }

   static void zoomBy(final BoardView3D view, final float dz) {
      // Passes any signed step to zoomCamera; positive moves away.
      view.zoomCamera(dz);
   }

   static boolean hideBoard(final BoardView3D view) {
      // Always returns true.
      view.boardHidden = true;
      return true;
   }
}
