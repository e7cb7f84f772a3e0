/*
 * Builds a Swing toolbar whose buttons route board moves, zooms and alignments through the static
 * perform methods, which apply an EditAction to an EditorPanel's viewport and then repaint it. The
 * constructor sets the static frame, and the static methods and NoseDirectionListener3 all use
 * that frame, so a toolbar must be constructed before any of them runs. Instance state holds the
 * chosen point-move step and the nose checkbox, which other code reads back through getMoveSize
 * and isNoseRight. setPanning hides point display while the spot-check button is held and restores
 * it on release, so its true and false calls must alternate.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;

/**
 * Toolbar with buttons to move, zoom and align the board, and to set the
 * point movement size and the nose direction.
 */
public final class ActionDispatcher extends JToolBar 
{
	// 1 mm etc
	private PointMoveSize moveSize = PointMoveSize.ONE_PIXEL;
	/**
	 * Starts selected, so isNoseRight returns true until the user clears the box.
	 */
	private JCheckBox noseCheckBox;
	
	/**
	 * setPanning(true) captures the show-points setting here and setPanning(false) writes it back;
	 * it starts false, so a release with no earlier press turns point display off.
	 */
	private boolean savedFirstFlag;
	/**
	 * Plays the same role as savedFirstFlag, for the guide-points setting.
	 */
	private boolean savedSecondFlag;
	
	/**
	 * Each constructor call overwrites this static field, so when there are several toolbars every
	 * static method acts on the frame passed last.
	 */
	static ShaperFrame2 frame;

	public ActionDispatcher(ShaperFrame2 frame)
	{
		// This is a static field assigned through this, so the value is shared by all instances.
		this.frame = frame;
		
		setBackground(frame.getBackground());
		
    // Each image below is looked up on the classpath under images/; getResource returns null for a
    // missing one.
    ClassLoader cl = this.getClass().getClassLoader();
    
    // Read the images
    ImageIcon zoomInIcon = new ImageIcon(cl.getResource("images/glyphicons_236_zoom_in.png"));	
    ImageIcon zoomOutIcon = new ImageIcon(cl.getResource("images/glyphicons_237_zoom_out.png"));	
    ImageIcon leftIcon = new ImageIcon(cl.getResource("images/glyphicons_210_left_arrow.png"));	
    ImageIcon rightIcon = new ImageIcon(cl.getResource("images/glyphicons_211_right_arrow.png"));
    ImageIcon upIcon = new ImageIcon(cl.getResource("images/glyphicons_213_up_arrow.png"));
    ImageIcon downIcon = new ImageIcon(cl.getResource("images/glyphicons_212_down_arrow.png"));
    ImageIcon alignLeftIcon = new ImageIcon(cl.getResource("images/glyphicons_224_thin_arrow_left.png"));
    ImageIcon alignRightIcon = new ImageIcon(cl.getResource("images/glyphicons_223_thin_right_arrow.png"));
    ImageIcon checkIcon = new ImageIcon(cl.getResource("images/glyphicons_150_check.png"));
    
		JButton l;
		JButton r;
		JButton u;
		JButton d;

		// Each button's listener receives this toolbar; the listener shows the hint and sends its
		// action through perform.
		l = styleButton(new TranslucentButton(leftIcon));
		l.setToolTipText("move the board left");
		l.addActionListener(new MoveLeftListener(this));
		add(l);

		r = styleButton(new TranslucentButton(rightIcon));
		r.setToolTipText("move the board right");
		r.addActionListener(new MoveRightListener(this));
		add(r);

		u = styleButton(new TranslucentButton(upIcon));
		u.setToolTipText("move the board up");
		u.addActionListener(new MoveUpListener(this));
		add(u);

		d = styleButton(new TranslucentButton(downIcon));
		d.setToolTipText("move the board down");
		d.addActionListener(new MoveDownListener(this));
		add(d);
		
		JButton up;
		JButton down;

		up = styleButton(new TranslucentButton(zoomInIcon));
		up.setToolTipText("zoom in; + key");
		up.addActionListener(new ZoomInListener(this));
		add(up);

		down = styleButton(new TranslucentButton(zoomOutIcon));
		down.setToolTipText("zoom out; - key");
		down.addActionListener(new ZoomOutListener(this));
		add(down);      
    
		JButton leftAlign = styleButton(new TranslucentButton(alignLeftIcon));
		leftAlign.setToolTipText("align the board on the left; l (ell) key");
		leftAlign.addActionListener(new AlignLeftListener(this));
		add(leftAlign);

		JButton rightAlign = styleButton(new TranslucentButton(alignRightIcon));
		rightAlign.setToolTipText("align the board on the right; r key");
		rightAlign.addActionListener(new AlignRightListener(this));
		add(rightAlign);

		// This button gets a mouse listener rather than an action listener, so PanMouseAdapter
		// sees both the press and the release and points stay hidden only while the button is
		// held.
		JButton panOnOff = styleButton(new TranslucentButton("Spot Check", checkIcon));
		panOnOff.setToolTipText("p key will toggle pan on or off");
		panOnOff.addMouseListener(new PanMouseAdapter(this));
		add(panOnOff);
		
		addSeparator();
		add(new JLabel("Point Movement Size:"));
		addSeparator();

		// The group keeps exactly one of the three step sizes selected, and each radio button's
		// listener writes its size into moveSize.
		ButtonGroup bg = new ButtonGroup();

		JRadioButton oneMm = styleRadioButton(new JRadioButton("1 mm"));
		oneMm.addActionListener(new OneMmListener(this));

		JRadioButton oneFiftiethMm = styleRadioButton(new JRadioButton("0.1 mm"));
		oneFiftiethMm.addActionListener(new OneTenthMmListener(this));

		JRadioButton onePixel = styleRadioButton(new JRadioButton("1 pixel"));
		// Selected at start to match the ONE_PIXEL default of moveSize; change the two together.
		onePixel.setSelected(true);
		onePixel.addActionListener(new OnePixelListener(this));

		bg.add(oneMm);
		bg.add(oneFiftiethMm);
		bg.add(onePixel);
		add(oneMm);
		add(oneFiftiethMm);
		add(onePixel);
		
		addSeparator();
		add(new JLabel("Nose Right:"));
		addSeparator();

		noseCheckBox = new JCheckBox();
		noseCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		noseCheckBox.setOpaque(false);
		noseCheckBox.setSelected(true);
		// The listener fires a property change that carries no values, so receivers must read the
		// direction back through isNoseRight.
		noseCheckBox.addActionListener(new NoseDirectionListener3());
		add(noseCheckBox);
	}
	
	/**
	 * Gives a toolbar button a 5-pixel empty border and an opaque background, and returns the same
	 * button so it can be created and styled in one expression.
	 */
	private static JButton styleButton(JButton button)
	{
		button.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		button.setOpaque(true);
		return button;
	}
	

	
	/**
	 * Works like styleButton but makes the button non-opaque, so the toolbar background copied
	 * from the frame shows through.
	 */
	private static JRadioButton styleRadioButton(JRadioButton button)
	{
		button.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		button.setOpaque(false);
		return button;
	}
	
	/**
	 * Shows a hint in the message panel of the frame
	 */
	public static void showHint()
	{
		// Depends on the static frame, and the button listeners call it before each action.
		frame.showMessage("p, u, z toggle, +/- zoom, r and l align");
	}
	
	public final void setMoveSize(PointMoveSize size)
	{
		moveSize = size;
	}
	
	public final PointMoveSize getMoveSize()
	{
		return moveSize;
	}
	
	public final boolean isNoseRight()
	{
		return noseCheckBox.isSelected();
	}
	
	/**
	 * Gets the view controller
	 * @return view controller
	 */
	static ShaperTabbedPane getController()
	{
		// Returns the frame's tabbed pane; the listeners ask it for the selected panel.
		return frame.getPanel();
	}	

	/**
	 * Perform an action automatically, using a null ActionEvent (e.g.: triggered
	 * by the keyboard)
	 * @param action - action to run
	 * @param panelView - panel to act on
	 */
	public static void perform(EditAction action, EditorPanel panelView)
	{
		// Passing a null event makes doAction treat the call as a plain left-button press.
		doAction(null, action, panelView);
	}
	
	/**
	 * Perform an action from an ActionEvent (i.e.: a mouse-click) or by using the
	 * keyboard
	 * @param evt - action event
	 * @param action - action to run
	 */
	public static void perform(ActionEvent evt, EditAction action)
	{
		// The panel is looked up at call time, so the action goes to whichever tab is selected
		// when the event arrives.
		EditorPanel panelView = frame.getPanel().getSelectedPanel();
		
		doAction(evt, action, panelView);
		
	}
	
	/**
	 * Perform an action from an ActionEvent (i.e.: a mouse-click) or using the
	 * keyboard
	 * @param evt - action event
	 * @param action - action to run
	 * @param panel - panel to act on
	 */
	private static void doAction(ActionEvent evt, EditAction action, EditorPanel panel)
	{
		// With no event the modifier becomes BUTTON1_MASK, the same value the horizontal moves
		// below compare against.
		int modifier = evt == null ? InputEvent.BUTTON1_MASK : evt.getModifiers();
		
		// With no viewport the method returns without moving anything or repainting.
		if (panel.getViewport() == null)
		{
			return;
		}
		
		if (action == EditAction.ALIGN_LEFT) {
			// ALIGN_LEFT passes false and ALIGN_RIGHT passes true to createRange, together with
			// the current viewport and highlight index; the range it returns replaces the
			// viewport.
			panel.setViewport(panel.createRange(false, panel.getViewport(), panel.getHighlightIndex()));
		}
		else if (action == EditAction.ALIGN_RIGHT) {
			panel.setViewport(panel.createRange(true, panel.getViewport(), panel.getHighlightIndex()));
		}
		else if (action == EditAction.IN) {
			panel.getViewport().zoom(true);
		}
		else if (action == EditAction.OUT) {
			panel.getViewport().zoom(false);
		}
		else if (action == EditAction.LEFT) {
			// The second argument is true only when the modifiers equal BUTTON1_MASK exactly; a
			// null event meets this, while any other value, such as one with extra modifier bits
			// set, passes false. Vertical moves take no such flag.
			panel.getViewport().moveX(false, modifier == InputEvent.BUTTON1_MASK);
		}
		else if (action == EditAction.RIGHT) {
			panel.getViewport().moveX(true, modifier == InputEvent.BUTTON1_MASK);
		}
		else if (action == EditAction.UP) {
			panel.getViewport().moveY(true);
		}
		else if (action == EditAction.DOWN) {
			panel.getViewport().moveY(false);
		}
		else if (action == EditAction.PAN_ON_OFF && panel.getDefaultRange() != null && !panel.getViewport().equals(panel.getDefaultRange())) {
			panel.setViewport(panel.getDefaultRange());
		}
		else if (action == EditAction.PAN_ON_OFF && panel.getViewport().equals(panel.getDefaultRange())) {
				panel.setViewport(panel.getPreviewViewport());
		}		
		
		// The repaint runs for every action once a viewport exists, including a PAN_ON_OFF that
		// changed nothing.
		panel.repaint();
	}
	
	/**
	 * Hides points and guide points on the frame while panning is on and restores the saved
	 * settings when panning goes off, then repaints the selected panel.
	 */
	public final void setPanning(boolean isPanning)
	{
		EditorPanel panel = frame.getPanel().getSelectedPanel();
		
		// If a press returns here but the matching release does not, the release restores whatever
		// values were saved last.
		if (panel.getViewport() == null || panel.getDefaultRange() == null)
		{
			return;
		}
		
		if (isPanning) {
			// On -------------------------------------
			savedFirstFlag = frame.isShowPoints();
			savedSecondFlag = frame.isShowGuidePoints();
			
			frame.setShowPoints(false);
			frame.setShowGuidePoints(false);
		}
		else
		{
			// Off -------------------------------------
			frame.setShowPoints(savedFirstFlag);
			frame.setShowGuidePoints(savedSecondFlag);
		}
		
		panel.repaint();
	}
}
