/*
 * Runs editor jobs through their menu items, toolbar buttons, dialogs and tabs. Each test opens a
 * fresh copy of the shortboard and switches to centimetres; tearDown closes the frame and removes
 * every preference key the tests may write. Actions that open a modal dialog are queued with
 * EventQueue.invokeLater, dialog() then polls for a showing JDialog with a given button, and press
 * clicks that button on the event thread. The static helpers search component trees depth-first by
 * type and by button or label text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hui.surf.editor.ShaperFrame2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.security.Permission;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Jobs 11, 12, 13, 14, 15 and 27, each run from its menu item, button or tab. */
public class FrameJobsTest {

	/**
	 * Keys the tests may change; they are removed after each test so that no setting carries into
	 * the next one.
	 */
	static final String[] PREF_KEYS = { Prefs.UNITS_KEY, Prefs.BACKGROUND_COLOR_KEY, Prefs.BAY_BACKGROUND_COLOR_KEY,
			"HighQualityRendering", "FootMarks", "areaProf", "AutoAdjustRocker", "AutoAdjustThickness",
			"AutoAdjustRockAndThick", "AutoAdjustSlicePos", "file0" };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File file;
	private ShaperFrame2 frame;
	private HullModel board;

	@Before
	public void setUp() throws Exception {
		file = TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot());
		frame = start(file);
		board = frame.getBoard();
		// Starting in centimetres fixes the values asserted later, such as "200.0" after the
		// dimension edit.
		TestFrames.onEdt(ShaperFrame2.getCmRadio(frame)::doClick);
	}

	@After
	public void tearDown() throws Exception {
		TestFrames.close(frame);
		for (String key : PREF_KEYS) {
			AppContext.prefs.remove(key);
		}
	}

	@Test
	public void exitAsksToSaveUnsavedChanges() throws Exception {
		JMenuItem exit = item(frame, "File", "Exit");
		TestFrames.onEdt(() -> frame.setUnsavedChanges(true));
		// Queued instead of run directly because the confirmation dialog blocks until it is
		// answered.
		EventQueue.invokeLater(exit::doClick);
		press(dialog("Discard"), "Cancel");
		assertTrue(frame.isShowing());

		// saving is refused without a licence, so the program stays open
		EventQueue.invokeLater(exit::doClick);
		press(dialog("Discard"), "Save");
		// OK dismisses the message about the refused save, and the frame stays open.
		press(dialog("OK"), "OK");
		assertTrue(frame.isShowing());

		final int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			EventQueue.invokeLater(exit::doClick);
			press(dialog("Discard"), "Discard");
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, status[0]);
		// Exiting stores the open board's path under "file0".
		assertEquals(file.getPath(), AppContext.prefs.get("file0", null));
	}

	@Test
	public void unitsFromMenuAndToolbarReachEveryLength() throws Exception {
		TestFrames.onEdt(item(frame, "Guide Points", "Edit Guide Points")::doClick);
		GuidePointsDialog guides = window(GuidePointsDialog.class);
		TestFrames.onEdt(ShaperFrame2.getMmRadio(frame)::doClick);
		// The 187.96 cm length reads 1879.6 in millimetres, which is 74 inches or 6 feet 2, as
		// checked below; the 482.6 mm width is 19 inches.
		assertEquals("1879.6", DimensionPanel.lengthFtValue.getText());
		assertEquals("482.6", DimensionPanel.widthFtValue.getText());
		assertTrue(item(frame, "Dimensions", "Millimeters").isSelected());
		// The unit is saved in the preferences; CM is only the default when nothing is stored.
		assertEquals(UnitSystem.MM, Prefs.getEnum(Prefs.UNITS_KEY, UnitSystem.CM));
		assertEquals("Horizontal", guides.table.getColumnName(0));
		assertEquals(" mm", suffix(frame.getTabbedPane().getBoardInfoView(), "Depth"));

		TestFrames.onEdt(item(frame, "Dimensions", "Feet and Inches")::doClick);
		assertEquals("6", DimensionPanel.lengthFtValue.getText());
		assertEquals("2", DimensionPanel.lengthInValue.getText());
		assertEquals("19", DimensionPanel.widthFtValue.getText().trim());
		assertTrue(ShaperFrame2.getFeetRadio(frame).isSelected());
		assertFalse(ShaperFrame2.getMmRadio(frame).isSelected());
		assertEquals("Horizontal Ft", guides.table.getColumnName(0));
		assertEquals(" in", suffix(frame.getTabbedPane().getBoardInfoView(), "Depth"));

		TestFrames.onEdt(item(frame, "Dimensions", "Feet, Inches and Millimeters")::doClick);
		assertTrue(ShaperFrame2.getFeetMmRadio(frame).isSelected());
		// In the mixed unit the width shows as whole millimetres, 483.
		assertEquals("483", DimensionPanel.widthFtValue.getText());
	}

	@Test
	public void editButtonChangesLengthWidthThickness() throws Exception {
		// a licence change rebuilds the frame; the shared button still opens one dialog
		TestFrames.onEdt(frame::refresh);
		TestFrames.onEdt(frame::refresh);
		JDialog dialog = openDimensions();
		TestFrames.onEdt(() -> {
			// The three values go to the dialog's first three text fields, which are length, width
			// and thickness in that order.
			fields(dialog, "200", "50", "6.5");
			find(dialog, AbstractButton.class, "Ok").doClick();
		});
		assertFalse(dialog.isShowing());
		// No dialog with an Ok button is left showing, so the repeated refresh opened only one.
		assertEquals(null, showing("Ok"));
		assertEquals(200, board.getBoardLength(), 0.01);
		assertEquals(50, board.getTotalWidth(), 0.01);
		assertEquals(6.5, board.getMaxDifference(), 0.05);
		assertEquals("200.0", DimensionPanel.lengthFtValue.getText());
		// A title ending in "** " marks unsaved changes.
		assertTrue(frame.getTitle().endsWith("** "));
	}

	@Test
	public void guidePointsAddedInTheTableAndByTheToolbarAreDrawn() throws Exception {
		BoardCanvas2 view = frame.getTabbedPane().getOutlineView();
		TestFrames.onEdt(item(frame, "Guide Points", "Edit Guide Points")::doClick);
		GuidePointsDialog dialog = window(GuidePointsDialog.class);
		// The live list is held, so each later size check sees the model's current points.
		java.util.List<?> points = frame.getTabbedPane().getSelectedModel().getGuideList().points;
		BufferedImage before = paint(view);
		TestFrames.onEdt(() -> {
			// Filling both columns of the entry row adds a point, and the outline view then paints
			// differently.
			dialog.table.setValueAt(91.44, 0, 0);
			dialog.table.setValueAt(15.0, 0, 1);
		});
		assertEquals(1, points.size());
		assertEquals(91.44, ((GuidePoint) points.get(0)).point.getX(), 1e-9);
		assertFalse(Arrays.equals(pixels(before), pixels(paint(view))));
		// the table grows by the new row, so the entry row below it stays in view
		TestFrames.onEdt(dialog::validate);
		// Two row heights: the new point and the entry row below it.
		assertEquals(2 * dialog.table.getRowHeight(), dialog.table.getHeight());

		TestFrames.onEdt(() -> {
			dialog.table.setRowSelectionInterval(0, 0);
			find(dialog, AbstractButton.class, "Del Row").doClick();
		});
		assertEquals(0, points.size());
		// After the deletion the picture matches the one painted before the point was added.
		assertTrue(Arrays.equals(pixels(before), pixels(paint(view))));

		TestFrames.onEdt(() -> {
			ShaperFrame2.getAddGuideButton(frame).doClick();
			// In add-guide mode, a left press at half the width and a third of the height adds one
			// point, and the table shows it above the entry row.
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, view.getWidth() / 2, view.getHeight() / 3, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals(EditMode.ADD_GUIDE_POINT, frame.getEditMode());
		assertEquals(1, points.size());
		assertEquals(2, dialog.table.getRowCount());
	}

	@Test
	public void showHideItemsChangeTheViewsAndColoursAreKept() throws Exception {
		JComponent view = frame.getTabbedPane().getOutlineView();
		String[] items = { "Show Points", "Show Fins", "Show Horizontal Line", "Show Center of Mass",
				"Show Slice Lines (Outline)", "Show Center Line (Outline)", "Show Board Filled", "Show Background Pattern" };
		for (String name : items) {
			BufferedImage before = paint(view);
			TestFrames.onEdt(item(frame, "Show/Hide", name)::doClick);
			// Each toggle must change at least one pixel of the outline view.
			assertFalse(name, Arrays.equals(pixels(before), pixels(paint(view))));
		}
		AbstractButton footer = find(frame.getContentPane(), AbstractButton.class, "Hide Dimensions");
		TestFrames.onEdt(footer::doClick);
		assertFalse(frame.getDrawingCanvas().isVisible());
		assertEquals("Show Dimensions", footer.getText());
		TestFrames.onEdt(item(frame, "Show/Hide", "Show Dimensions Panel")::doClick);
		// ActionDispatcher stands for the pan toolbar here; toggling its item removes it from the
		// content pane.
		assertFalse(footer.isShowing());
		assertNotNull(find(frame.getContentPane(), ActionDispatcher.class, null));
		TestFrames.onEdt(item(frame, "Show/Hide", "Show Pan ToolBar")::doClick);
		assertEquals(null, find(frame.getContentPane(), ActionDispatcher.class, null));
		TestFrames.onEdt(item(frame, "Show/Hide", "High Quality Rendering")::doClick);
		// The items toggled in the loop are both off after High Quality Rendering.
		assertFalse(frame.isBoardFilled() || frame.isBackgroundPatternShown());

		// The colour chooser is modal, so the click is queued and pickColour waits for its OK
		// button.
		EventQueue.invokeLater(item(frame, "Show/Hide", "Background Color")::doClick);
		pickColour(Color.PINK);
		assertEquals(Color.PINK, view.getBackground());
		assertEquals(Color.PINK, Prefs.getColor(Prefs.BACKGROUND_COLOR_KEY, Color.WHITE));
		EventQueue.invokeLater(item(frame, "Show/Hide", "Background Color of Bay")::doClick);
		pickColour(Color.CYAN);
		assertEquals(Color.CYAN, Prefs.getColor(Prefs.BAY_BACKGROUND_COLOR_KEY, Color.WHITE));
	}

	@Test
	public void boardInfoEditsAreSavedWithTheBoard() throws Exception {
		BoardInfoPanel info = frame.getTabbedPane().getBoardInfoView();
		TestFrames.onEdt(() -> {
			frame.getTabbedPane().setSelectedComponent(info);
			field(info, "Surfer").setText("Kai");
			field(info, "Model Name").setText("Twin");
			field(info, "Fin Type").setText("FCS");
			field(info, "X-Pos of Front").setText("20.5");
			field(info, "Splay Angle").setText("4");
		});
		// Typing into the fields alone marks the frame as unsaved.
		assertTrue(frame.getTitle().endsWith("** "));
		// what Save does behind its licence gate
		TestFrames.onEdt(info::applyTextFields);
		new DocumentFile(file).write(board);
		HullModel read = new DocumentFile(file).read();
		// Surfer is read back as the notes, Model Name as the owner and Fin Type as the catalogue
		// number, while the board name stays "Generic".
		assertEquals("Kai", read.getBoardNotes());
		assertEquals("Twin", read.getBoardOwner());
		assertEquals("Generic", read.getBoardName());
		assertEquals("FCS", read.getCatalogNumber());
		assertEquals(20.5, read.getMaterial().centerFrontX, 1e-9);
		assertEquals(4, read.getMaterial().splayAngle, 1e-9);
	}

	// ---- helpers, also used by UnitRulesTest ----

	static ShaperFrame2 start(File board) throws Exception {
		return TestFrames.start(board);
	}

	static JDialog openDimensions() throws Exception {
		EventQueue.invokeLater(DimensionPanel.editButton::doClick);
		return dialog("Ok");
	}

	/** Types the texts into the dialog's text fields in their order. */
	static void fields(Container dialog, String... texts) {
		for (int i = 0; i < texts.length; i++) {
			// Index i counts every text field in the dialog in depth-first order, not only the
			// direct children.
			all(dialog, JTextField.class).get(i).setText(texts[i]);
		}
	}

	static void pickColour(Color colour) throws Exception {
		JDialog chooser = dialog("OK");
		TestFrames.onEdt(() -> find(chooser, JColorChooser.class, null).setColor(colour));
		press(chooser, "OK");
	}

	static JMenuItem item(ShaperFrame2 frame, String menu, String text) {
		JMenuBar bar = frame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			if (bar.getMenu(i) != null && bar.getMenu(i).getText().equals(menu)) {
				return find(bar.getMenu(i), JMenuItem.class, text);
			}
		}
		throw new AssertionError(menu);
	}

	static JTextField field(Container panel, String label) {
		return find(panel, LabeledTextField.class, label).field;
	}

	static String suffix(Container panel, String label) {
		// Label 0 is the field's caption, which text() matches on; label 1 is its unit suffix.
		return all(find(panel, LabeledTextField.class, label), JLabel.class).get(1).getText();
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (T t : all(c, type)) {
			if (text == null || text.equals(text(t))) {
				return t;
			}
		}
		return null;
	}

	static <T extends Component> java.util.List<T> all(Container c, Class<T> type) {
		java.util.List<T> found = new java.util.ArrayList<>();
		// Menu items are reached through getMenuComponents; every nested container is searched, so
		// the list is in depth-first order.
		for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(type.cast(k));
			}
			if (k instanceof Container) {
				found.addAll(all((Container) k, type));
			}
		}
		return found;
	}

	private static String text(Component k) {
		if (k instanceof LabeledTextField) {
			return all((Container) k, JLabel.class).get(0).getText();
		}
		return k instanceof AbstractButton ? ((AbstractButton) k).getText() : null;
	}

	/** The showing dialog that has a button with this text. */
	static JDialog dialog(String button) throws Exception {
		// Polls for up to 200 × 50 ms, that is 10 seconds.
		for (int i = 0; i < 200; i++) {
			if (showing(button) != null) {
				return showing(button);
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with " + button);
	}

	static JDialog showing(String button) throws Exception {
		// Waits for idle first so a dialog that has just been opened is already showing.
		TestFrames.idle();
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && find((JDialog) w, AbstractButton.class, button) != null) {
				return (JDialog) w;
			}
		}
		return null;
	}

	/**
	 * Does not wait; it is used right after an onEdt click has opened the window.
	 */
	static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		throw new AssertionError(type);
	}

	static void press(JDialog dialog, String button) throws Exception {
		AbstractButton b = find(dialog, AbstractButton.class, button);
		assertNotNull(button, b);
		TestFrames.onEdt(b::doClick);
	}

	static BufferedImage paint(JComponent c) throws Exception {
		// The image matches the component's current size, so the component must already have been
		// laid out.
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		TestFrames.onEdt(() -> {
			Graphics2D g = image.createGraphics();
			c.paint(g);
			g.dispose();
		});
		return image;
	}

	static int[] pixels(BufferedImage image) {
		// Returns every pixel as one int array so two paintings can be compared with
		// Arrays.equals.
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}
}
