/*
 * Shows a board's main measurements and lets the user change length, width and thickness through a
 * modal dialog. Every caption, value label and the edit button is a static field, so all instances
 * share one set of components. layoutFields rebuilds the north TableLayout grid for the current
 * UnitSystem and moves those shared labels into it, while the constructor adds a south strip with
 * a read-only field and the volume figures. refreshValues reads centimetre values from the board
 * the shaper frame returns and turns them into text through formatValue, formatLength and
 * splitFtIn. The static parse and convert helpers go the other way, turning typed or displayed
 * text back into centimetres for applyDisplayedValues and the dialog listeners.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import info.clearthought.layout.TableLayout;

/**
 * The unit choice, the measuring preference and the open dialog are per instance, but every label
 * they drive is static, so changing one panel's units restyles and retexts labels that all
 * instances share.
 */
public final class DimensionPanel extends JPanel {
	/**
	 * Its default font is the base from which labelFont is derived further down.
	 */
	private static JLabel footUnitLabel = new JLabel("ft");
	private static JLabel footUnitLabel2 = new JLabel("ft");
	/**
	 * Public, static and final, so one button serves every panel. Each constructor resets its icon
	 * and tooltip, and each layoutFields call adds it to the newest north panel. In Swing, that
	 * also removes it from any panel that held it before.
	 */
	public final static JButton editButton = new JButton();
	/**
	 * Picks which radio button showDimensionsDialog preselects and which listener fills the length
	 * fields when the dialog opens; nothing shown here changes it from true.
	 */
	boolean preferStraightLine = true;
	/**
	 * Package-private because applyDisplayedValues reads its text back as a length. In FT_IN,
	 * FT_IN_DEC and FT_MM it holds the feet part; in the other units it holds the whole length
	 * formatted in that unit.
	 */
	static JLabel lengthFtValue = new JLabel();
	/**
	 * Holds the inch part of the length in FT_IN, FT_IN_DEC and FT_MM, and is read back by
	 * applyDisplayedValues in the first two.
	 */
	static JLabel lengthInValue = new JLabel();
	/**
	 * Laid out only in the last branch of layoutFields and filled only when units is FT_MM; in
	 * that mode applyDisplayedValues reads it instead of lengthFtValue.
	 */
	private static JLabel lengthMmValue = new JLabel();
	
	/**
	 * Holds the width formatted in the current units and is parsed back by applyDisplayedValues to
	 * set the total width.
	 */
	static JLabel widthFtValue = new JLabel();
	private static JLabel widthInValue = new JLabel();
	
	private static JLabel thicknessFtValue = new JLabel();
	private static JLabel thicknessInValue = new JLabel();
	
	private static JLabel noseRockerFtValue = new JLabel();
	private static JLabel noseRockerInValue = new JLabel();
	
	private static JLabel tailRockerFtValue = new JLabel();
	private static JLabel tailRockerInValue = new JLabel();
	
	private static JLabel overCurveCmValue = new JLabel();
	private static JLabel overCurveInValue = new JLabel();
	private static JLabel straightLineMmValue = new JLabel();
	private static JLabel centerCurveFtValue = new JLabel();
	private static JLabel centerCurveInValue = new JLabel();
	private static JLabel noseFtValue = new JLabel();
	private static JLabel noseInValue = new JLabel();
	private static JLabel tailFtValue = new JLabel();
	private static JLabel tailInValue = new JLabel();
	
	private static JLabel noseTwoFtValue = new JLabel();
	private static JLabel noseTwoInValue = new JLabel();
	
	private static JLabel tailTwoFtValue = new JLabel();
	private static JLabel tailTwoInValue = new JLabel();
	
	private static JLabel noseOneFtValue = new JLabel();
	private static JLabel noseOneInValue = new JLabel();
	
	private static JLabel tailOneFtValue = new JLabel();
	private static JLabel tailOneInValue = new JLabel();
	
	private static JLabel tailTwoInLabelValue = new JLabel();
	private static JLabel tailOneInLabelValue = new JLabel();
	
	/**
	 * Volume figures sit in the south strip and are refreshed both by refreshValues and after
	 * applyDisplayedValues changes the board.
	 */
	static JLabel volumeLitersValue = new JLabel();
	static JLabel volumeBeersValue = new JLabel();
	
	/**
	 * Two styles are used: bold 10-point dark green for values, and plain 9-point red, named
	 * alert, for the rest. Both fonts derive from a label's default font.
	 */
	private static Color valueColor = new Color(0x0, 0x64, 0x0);
	/**
	 * Static initializers run in textual order, so lengthFtValue already exists when its font is
	 * read here.
	 */
	private static Font valueFont = lengthFtValue.getFont().deriveFont(Font.BOLD, 10f);
	private static Color alertColor = Color.RED;
	private static Font alertFont = lengthFtValue.getFont().deriveFont(Font.PLAIN, 9f);
	
	static {
		// Starting style: every inch label plus the main length and over-curve labels get the
		// green value style. setUnits later flips only the length and over-curve labels between
		// the two styles.
		lengthFtValue.setFont(valueFont);
		lengthFtValue.setForeground(valueColor);
		lengthInValue.setFont(valueFont);
		lengthInValue.setForeground(valueColor);
		widthInValue.setFont(valueFont);
		widthInValue.setForeground(valueColor);
		thicknessInValue.setFont(valueFont);
		thicknessInValue.setForeground(valueColor);
		noseRockerInValue.setFont(valueFont);
		noseRockerInValue.setForeground(valueColor);
		tailRockerInValue.setFont(valueFont);
		tailRockerInValue.setForeground(valueColor);
		overCurveCmValue.setFont(valueFont);
		overCurveCmValue.setForeground(valueColor);
		overCurveInValue.setFont(valueFont);
		overCurveInValue.setForeground(valueColor);
		centerCurveInValue.setFont(valueFont);
		centerCurveInValue.setForeground(valueColor);
		noseInValue.setFont(valueFont);
		noseInValue.setForeground(valueColor);
		tailInValue.setFont(valueFont);
		tailInValue.setForeground(valueColor);
		noseTwoInValue.setFont(valueFont);
		noseTwoInValue.setForeground(valueColor);
		tailOneInValue.setFont(valueFont);
		tailOneInValue.setForeground(valueColor);
		tailOneInLabelValue.setFont(valueFont);
		tailOneInLabelValue.setForeground(valueColor);
		tailTwoInValue.setFont(valueFont);
		tailTwoInValue.setForeground(valueColor);
		noseOneInValue.setFont(valueFont);
		noseOneInValue.setForeground(valueColor);
		
		// The Ft-named labels, tailTwoInLabelValue, the millimetre labels and the volume labels
		// begin in the red style, and no shown code changes them.
		widthFtValue.setFont(alertFont);
		widthFtValue.setForeground(alertColor);
		thicknessFtValue.setFont(alertFont);
		thicknessFtValue.setForeground(alertColor);
		noseRockerFtValue.setFont(alertFont);
		noseRockerFtValue.setForeground(alertColor);
		tailRockerFtValue.setFont(alertFont);
		tailRockerFtValue.setForeground(alertColor);
		centerCurveFtValue.setFont(alertFont);
		centerCurveFtValue.setForeground(alertColor);
		noseFtValue.setFont(alertFont);
		noseFtValue.setForeground(alertColor);
		tailFtValue.setFont(alertFont);
		tailFtValue.setForeground(alertColor);
		noseTwoFtValue.setFont(alertFont);
		noseTwoFtValue.setForeground(alertColor);
		tailOneFtValue.setFont(alertFont);
		tailOneFtValue.setForeground(alertColor);
		tailTwoInLabelValue.setFont(alertFont);
		tailTwoInLabelValue.setForeground(alertColor);
		tailTwoFtValue.setFont(alertFont);
		tailTwoFtValue.setForeground(alertColor);
		noseOneFtValue.setFont(alertFont);
		noseOneFtValue.setForeground(alertColor);
		lengthMmValue.setFont(alertFont);
		lengthMmValue.setForeground(alertColor);
		straightLineMmValue.setFont(alertFont);
		straightLineMmValue.setForeground(alertColor);
		volumeLitersValue.setFont(alertFont);
		volumeLitersValue.setForeground(alertColor);
		volumeBeersValue.setFont(alertFont);
		volumeBeersValue.setForeground(alertColor);
	}
	
	private static JLabel lengthLabel = new JLabel("Length:"),
			widthLabel = new JLabel("Width:"),
			thicknessLabel = new JLabel("Thickness:"),
			noseRockerLabel = new JLabel("Nose Rocker:"),
			tailRockerLabel = new JLabel("Tail Rocker:"),
			straightLineLabel = new JLabel("Straight Line:"), centerLabel = new JLabel(
					"Center:"), centerCurveLabel = new JLabel("Center:"),
			noseLabel = new JLabel("Nose:"), tailLabel = new JLabel("Tail:"),
			overCurveLabel = new JLabel("Over Curve:");
	/**
	 * Several captions repeat the same text in separate fields because one Swing component can sit
	 * in only one grid cell. The grid places these fields in different cells.
	 */
	private static JLabel noseOneFtLabel = new JLabel("Nose (1'):");
	private static JLabel noseOneInLabel = new JLabel("Nose (1'):");
	private static JLabel noseOneFtAltLabel = new JLabel("Nose (1'):");
	private static JLabel tailOneFtLabel = new JLabel("Tail (1'):");
	private static JLabel noseTwoFtLabel = new JLabel("Nose (2'):");
	private static JLabel tailTwoFtLabel = new JLabel("Tail (2'):");
	/**
	 * Its tooltip is set in the static block below; it is the caption placed at the start of the
	 * third value row.
	 */
	private static JLabel tailOneFtToolTipLabel = new JLabel("Tail (1'):");
	private static JLabel tailOneInLabel = new JLabel("Tail (1'):");
	private static JLabel volumeLabel = new JLabel("Volume:");
	private static JLabel litersLabel = new JLabel("liters"),
			beersLabel = new JLabel("beers");
	/**
	 * Declared after footUnitLabel, so textual static initialization gives it a constructed label
	 * to derive the plain 10-point font from.
	 */
	private static Font labelFont = footUnitLabel.getFont().deriveFont(
			Font.PLAIN, 10f);
	/**
	 * Starts as CM. setUnits compares against it, so calling setUnits(CM) on a new panel changes
	 * nothing, not even the label styles.
	 */
	UnitSystem units = UnitSystem.CM;
		
	static {
		// This block sits after every caption field it touches; static code runs in textual order,
		// so moving it above those declarations would meet null labels.
		footUnitLabel.setFont(labelFont);
		footUnitLabel2.setFont(labelFont);
		lengthLabel.setFont(labelFont);
		widthLabel.setFont(labelFont);
		thicknessLabel.setFont(labelFont);
		noseRockerLabel.setFont(labelFont);
		tailRockerLabel.setFont(labelFont);
		straightLineLabel.setFont(labelFont);
		centerLabel.setFont(labelFont);
		centerCurveLabel.setFont(labelFont);
		noseLabel.setFont(labelFont);
		tailLabel.setFont(labelFont);
		overCurveLabel.setFont(labelFont);
		noseOneFtLabel.setFont(labelFont);
		noseOneInLabel.setFont(labelFont);
		noseOneFtAltLabel.setFont(labelFont);
		tailOneFtLabel.setFont(labelFont);
		noseTwoFtLabel.setFont(labelFont);
		tailTwoFtLabel.setFont(labelFont);
		tailOneFtToolTipLabel.setFont(labelFont);
		tailOneInLabel.setFont(labelFont);
		volumeLabel.setFont(labelFont);
		litersLabel.setFont(labelFont);
		beersLabel.setFont(labelFont);
		tailOneFtToolTipLabel.setToolTipText("one foot in, measured over curve");
	}

	/**
	 * Rebuilt on every layoutFields call; the old instance is removed from this panel first.
	 */
	private JPanel northPanel;
	private JPanel southPanel;
	
	/**
	 * Not editable; callers change it only through setVolumeText and setVolumeColor.
	 */
	private JTextField volumeField;
	
	/**
	 * Null when no dimensions dialog is open from this panel. showDimensionsDialog sets it, and
	 * setUnits and reportThicknessLimit dispose and clear it.
	 */
	JDialog dimensionsDialog;
	/**
	 * Owner frame: supplies the board, preferences, messages and the other views this panel
	 * refreshes.
	 */
	ShaperFrame2 shaper;
	/**
	 * The edit button is a static shared component. Each new panel replaces the listener of the
	 * previous one, so the button opens only the newest panel's dialog.
	 */
	public DimensionPanel(ShaperFrame2 shaper) {
		// Must be set before layoutFields, because layoutFields calls refreshValues, which reads
		// the board through shaper.
		this.shaper = shaper;
		this.setLayout(new BorderLayout());
		this.setBackground(Color.WHITE);
		this.setBorder(new EtchedBorder());
		// The pencil icon is loaded as a class-path resource through this class's loader.
		ClassLoader loader = getClass().getClassLoader();
		DimensionPanel.editButton.setIcon(new ImageIcon(loader.getResource("images/glyphicons_030_pencil.png")));
		DimensionPanel.editButton.setToolTipText("Change the Length and Width.");
		// getActionListeners returns an array, so removing listeners while looping over it does
		// not disturb the loop.
		for (ActionListener old : DimensionPanel.editButton.getActionListeners()) {
			DimensionPanel.editButton.removeActionListener(old);
		}
		DimensionPanel.editButton.addActionListener(new EditDimensionsListener(this));
		// layoutFields creates northPanel, fills it and already adds it to NORTH; the add further
		// down puts the same panel in the same slot again.
		layoutFields();
		this.southPanel = new JPanel();
		// Both strips take their background from the shared state manager, while the panel itself
		// is white behind them.
		southPanel.setBackground(AppContext.stateManager.panelColor);
		southPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		volumeField = new JTextField(42);
		// Four spaces are shown when no board is loaded; otherwise the board's own formatted
		// volume.
		volumeLitersValue.setText(getVolumeText());
		// These local labels shadow the static litersLabel and beersLabel fields; the strip shows
		// the local ones, each with its own plain 10-point font.
		JLabel litersLabel = new JLabel(" liters  ");
		litersLabel.setFont(litersLabel.getFont().deriveFont(Font.PLAIN, 10f));
		volumeBeersValue.setText(getBeersText());
		JLabel beersLabel = new JLabel(" beers");
		beersLabel.setFont(beersLabel.getFont().deriveFont(Font.PLAIN, 10f));
		volumeField.setEditable(false);
		southPanel.add(volumeField);
		southPanel.add(volumeLitersValue);
		southPanel.add(litersLabel);
		southPanel.add(volumeBeersValue);
		southPanel.add(beersLabel);
		add(northPanel,BorderLayout.NORTH);
		add(southPanel,BorderLayout.SOUTH);
		setVisible(true);
	}
	public final UnitSystem getUnits() {
		return units;
	}
	/**
	 * Does nothing when the unit is unchanged. Otherwise it restyles the labels, rebuilds the
	 * grid, refreshes the other views and closes dialogs that hold text in the old unit.
	 */
	public final void setUnits(UnitSystem units) {
		if (this.units != units) {
			this.units = units;
			// In CM, MM, FT_IN and FT_IN_DEC the length and over-curve labels take the red style;
			// in FT_MM and any other unit they take the green style.
			if (this.units == UnitSystem.CM || this.units == UnitSystem.MM || 
					this.units == UnitSystem.FT_IN || this.units == UnitSystem.FT_IN_DEC) {
				lengthFtValue.setFont(alertFont);
				lengthFtValue.setForeground(alertColor);
				lengthInValue.setFont(alertFont);
				lengthInValue.setForeground(alertColor);
			
				overCurveCmValue.setFont(alertFont);
				overCurveCmValue.setForeground(alertColor);
				overCurveInValue.setFont(alertFont);
				overCurveInValue.setForeground(alertColor);
			} else {
				lengthFtValue.setFont(valueFont);
				lengthFtValue.setForeground(valueColor);
				lengthInValue.setFont(valueFont);
				lengthInValue.setForeground(valueColor);
				
				overCurveCmValue.setFont(valueFont);
				overCurveCmValue.setForeground(valueColor);
				
				overCurveInValue.setFont(valueFont);
				overCurveInValue.setForeground(valueColor);
			}
			// layoutFields already ends with refreshValues, so the values are filled twice here.
			layoutFields();
			refreshValues();
			// The selected board view is repainted and the side panel refreshed once the unit has
			// changed.
			shaper.boardTabs.getSelectedPanel().repaint();
			shaper.getSidePanel().refresh();
			// The slice dialogs and the dimensions dialog are disposed and their references
			// cleared, so each is built anew next time. The dimensions dialog's fields are
			// formatted for the unit in force when it opened.
			if (shaper.moveSliceDialog != null) {
				shaper.moveSliceDialog.dispose();
				shaper.moveSliceDialog = null;
			}
			if (shaper.addSliceDialog != null) {
				shaper.addSliceDialog.dispose();
				shaper.addSliceDialog = null;
			}
			if (dimensionsDialog != null) {
				dimensionsDialog.dispose();
				dimensionsDialog = null;
			}
		}

	}
	/**
	 * Replaces the north grid with one laid out for the current unit, fills it through
	 * refreshValues and revalidates; the constructor and setUnits call it.
	 */
	final void layoutFields() {
		if (northPanel != null) {
			remove(northPanel); 
		}
			this.northPanel = new JPanel();
			northPanel.setBackground(AppContext.stateManager.panelColor);
			// The size arrays give 750 columns of 2 pixels and 17 rows of 8 pixels, since
			// TableLayout reads sizes of 1 or more as pixels. The other 733 row entries stay 0 and
			// take no space. A constraint "c1,r1,c2,r2" spans columns c1 to c2 and rows r1 to r2.
			// For example, lengthLabel at "35,1, 55,3" covers 21 columns by 3 rows, which is 42 by
			// 24 pixels.
			double[][] sizes = new double[2][750]; 
			for (int i = 0; i < 750; i++) {
				sizes[0][i] = 2;
			}
			for (int i = 0; i < 17; i++) {
				sizes[1][i] = 8;
			}
			northPanel.setLayout(new TableLayout(sizes));
			// Imperial modes: length and over-curve each show a feet label and an inch label,
			// every other measurement shows one value label, and the remaining inch labels are
			// left out.
			if (units == UnitSystem.FT_IN || units == UnitSystem.FT_IN_DEC) {
				northPanel.add(lengthLabel, "35,1, 55,3 ");
				northPanel.add(editButton, "62,1, 88,4 ");
				northPanel.add(widthLabel, "105,1, 130, 3 ");
				northPanel.add(thicknessLabel, "163,1, 205, 3, ");
				northPanel.add(noseRockerLabel, "218,1, 255,3, ");
				northPanel.add(tailRockerLabel, "280,1, 330,3, ");
				northPanel.add(straightLineLabel, "5,6, 40,7 ");
				
				northPanel.add(lengthFtValue, "42,6, 50,7, ");
				northPanel.add(lengthInValue, "55,6, 75,7, ");
				northPanel.add(centerLabel, "85,6, 115,7,");
				northPanel.add(widthFtValue, "109,6, 140,7, ");
				northPanel.add(centerCurveLabel, "150,6, 170,7 ");
				northPanel.add(thicknessFtValue, "172,6 200,7, ");
				
				northPanel.add(noseLabel, "215,6, 245,7, ");
				northPanel.add(noseRockerFtValue, "236,6, 280,7, ");
				
				northPanel.add(tailLabel, "280,6, 340,7, ");
				northPanel.add(tailRockerFtValue, "300,6, 350,7, ");
				
				northPanel.add(overCurveLabel, "5,10, 40,11, ");
				northPanel.add(overCurveCmValue, "42,10, 50,11");
				northPanel.add(overCurveInValue, "55,10, 75,11");
				northPanel.add(noseOneFtLabel, "84,10,115,11 ");
				northPanel.add(centerCurveFtValue, "109,10,140,11");
				northPanel.add(noseOneInLabel, "148,10,170,11");
				northPanel.add(noseFtValue, "172,10,200,11");
				northPanel.add(noseOneFtAltLabel, "210,10,240,11");
				northPanel.add(tailFtValue, "236,10,280,11");
				northPanel.add(tailOneFtLabel, "275,10,340,11");
				northPanel.add(noseTwoFtValue, "300,10,350,11");
				
				northPanel.add(tailOneFtToolTipLabel, "85,14,115,15");
				northPanel.add(tailTwoFtValue, "109,14,140,15");
				northPanel.add(tailOneInLabel, "150,14,170,15");
				northPanel.add(noseOneFtValue, "172,14,200,15");
				northPanel.add(noseTwoFtLabel, "210,14,240,15");
				northPanel.add(tailOneFtValue, "236,14,280,15");
				northPanel.add(tailTwoFtLabel, "275,14,340,15");
				northPanel.add(tailTwoInLabelValue, "300,14,350,15");
				
				
				
				northPanel.add(volumeLabel, "265,16,320,16");
			} else if (units == UnitSystem.CM || units == UnitSystem.MM) {
				northPanel.add(lengthLabel, "35,1, 55,3 ");
				northPanel.add(editButton, "62,1, 88,4 ");
				northPanel.add(widthLabel, "105,1, 130, 3 ");
				northPanel.add(thicknessLabel, "163,1, 205, 3, ");
				northPanel.add(noseRockerLabel, "218,1, 255,3, ");
				northPanel.add(tailRockerLabel, "280,1, 330,3, ");
				northPanel.add(straightLineLabel, "5,6, 40,7 ");
				northPanel.add(lengthFtValue, "42,6, 70,7, ");
				northPanel.add(centerLabel, "85,6, 115,7,");
				northPanel.add(widthFtValue, "109,6, 140,7, ");
				northPanel.add(centerCurveLabel, "150,6, 170,7 ");
				northPanel.add(thicknessFtValue, "172,6 200,7, ");
				
				northPanel.add(noseLabel, "215,6, 245,7, ");
				northPanel.add(noseRockerFtValue, "236,6, 280,7, ");
				
				northPanel.add(tailLabel, "280,6, 340,7, ");
				northPanel.add(tailRockerFtValue, "300,6, 350,7, ");
				
				northPanel.add(overCurveLabel, "5,10, 40,11, ");
				northPanel.add(overCurveCmValue, "42,10, 70,11");
				
				northPanel.add(noseOneFtLabel, "84,10,115,11 ");
				northPanel.add(centerCurveFtValue, "109,10,140,11");
				northPanel.add(noseOneInLabel, "148,10,170,11");
				northPanel.add(noseFtValue, "172,10,200,11");
				northPanel.add(noseOneFtAltLabel, "210,10,240,11");
				northPanel.add(tailFtValue, "236,10,280,11");
				northPanel.add(tailOneFtLabel, "275,10,340,11");
				northPanel.add(noseTwoFtValue, "300,10,350,11");
				
				northPanel.add(tailOneFtToolTipLabel, "85,14,115,15");
				northPanel.add(tailTwoFtValue, "109,14,140,15");
				northPanel.add(tailOneInLabel, "150,14,170,15");
				northPanel.add(noseOneFtValue, "172,14,200,15");
				northPanel.add(noseTwoFtLabel, "210,14,240,15");
				northPanel.add(tailOneFtValue, "236,14,280,15");
				northPanel.add(tailTwoFtLabel, "275,14,340,15");
				northPanel.add(tailTwoInLabelValue, "300,14,350,15");
				
				
				northPanel.add(volumeLabel, "265,16,320,16");
			} else {
				northPanel.add(lengthLabel, "35,1, 55,3 ");
				northPanel.add(editButton, "62,1, 88,4 ");
				northPanel.add(widthLabel, "125,1, 140, 3 ");
				northPanel.add(thicknessLabel, "182,1, 245, 3, ");
				northPanel.add(noseRockerLabel, "240,1, 295,3, ");
				northPanel.add(tailRockerLabel, "300,1, 330,3, ");
				northPanel.add(straightLineLabel, "5,6, 40,7 ");
				northPanel.add(lengthMmValue, "40,6, 110,7, ");
				northPanel.add(lengthFtValue, "59,6, 110,7, ");
				northPanel.add(lengthInValue, "69,6, 95,7, ");
				northPanel.add(centerLabel, "93,6, 140,7,");
				northPanel.add(widthFtValue, "115,6, 163,7, ");
				northPanel.add(widthInValue, "128,6, 165,7, ");
				northPanel.add(centerCurveLabel, "158,6, 210,7 ");
				northPanel.add(thicknessFtValue, "182,6, 250,7, ");
				northPanel.add(thicknessInValue, "195,6 250,7, ");
				
				northPanel.add(noseLabel, "226,6, 340,7, ");
				northPanel.add(noseRockerFtValue, "245,6, 350,7, ");
				northPanel.add(noseRockerInValue, "258,6, 350,7, ");
				
				northPanel.add(tailLabel, "288,6, 350,7, ");
				northPanel.add(tailRockerFtValue, "305,6, 350,7, ");
				northPanel.add(tailRockerInValue, "318,6, 390,7, ");
				
				northPanel.add(overCurveLabel, "5,10, 40,11, ");
				northPanel.add(straightLineMmValue, "40,10, 110,11, ");
				northPanel.add(overCurveCmValue, "59,10, 110,11");
				northPanel.add(overCurveInValue, "69,10, 110,11");
				northPanel.add(noseOneFtLabel, "91,10,125,11 ");
				northPanel.add(centerCurveFtValue, "115,10, 163,11, ");
				northPanel.add(centerCurveInValue, "128,10, 163,11, ");
				northPanel.add(noseOneInLabel, "156,10,210,11");
				northPanel.add(noseFtValue, "182,10,250,11");
				northPanel.add(noseInValue, "195,10,250,11");
				northPanel.add(noseOneFtAltLabel, "221,10,260,11");
				northPanel.add(tailFtValue, "245,10,290,11");
				northPanel.add(tailInValue, "258,10,290,11");
				northPanel.add(tailOneFtLabel, "283,10,340,11");
				northPanel.add(noseTwoFtValue, "305,10,350,11");
				northPanel.add(noseTwoInValue, "318,10,350,11");
				
				northPanel.add(tailOneFtToolTipLabel, "91,14,115,15");
				northPanel.add(tailTwoFtValue, "116,14,145,15");
				northPanel.add(tailTwoInValue, "129,14,160,15");
				northPanel.add(tailOneInLabel, "158,14,190,15");
				northPanel.add(noseOneFtValue, "183,14,210,15");
				northPanel.add(noseOneInValue, "196,14,230,15");
				northPanel.add(noseTwoFtLabel, "221,14,260,15");
				northPanel.add(tailOneFtValue, "245,14,290,15");
				northPanel.add(tailOneInValue, "258,14,290,15");
				northPanel.add(tailTwoFtLabel, "283,14,340,15");
				northPanel.add(tailTwoInLabelValue, "305,14,350,15");
				northPanel.add(tailOneInLabelValue, "318,14,350,15");
				
				northPanel.add(volumeLabel, "265,16,320,16");
			}
			
		// Values are filled before the grid goes back into the panel. validate lays out components
		// added to an already displayed container, and repaint redraws it.
		refreshValues();
		add(northPanel, BorderLayout.NORTH);
		validate();
		repaint();
	}
	/**
	 * Returns an empty string whenever a board is loaded and its getMode() is above 0, and returns
	 * s unchanged otherwise, including when there is no board. Only the volume and the one- and
	 * two-foot station values pass through it.
	 */
	private String hideIfTooLong(String s) {
		HullModel hull = shaper.getBoard();
		if (hull != null && hull.getMode() > 0) {
			return "";
		} else {
			return s;
		}
	}
	/**
	 * Does nothing when no board is loaded. Otherwise it fills every value label for the current
	 * unit from the board's centimetre figures and repaints.
	 */
	public final void refreshValues() {
		HullModel hull = shaper.getBoard();
		if (hull != null) {
			// updateSheer(true) is called on each refresh. Its result, used as a centimetre
			// length, is both the over-curve figure and the reference from which the end stations
			// are measured.
			double centimetres = hull.updateSheer(true); 
			volumeLitersValue.setText(hideIfTooLong(getVolumeText()));
			volumeBeersValue.setText(hideIfTooLong(getBeersText()));
			String[] values;
			// FT_IN and FT_IN_DEC differ only in the flag passed to splitFtIn, which picks decimal
			// inches for the inch part.
			if (units == UnitSystem.FT_IN) {
				values = splitFtIn(hull.getBoardLength(), false);
				lengthFtValue.setText(values[0]);
				lengthInValue.setText(values[1]);
				
				values = splitFtIn(centimetres, false);
				overCurveCmValue.setText(values[0]);
				overCurveInValue.setText(values[1]);
				
			} else if (units == UnitSystem.FT_IN_DEC) {
				values = splitFtIn(hull.getBoardLength(), true);
				lengthFtValue.setText(values[0]);
				lengthInValue.setText(values[1]);
				
				values = splitFtIn(centimetres, true);
				overCurveCmValue.setText(values[0]);
				overCurveInValue.setText(values[1]);
				
				
			} else if (units == UnitSystem.FT_MM) {
				values = splitFtIn(hull.getBoardLength(), false);
				lengthFtValue.setText(values[0]);
				lengthInValue.setText(values[1]);
				
				values = splitFtIn(centimetres, false);
				overCurveCmValue.setText(values[0]);
				overCurveInValue.setText(values[1]);
				
				// formatValue with MM goes to formatLength and keeps one decimal: 183.24 cm gives
				// round(18324) / 10.0 = 1832.4 mm.
				lengthMmValue.setText(formatValue(hull.getBoardLength(), UnitSystem.MM));
				straightLineMmValue.setText(formatValue(centimetres, UnitSystem.MM));
				widthInValue.setText(formatValue(hull.getTotalWidth(), UnitSystem.FT_IN));

				thicknessInValue.setText(formatValue(hull.getMaxDifference(), UnitSystem.FT_IN));
				
				noseRockerInValue.setText(formatValue(hull.getKeelHeightAtEnd(), UnitSystem.FT_IN));
				tailRockerInValue.setText(formatValue(hull.getKeelHeightAtNose(), UnitSystem.FT_IN));

				// 30.48 and 60.96 are one and two feet in centimetres
				double len = hull.getKeelAt(centimetres - 30.48);
				// Inch copies of the station values, computed from the same board calls as the
				// primary ones further down but formatted as FT_IN.
				centerCurveInValue.setText(hideIfTooLong(formatValue(hull.getMirroredHeightAt(len), UnitSystem.FT_IN)));
				noseInValue.setText(hideIfTooLong(formatValue(hull.getDifferenceAt(len), UnitSystem.FT_IN)));
				tailInValue.setText(hideIfTooLong(formatValue(hull.getKeelHeightAt(len), UnitSystem.FT_IN)));
				len = hull.getKeelAt(30.48);
				noseTwoInValue.setText(hideIfTooLong(formatValue(hull.getKeelCurve().yAt(len), UnitSystem.FT_IN)));;
				len = hull.getKeelAt(30.48);
				tailTwoInValue.setText(hideIfTooLong(formatValue(hull.getProfileCurve().yAt(len) * 2, UnitSystem.FT_IN)));
				noseOneInValue.setText(hideIfTooLong(formatValue(hull.getDifferenceAt(hull.getKeelAt(30.48)), UnitSystem.FT_IN)));
				
				len = hull.getKeelAt(centimetres - 60.96);
				tailOneInValue.setText(hideIfTooLong(formatValue(hull.getKeelHeightAt(len), UnitSystem.FT_IN)));
				len = hull.getKeelAt(60.96);
				tailOneInLabelValue.setText(hideIfTooLong(formatValue(hull.getKeelCurve().yAt(len), UnitSystem.FT_IN)));
			} else {
				lengthFtValue.setText(formatValue(hull.getBoardLength(), units));
				overCurveCmValue
						.setText(formatValue(centimetres, units));
			}
			// From here every unit runs the same code. With FT_MM, formatValue gives whole
			// millimetres, so a width of 55.88 cm becomes round(558.8) = 559.
			widthFtValue.setText(formatValue(hull.getTotalWidth(), units));

			thicknessFtValue.setText(formatValue(hull
					.getMaxDifference(), units));
			
			noseRockerFtValue.setText(formatValue(hull.getKeelHeightAtEnd(), units));
			tailRockerFtValue.setText(formatValue(hull.getKeelHeightAtNose(), units));
			
			// Stations are found by passing a distance to getKeelAt. With an over-curve length of
			// 182.88 cm, this query is at 182.88 − 30.48 = 152.40 and a later one at 182.88 −
			// 60.96 = 121.92; the others sit at a fixed 30.48 and 60.96.
			double len = hull.getKeelAt(centimetres - 30.48);
			
			centerCurveFtValue.setText( hideIfTooLong(formatValue(hull.getMirroredHeightAt(len), units)));
			noseFtValue.setText(hideIfTooLong(formatValue(hull.getDifferenceAt(len), units)));
			tailFtValue.setText(hideIfTooLong(formatValue(hull.getKeelHeightAt(len), units)));
			
			len = hull.getKeelAt(30.48);
			noseTwoFtValue.setText(hideIfTooLong(formatValue(hull.getKeelCurve().yAt(len), units)));;
			
			len = hull.getKeelAt(30.48);
			
			// The profile curve's y value is doubled before it is formatted.
			tailTwoFtValue.setText(hideIfTooLong(formatValue(hull.getProfileCurve().yAt(len) * 2, units)));
			
			noseOneFtValue.setText(hideIfTooLong(formatValue(hull.getDifferenceAt(hull.getKeelAt(30.48)), units)));
			
			len = hull.getKeelAt(centimetres - 60.96);
			
			tailOneFtValue.setText(hideIfTooLong(formatValue(hull.getKeelHeightAt(len), units)));

			len = hull.getKeelAt(60.96);			
			tailTwoInLabelValue.setText(hideIfTooLong(formatValue(hull.getKeelCurve().yAt(len), units)));


			repaint();
		}
	}
	/**
	 * Returns four spaces when no board is loaded, otherwise the board's formatVolume text;
	 * getBeersText does the same with formatDisplacement.
	 */
	final String getVolumeText() {
		
		if (shaper.getBoard() == null) {
			return "    ";
		}
		return shaper.getBoard().formatVolume();
	}
	final String getBeersText() {
		if (shaper.getBoard() == null) {
			return "    ";
		}
		return shaper.getBoard().formatDisplacement();
	}
	/**
	 * Always resets the colour to black, so a caller wanting another colour must call
	 * setVolumeColor after this.
	 */
	public final void setVolumeText(String text) {
		volumeField.setText(text);
		setVolumeColor(Color.BLACK);
	}
	public final void setVolumeColor(Color colour) {
		volumeField.setForeground(colour);
	}

	/**
	 * Parses a length typed as a decimal or with a fraction. For example, "" gives 0, "12.5" gives
	 * 12.5, "3/4" gives 0.75 and "5 3/4" gives 5.75. "-5 3/4" gives -5.75, because a negative
	 * whole part has the fraction subtracted. Three or more space-separated parts, or two parts
	 * without a slash such as "5 6", throw NumberFormatException. A null string throws
	 * NullPointerException at trim.
	 */
	public static double parseLength(String s) {
		s = s.trim();
		if ("".equals(s)) {
			return 0;
		}
		if (s.indexOf('/') == -1) {
			return Double.parseDouble(s);
		}
		// The string is already trimmed, so splitting on runs of spaces gives no empty leading
		// token; tabs are not treated as separators.
		String[] sub = s.split("[ ]+");
		double whole;
		double fraction;
		switch (sub.length) {
		case 1:
			return parseFraction(sub[0]);
		case 2:
			whole = Double.parseDouble(sub[0]);
			if (whole < 0) {
				fraction = parseFraction(sub[1]);
				return whole - fraction;
			}
			fraction = parseFraction(sub[1]);
			return whole + fraction;
		default:
			throw new NumberFormatException();
		}
	}

	/**
	 * Splits on the slash and divides the two parts as doubles. "3/4" gives 0.75, and "1/2/3"
	 * throws NumberFormatException. A zero denominator yields an infinite or NaN value rather than
	 * an exception.
	 */
	private static double parseFraction(String s) {
		String[] f = s.split("/");
		if (f.length != 2) {
			throw new NumberFormatException();
		}
		double d = Double.parseDouble(f[0]);
		double g = Double.parseDouble(f[1]);
		return (d / g);
	}

	/**
	 * Converts the given length, in the given units, into centimetres.
	 * 
	 * @param s
	 *            the length to be converted. May contain fractional parts
	 * @param sourceUnits
	 *            the units of the length
	 * @return the length in centimetres
	 */
	public static double toCentimetres(String s, UnitSystem sourceUnits) {
		double length = parseLength(s);
		// MM and FT_MM text is in millimetres and is divided by 10, and the inch modes multiply by
		// 2.54. FT multiplies by 2.54 * 12 = 30.48, so "5 1/2" becomes 167.64 cm. CM and any other
		// unit are returned unchanged.
		if (sourceUnits == UnitSystem.MM || sourceUnits == UnitSystem.FT_MM) {
			return length / 10;
		} else if (sourceUnits == UnitSystem.IN) {
			return length * 2.54;
		} else if (sourceUnits == UnitSystem.FT_IN) {
			return length * 2.54;
		} else if (sourceUnits == UnitSystem.FT_IN_DEC) {
			return length * 2.54;
		} else if (sourceUnits == UnitSystem.FT) {
			return length * 2.54 * 12;
		} else {
			return length;
		}
	}
	/**
	 * Adds feet and inches converted separately: "6" and "2" give 182.88 + 5.08 = 187.96 cm. With
	 * a null ft only the inches are converted. Blank parts count as 0 because parseLength maps an
	 * empty trimmed string to 0.
	 */
	public static double toCentimetresFtIn(String ft, String in) {
		if (ft != null && ft != "") {
			if (in != null && in != "") {
				 
				return toCentimetres(ft, UnitSystem.FT) + toCentimetres(in, UnitSystem.IN);
			} else {
				return toCentimetres(ft, UnitSystem.FT);
			}
		}
		return toCentimetres(in, UnitSystem.IN);
	}
	
	/**
	 * Formats the same centimetre value twice, once with FT and once with IN or IN_DEC. When the
	 * inch text comes out as exactly "12" or "12.0", it is replaced by "0" or "0.0" and the feet
	 * text is raised by one, so "5" and "12" become "6" and "0".
	 */
	public static String[] splitFtIn(double centimetres, boolean decimalInches) {
		String[] sub = new String[2];
		sub[0] = formatValue(centimetres, UnitSystem.FT);
		if (decimalInches) {
			sub[1] = formatValue(centimetres, UnitSystem.IN_DEC);
		} else {
			sub[1] = formatValue(centimetres, UnitSystem.IN);
		}
		
		if ("12".equals(sub[1])) {
			sub[1] = "0";
			sub[0] = incrementFeet(sub[0]);
		} else if ("12.0".equals(sub[1])) {
			sub[1] = "0.0";
			sub[0] = incrementFeet(sub[0]);
		}
		return sub;
	}
	/**
	 * Parses the feet text as an int and returns it plus one. If parsing fails, the warning is
	 * logged, the stack trace printed and the starting value -3 is used, giving "-2".
	 */
	private static String incrementFeet(String ftStr) {
		int ft = -3; 
		try {
			ft = Integer.parseInt(ftStr);
		} catch (NumberFormatException nfe) {
			AppContext.log.warning("This shouldn't happen: "+ nfe);
			nfe.printStackTrace();
		}
		ftStr = Integer.toString(ft + 1);
		return ftStr;
	}


	/**
	 * Formats the given length, in centimetres, into the given units. Used for
	 * display
	 * 
	 * @param length
	 *            the length to be converted
	 * @param sourceUnits
	 *            the units which the value will be converted into
	 * @return the formatted value
	 */
	public static String formatValue(double length, UnitSystem sourceUnits) {
		if (sourceUnits == UnitSystem.FT_MM) {
			// Only FT_MM is rounded to whole millimetres here; for example, 12.34 cm gives
			// round(123.4) = 123. All other units go to formatLength, which would give FT_MM one
			// decimal instead.
			long v = Math.round(length * 10);
			return Long.toString(v);
		} else {
			return formatLength(length, sourceUnits);
		}
	}

	/**
	 * Formats the given length, in centimetres, into the given units. Used for
	 * display
	 * 
	 * @param length
	 *            the length to be converted
	 * @param sourceUnits
	 *            the units which the value will be converted into
	 * @return the formatted value
	 */
	public static String formatLength(double length, UnitSystem sourceUnits) {
		String val = null;
		// The imperial units are formatted by ImperialUnits; the metric cases below round with
		// Math.round, which takes halves upward.
		if (sourceUnits == UnitSystem.FT) {
			val = ImperialUnits.wholeFeet(length);
		} else if (sourceUnits == UnitSystem.IN) {
			val = ImperialUnits.formatInches(length);
		} else if (sourceUnits == UnitSystem.FT_IN) {
			val = ImperialUnits.formatSixteenths(length);
		} else if (sourceUnits == UnitSystem.FT_IN_DEC) {
			val = ImperialUnits.roundedInches(length);
		} else if (sourceUnits == UnitSystem.IN_DEC) {
			val = ImperialUnits.roundedInchesInFoot(length);
		} else if (sourceUnits == UnitSystem.MM || sourceUnits == UnitSystem.FT_MM) {
			// Centimetres to millimetres with one decimal: 12.34 cm gives round(1234) / 10.0 =
			// 123.4. Double.toString keeps a trailing ".0" on whole values, such as "120.0".
			length = Math.round(length * 100) / 10.0;
			val = Double.toString(length);
		} else {
			// CM and any other unit keep two decimals of centimetres: 12.3456 gives round(1234.56)
			// / 100.0 = 12.35.
			length = Math.round(length * 100) / 100.0;
			val = Double.toString(length);
		}
		return val;
	}

	/**
	 * Same dispatch as formatLength but one decimal place finer and with no IN_DEC case, so IN_DEC
	 * falls to the last branch.
	 */
	public static String formatUnitShort(double length, UnitSystem sourceUnits) {
		String val = null;
		if (sourceUnits == UnitSystem.FT) {
			val = ImperialUnits.wholeFeet(length);
		} else if (sourceUnits == UnitSystem.IN) {
			val = ImperialUnits.formatInches(length);
		} else if (sourceUnits == UnitSystem.FT_IN) {
			val = ImperialUnits.formatSixteenths(length);
		} else if (sourceUnits == UnitSystem.FT_IN_DEC) {
			val = ImperialUnits.roundedInches(length);
		} else if (sourceUnits == UnitSystem.MM || sourceUnits == UnitSystem.FT_MM) {
			// Millimetres with two decimals: 12.34567 cm gives round(12345.67) / 100.0 = 123.46.
			length = Math.round(length * 1000) / 100.0;
			val = Double.toString(length);
		} else {
			// Three decimals: 12.34567 gives round(12345.67) / 1000.0 = 12.346.
			length = Math.round(length * 1000) / 1000.0;
			val = Double.toString(length);
		}
		return val;
	}
	/**
	 * Takes an area in square centimetres. MM multiplies by 100, and CM keeps it as is. Every
	 * other unit divides by 6.4516, which is 2.54 squared, so 645.16 becomes "100.00 in^2".
	 * String.format follows the default locale, so the decimal separator can differ.
	 */
	public static String formatArea(double area, UnitSystem sourceUnits) {
		double val = area;
		String unit = "cm";
		if (sourceUnits == UnitSystem.MM) {
			val *= 100;
			unit = "mm";
		} else if (sourceUnits == UnitSystem.CM) {
			unit = "cm";
		} else {
			val /= 6.4516;
			unit = "in";
		}
		return String.format("%.2f %s^2", val, unit);
	}

	/**
	 * Builds and shows a fresh modal dialog owned by the shaper frame, replacing any earlier one;
	 * setVisible at the end blocks until the dialog closes. It needs a loaded board, since hull is
	 * used without a null check.
	 */
	void showDimensionsDialog() {
		if (dimensionsDialog != null) {
			dimensionsDialog.dispose();
		}
		// The feature flag decides whether the slice and auto-adjust options are placed in the
		// dialog.
		boolean advanced = AppContext.isFeatureEnabled("2");
		dimensionsDialog = new JDialog(shaper, true);
		dimensionsDialog.setTitle("Change Length Width Thickness");
		dimensionsDialog.getContentPane().setLayout(new BorderLayout());
		dimensionsDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		JPanel titlePanel = new JPanel();
		JPanel modePanel = new JPanel();
		JPanel headerPanel = new JPanel();
		JPanel fieldsPanel = new JPanel();
		JPanel optionsPanel = new JPanel();
		JPanel buttonPanel = new JPanel();
		JPanel slicePanel = new JPanel();
		JPanel autoAdjustPanel = new JPanel();
		JPanel adjustChoicePanel = new JPanel();
		JPanel lengthPanel = new JPanel();
		JPanel widthPanel = new JPanel();
		JPanel thicknessPanel = new JPanel();
		JRadioButton overCurveButton = new JRadioButton("Over Curve");
		JRadioButton straightLineButton = new JRadioButton("Straight Line");
		ButtonGroup measureGroup = new ButtonGroup();
		measureGroup.add(overCurveButton);
		measureGroup.add(straightLineButton);
		if (preferStraightLine) {
			straightLineButton.setSelected(true);
		} else {
			overCurveButton.setSelected(true);
		}
		JRadioButton bothButton = new JRadioButton("Both");
		JRadioButton rockerButton = new JRadioButton("Rocker");
		JRadioButton thicknessButton = new JRadioButton("Thickness");
		ButtonGroup adjustGroup = new ButtonGroup();
		adjustGroup.add(bothButton);
		adjustGroup.add(rockerButton);
		adjustGroup.add(thicknessButton);
		// Both starts selected, but the two preference reads below can override it within the
		// button group. If both preferences are true, thicknessButton is set last and ends
		// selected.
		bothButton.setSelected(true);
		JCheckBox autoAdjustBox = new JCheckBox("Auto Adjust Rockers/Thickness");
		autoAdjustBox.setSelected(shaper.getPreferences().getBoolean("AutoAdjustRockAndThick", false));
		rockerButton.setSelected(shaper.getPreferences().getBoolean("AutoAdjustRocker", false));
		thicknessButton.setSelected(shaper.getPreferences().getBoolean("AutoAdjustThickness", false));
		JCheckBox slicePositionBox = new JCheckBox("Auto Adjust Slice Positions");
		slicePositionBox.setSelected(shaper.getPreferences().getBoolean("AutoAdjustSlicePos", false));
		// The radio buttons start enabled only when the auto-adjust box is checked;
		// AutoAdjustListener receives the box and all three buttons for later clicks.
		boolean autoAdjust = autoAdjustBox.isSelected();
		bothButton.setEnabled(autoAdjust);
		thicknessButton.setEnabled(autoAdjust);
		rockerButton.setEnabled(autoAdjust);
		autoAdjustBox.addActionListener(new AutoAdjustListener(autoAdjustBox, bothButton, thicknessButton, rockerButton));
		// Without the feature, the slice and auto-adjust controls are still created and handed to
		// ApplyDimensionsListener but are not placed in the dialog.
		if (advanced) {
			slicePanel.add(slicePositionBox);
			autoAdjustPanel.setLayout(new BorderLayout());
			JPanel checkBoxPanel = new JPanel();
			checkBoxPanel.add(autoAdjustBox);
			autoAdjustPanel.add(checkBoxPanel, BorderLayout.CENTER);
			adjustChoicePanel.add(rockerButton);
			adjustChoicePanel.add(thicknessButton);
			adjustChoicePanel.add(bothButton);
			autoAdjustPanel.add(adjustChoicePanel, BorderLayout.SOUTH);
			optionsPanel.setLayout(new BorderLayout());
			optionsPanel.add(slicePanel, BorderLayout.NORTH);
			optionsPanel.add(autoAdjustPanel, BorderLayout.CENTER);
		}
		// When the feature is off, optionsPanel keeps its default FlowLayout, which ignores the
		// SOUTH constraint and simply holds the buttons.
		optionsPanel.add(buttonPanel, BorderLayout.SOUTH);
		modePanel.setLayout(new FlowLayout());
		modePanel.add(straightLineButton);
		modePanel.add(overCurveButton);
		titlePanel.setLayout(new BorderLayout());
		titlePanel.add(headerPanel, BorderLayout.NORTH);
		titlePanel.add(modePanel, BorderLayout.SOUTH);
		headerPanel.setLayout(new FlowLayout());
		buttonPanel.setLayout(new FlowLayout());
		fieldsPanel.add(lengthPanel);
		fieldsPanel.add(widthPanel);
		fieldsPanel.add(thicknessPanel);
		headerPanel.add(new JLabel("Set Length, Width or Thickness", JLabel.CENTER));
		JTextField feetField = new JTextField(2);
		JTextField inchesField = new JTextField(4);
		JTextField widthInchesField = new JTextField(6);
		JTextField thicknessInchesField = new JTextField(6);
		JTextField lengthField = new JTextField(6);
		JTextField widthField = new JTextField(6);
		JTextField thicknessField = new JTextField(6);
		lengthField.setBackground(Color.ORANGE);
		widthField.setBackground(Color.ORANGE);
		thicknessField.setBackground(Color.ORANGE);
		HullModel hull = shaper.getBoard();
		// Non-imperial units get single length, width and thickness fields with a "cm" or "mm"
		// caption. Width and thickness are pre-filled in the current unit, and a measuring-mode
		// listener fills the length field later.
		if (units != UnitSystem.FT_IN && units != UnitSystem.FT_IN_DEC) {
			if (units != UnitSystem.MM && units != UnitSystem.FT_MM) {
				widthField.setText(formatValue(hull.getTotalWidth(), units));
				thicknessField.setText(formatValue(hull.getMaxDifference(), units));
				String unit = "cm";
				lengthPanel.add(new JLabel("Length:"));
				lengthPanel.add(lengthField);
				lengthPanel.add(new JLabel(unit));
				widthPanel.add(new JLabel("Width:"));
				widthPanel.add(widthField);
				widthPanel.add(new JLabel(unit));
				thicknessPanel.add(new JLabel("Thickness:"));
				thicknessPanel.add(thicknessField);
				thicknessPanel.add(new JLabel(unit));
			} else {
				widthField.setText(formatValue(hull.getTotalWidth(), units));
				thicknessField.setText(formatValue(hull.getMaxDifference(), units));
				String unit = "mm";
				lengthPanel.add(new JLabel("Length:"));
				lengthPanel.add(lengthField);
				lengthPanel.add(new JLabel(unit));
				widthPanel.add(new JLabel("Width:"));
				widthPanel.add(widthField);
				widthPanel.add(new JLabel(unit));
				thicknessPanel.add(new JLabel("Thickness:"));
				thicknessPanel.add(thicknessField);
				thicknessPanel.add(new JLabel(unit));
			}
		} else {
			// Imperial units split length into feet and inch fields and show width and thickness
			// in inches, formatted as FT_IN or FT_IN_DEC to match the current mode.
			if (units == UnitSystem.FT_IN) {
				widthInchesField.setText(formatValue(hull.getTotalWidth(), UnitSystem.FT_IN));
				thicknessInchesField.setText(formatValue(hull.getMaxDifference(), UnitSystem.FT_IN));
			} else {
				widthInchesField.setText(formatValue(hull.getTotalWidth(), UnitSystem.FT_IN_DEC));
				thicknessInchesField.setText(formatValue(hull.getMaxDifference(), UnitSystem.FT_IN_DEC));
			}
			String ftUnit = "ft";
			String inUnit = "in";
			lengthPanel.add(new JLabel("Length:"));
			lengthPanel.add(feetField);
			lengthPanel.add(new JLabel(ftUnit));
			lengthPanel.add(inchesField);
			lengthPanel.add(new JLabel(inUnit));
			widthPanel.add(new JLabel("Width:"));
			widthPanel.add(widthInchesField);
			widthPanel.add(new JLabel(inUnit));
			thicknessPanel.add(new JLabel("Thickness:"));
			thicknessPanel.add(thicknessInchesField);
			thicknessPanel.add(new JLabel(inUnit));
		}
		// Each listener receives both the imperial and the metric length fields, whichever of them
		// this unit displays.
		overCurveButton.addActionListener(new OverCurveListener(this, feetField, inchesField, lengthField));
		straightLineButton.addActionListener(new StraightLineListener(this, feetField, inchesField, lengthField));
		// fill the length fields for the currently selected measuring mode
		if (preferStraightLine) {
			// Index 0 is the listener added just above, the only one on this fresh button. It is
			// called directly with a null event, so it must not rely on the event.
			straightLineButton.getActionListeners()[0].actionPerformed(null);
		} else {
			overCurveButton.getActionListeners()[0].actionPerformed(null);
		}
		JButton okButton = new JButton("Ok");
		// The OK listener gets every field and option, including ones not shown in the current
		// unit or feature mode.
		okButton.addActionListener(new ApplyDimensionsListener(this, advanced, slicePositionBox, thicknessInchesField,
				overCurveButton, feetField, inchesField, widthInchesField, thicknessField, lengthField, widthField,
				rockerButton, thicknessButton, autoAdjustBox));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new CancelDialogListener(this));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		dimensionsDialog.getContentPane().add("North", titlePanel);
		dimensionsDialog.getContentPane().add("Center", fieldsPanel);
		dimensionsDialog.getContentPane().add("South", optionsPanel);
		// The dialog is placed a fifteenth of the screen width from the left and two fifths of the
		// height from the top. On a 1920 by 1080 screen, x = 128 and y = (1080 << 1) / 5 = 432.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		int x = screenSize.width / 15;
		int y = (screenSize.height << 1) / 5;
		dimensionsDialog.setLocation(x, y);
		dimensionsDialog.pack();
		dimensionsDialog.validate();
		dimensionsDialog.setVisible(true);
	}

	/**
	 * Shows the increase warning when factor is above 2.0 and the decrease warning otherwise,
	 * including at exactly 2.0. Then it refreshes the labels and disposes the dialog, which must
	 * still be open, since dimensionsDialog is dereferenced.
	 */
	void reportThicknessLimit(double factor) {
		if (factor > 2.0) {
			shaper.showWarning("You can't increase the thickness this much.");
		} else {
			shaper.showWarning("You can't decrease the thickness this much.");
		}
		refreshValues();
		dimensionsDialog.dispose();
		dimensionsDialog = null;
	}

	/**
	 * Reads the length and width back from the value labels' text and applies them to the board;
	 * nothing happens when no board is loaded.
	 */
	void applyDisplayedValues() {
		if (shaper.getBoard() != null) {
			try {
				boolean updated;
				if (units != UnitSystem.FT_IN && units != UnitSystem.FT_IN_DEC) {
					// Outside the imperial modes, the length text is parsed in the current unit,
					// from lengthMmValue in FT_MM and lengthFtValue otherwise. setBoardLength's
					// boolean result decides between the updated message and the too-small
					// warning.
					updated = shaper.getBoard().setBoardLength(toCentimetres((units == UnitSystem.FT_MM ? lengthMmValue : lengthFtValue).getText(), units), false);
				} else {
					// Imperial modes add the feet and inch label texts through toCentimetresFtIn.
					updated = shaper.getBoard().setBoardLength(toCentimetresFtIn(lengthFtValue.getText(), lengthInValue.getText()), false);
				}
				if (updated) {
					shaper.showMessage("Length/Width/Thickness Updated.");
					shaper.setUnsavedChanges(true);
				} else {
					shaper.showWarning("Length is too small.You might have to delete a slice near the nose.");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			shaper.boardTabs.getSelectedPanel().repaint();
			try {
				// The width text is parsed in the current unit; in FT_MM it holds whole
				// millimetres, so "559" becomes 55.9 cm.
				shaper.getBoard().setTotalWidth(toCentimetres(widthFtValue.getText(), units));
				shaper.setUnsavedChanges(true);
				shaper.showMessage("Length/Width Updated.");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// Volume texts are refreshed after the board's length and width may have changed.
			volumeLitersValue.setText(getVolumeText());
			volumeBeersValue.setText(getBeersText());
		}
	}
}
