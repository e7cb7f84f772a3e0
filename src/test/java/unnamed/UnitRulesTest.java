/*
 * Checks length parsing and unit conversion, the fallback for unknown units, the dimensions dialog
 * in feet and inches, thickness scaling with length, and the guide point table. Tests that need a
 * window call start, which creates the folder, starts the frame and picks a unit from the
 * Dimensions menu. tearDown closes the frame, deletes the folder and clears the stored preference
 * keys, so the chosen unit does not carry into later tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import hui.surf.editor.ShaperFrame2;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the units, the dimensions dialog and the guide point table rest on. */
public class UnitRulesTest {

	/**
	 * A plain field, not a rule, so only tests that call start create it.
	 */
	private final TemporaryFolder folder = new TemporaryFolder();
	private ShaperFrame2 frame;

	@After
	public void tearDown() throws Exception {
		TestFrames.close(frame);
		folder.delete();
		for (String key : FrameJobsTest.PREF_KEYS) {
			AppContext.prefs.remove(key);
		}
	}

	/**
	 * The unit is chosen through its Dimensions menu item, as a user would, before the board is
	 * returned.
	 */
	private HullModel start(String units) throws Exception {
		folder.create();
		frame = FrameJobsTest.start(TestFrames.board(TestFrames.SHORTBOARD, folder.getRoot()));
		TestFrames.onEdt(FrameJobsTest.item(frame, "Dimensions", units)::doClick);
		return frame.getBoard();
	}

	@Test
	public void typedLengthsAndTheirConversions() {
		// A whole number and a fraction are added, spaces are trimmed, and a leading minus applies
		// to the whole value; empty input gives 0.
		assertEquals(5.75, DimensionPanel.parseLength(" 5 3/4 "), 1e-12);
		assertEquals(-5.75, DimensionPanel.parseLength("-5 3/4"), 1e-12);
		assertEquals(0.75, DimensionPanel.parseLength("3/4"), 1e-12);
		assertEquals(0, DimensionPanel.parseLength(""), 0);
		// More than one whole part, a double fraction, or non-numbers must throw
		// NumberFormatException.
		for (String bad : new String[] { "1 2 3/4", "3/4/5", "x" }) {
			try {
				DimensionPanel.parseLength(bad);
				fail(bad);
			} catch (NumberFormatException expected) {
			}
		}
		// 1879.6 mm is 187.96 cm, and 74 in × 2.54 is also 187.96 cm.
		assertEquals(187.96, DimensionPanel.toCentimetres("1879.6", UnitSystem.FT_MM), 1e-9);
		assertEquals(187.96, DimensionPanel.toCentimetres("74", UnitSystem.FT_IN), 1e-9);
		// 6 ft 2 in = 74 in; empty inches count as 0, so 6 ft = 72 × 2.54 = 182.88 cm.
		assertEquals(187.96, DimensionPanel.toCentimetresFtIn("6", "2"), 1e-9);
		assertEquals(182.88, DimensionPanel.toCentimetresFtIn("6", ""), 1e-9);
		// inches that round up to a whole foot carry into the feet
		assertArrayEquals(new String[] { "6", "0" }, DimensionPanel.splitFtIn(71.999 * 2.54, false));
		assertArrayEquals(new String[] { "6", "0.0" }, DimensionPanel.splitFtIn(71.999 * 2.54, true));
		// 1879.6 mm is rounded to a whole 1880.
		assertEquals("1880", DimensionPanel.formatValue(187.96, UnitSystem.FT_MM));
		// One square inch is 6.4516 cm², so the area shows as 12.35 in^2.
		assertEquals("12.35 in^2", DimensionPanel.formatArea(12.35 * 6.4516, UnitSystem.FT_IN));
	}

	@Test
	public void unknownStoredUnitFallsBackToDefault() {
		// A stored name that is not a unit falls back to the given default.
		AppContext.prefs.put(Prefs.UNITS_KEY, "FURLONGS");
		assertEquals(UnitSystem.CM, Prefs.getEnum(Prefs.UNITS_KEY, UnitSystem.CM));
	}

	@Test
	public void feetAndInchesDialogAndThicknessLimit() throws Exception {
		HullModel board = start("Feet and Inches");
		double thickness = board.getMaxDifference();
		JDialog dialog = FrameJobsTest.openDimensions();
		// Length 7 ft 0 in, width 20, thickness 5.
		TestFrames.onEdt(() -> FrameJobsTest.fields(dialog, "7", "0", "20", "5"));
		// Ok is clicked later because it opens a modal warning, which the next line answers.
		EventQueue.invokeLater(FrameJobsTest.find(dialog, AbstractButton.class, "Ok")::doClick);
		// After the warning, the dialog closes and neither length nor thickness changes.
		FrameJobsTest.press(FrameJobsTest.dialog("OK"), "OK");
		assertFalse(dialog.isShowing());
		assertEquals(187.96, board.getBoardLength(), 1e-6);
		assertEquals(thickness, board.getMaxDifference(), 1e-9);

		JDialog again = FrameJobsTest.openDimensions();
		TestFrames.onEdt(() -> {
			FrameJobsTest.fields(again, "6", "6", "20", "2 1/2");
			FrameJobsTest.find(again, AbstractButton.class, "Ok").doClick();
		});
		// 6 ft 6 in = 78 in = 198.12 cm, 20 in = 50.8 cm, 2 1/2 in = 6.35 cm.
		assertEquals(198.12, board.getBoardLength(), 0.01);
		assertEquals(50.8, board.getTotalWidth(), 0.01);
		assertEquals(6.35, board.getMaxDifference(), 0.05);
		assertEquals("6", DimensionPanel.lengthFtValue.getText());
		assertEquals("6", DimensionPanel.lengthInValue.getText());
	}

	@Test
	public void autoAdjustOptionScalesThicknessWithLength() throws Exception {
		// the option panel is shown only with permission "2": its Ok listener is run directly
		HullModel board = start("Centimeters");
		// The starting thickness, for the 1.1 factor checked below.
		double thickness = board.getMaxDifference();
		DimensionPanel panel = frame.getDrawingCanvas();
		JRadioButton thicknessRadio = new JRadioButton();
		thicknessRadio.setSelected(true);
		JCheckBox autoAdjust = new JCheckBox();
		autoAdjust.setSelected(true);
		JTextField thick = new JTextField(Double.toString(thickness));
		JTextField width = new JTextField(Double.toString(board.getTotalWidth()));
		TestFrames.onEdt(() -> {
			panel.dimensionsDialog = new JDialog();
			new ApplyDimensionsListener(panel, true, new JCheckBox(), new JTextField(), new JRadioButton(), new JTextField(),
					new JTextField(), new JTextField(), thick, new JTextField("206.756"), width, new JRadioButton(), thicknessRadio,
					autoAdjust).actionPerformed(null);
		});
		// 206.756 / 187.96 = 1.1, so with auto adjust on, the thickness grows by the same 1.1.
		assertEquals(206.756, board.getBoardLength(), 1e-6);
		assertEquals(thickness * 1.1, board.getMaxDifference(), 0.01);
		// Both auto-adjust choices are stored as preferences.
		assertTrue(AppContext.prefs.getBoolean("AutoAdjustThickness", false));
		assertTrue(AppContext.prefs.getBoolean("AutoAdjustRockAndThick", false));
	}

	@Test
	public void guideTableRowsInFeetAndInches() throws Exception {
		start("Feet and Inches");
		TestFrames.onEdt(FrameJobsTest.item(frame, "Guide Points", "Edit Guide Points")::doClick);
		GuidePointsDialog dialog = FrameJobsTest.window(GuidePointsDialog.class);
		List<?> points = frame.getTabbedPane().getSelectedModel().getGuideList().points;
		TestFrames.onEdt(() -> {
			// Column 0 takes feet and column 1 inches: 3 ft 6 in = 42 in.
			dialog.table.setValueAt(3, 0, 0);
			dialog.table.setValueAt("6", 0, 1);
		});
		// a horizontal value alone adds no point
		assertEquals(0, points.size());
		// The vertical value in column 3 completes the point: 4 1/2 in.
		TestFrames.onEdt(() -> dialog.table.setValueAt("4 1/2", 0, 3));
		assertEquals(1, points.size());
		assertEquals(42 * 2.54, ((GuidePoint) points.get(0)).point.getX(), 1e-9);
		assertEquals(4.5 * 2.54, ((GuidePoint) points.get(0)).point.getY(), 1e-9);
		assertEquals("6", ((String) dialog.table.getValueAt(0, 1)).trim());
		TestFrames.onEdt(dialog::validate);
		// The table shows the filled row plus one empty row for the next point.
		assertEquals(2 * dialog.table.getRowHeight(), dialog.table.getHeight());

		TestFrames.onEdt(() -> {
			// Row 1 gets 10 ft, so 120 in; rows 0, 2 and 3 are then selected and deleted, which
			// leaves only that point.
			dialog.table.setValueAt(1, 1, 2);
			dialog.table.setValueAt(10, 1, 0);
			dialog.table.setValueAt(2, 2, 0);
			dialog.table.setValueAt(2, 2, 2);
			dialog.table.setRowSelectionInterval(0, 0);
			dialog.table.addRowSelectionInterval(2, 3);
			FrameJobsTest.find(dialog, AbstractButton.class, "Del Row").doClick();
		});
		assertEquals(1, points.size());
		assertEquals(120 * 2.54, ((GuidePoint) points.get(0)).point.getX(), 1e-9);
	}

	@Test
	public void guideTableRowInDecimalStyleShowsItsEditedPoint() throws Exception {
		// In decimal style, feet carry fractions: 3 ft plus 18 in is 4.5 ft, shown as 4 feet and
		// 6.0 inches.
		start("Feet in Decimal Style");
		TestFrames.onEdt(FrameJobsTest.item(frame, "Guide Points", "Edit Guide Points")::doClick);
		GuidePointsDialog dialog = FrameJobsTest.window(GuidePointsDialog.class);
		TestFrames.onEdt(() -> {
			dialog.table.setValueAt(3, 0, 0);
			dialog.table.setValueAt("4.5", 0, 3);
		});
		List<Integer> told = new ArrayList<>();
		// Records which rows the model reports as changed from here on.
		dialog.table.getModel().addTableModelListener(e -> told.add(e.getFirstRow()));
		TestFrames.onEdt(() -> dialog.table.setValueAt("18", 0, 1));
		assertEquals(4, dialog.table.getValueAt(0, 0));
		assertEquals("6.0", dialog.table.getValueAt(0, 1));
		// the table is told of the row, so it redraws the feet cell too
		assertEquals(Arrays.asList(0), told);
	}

}
