/*
 * Shows a board's text details, its read-only dimensions and volume, and editable fin measurements
 * in one form, and writes user edits back to the board model. setTextFields2 fills every field
 * from the board in the display unit while updatingFields is raised, so FieldChangeListener
 * ignores those programmatic writes. Real typing flags unsaved changes and sets fieldsChanged.
 * applyTextFields writes the fields back only when that flag is set, converting fin lengths to
 * centimetres. BoardSetListener refills the fields when the frame's settings announce a new board,
 * and snapshots the fins into savedFins, which decides whether fin edits count as unsaved.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.BorderLayout;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentListener;

public final class BoardInfoPanel extends EditorPanel {

	/**
	 * Declared before the createField initializers below because field initializers run in textual
	 * order, and each createField call registers this listener, so it must already exist.
	 */
	private DocumentListener documentListener = new FieldChangeListener(this);

	private BrushedMetalPanel contentPanel;
	private TitledSection informationSection;
	private TitledSection dimensionsSection;
	private TitledSection finsSection;
	private TitledSection centerFinSection;
	private TitledSection sideFinSection;

	/**
	 * Bound to the board name in applyTextFields and setTextFields2; surferField maps to the board
	 * notes and modelNameField to the board owner.
	 */
	private LabeledTextField designerField = createField("Designer", null, -1);
	private LabeledTextField surferField = createField("Surfer", null, -1);
	private LabeledTextField modelNameField = createField("Model Name", null, -1);
	/**
	 * Not built by createField, so the constructor registers the listener on its text area
	 * separately.
	 */
	private LabeledTextArea commentsField = new LabeledTextArea("Comments");

	/**
	 * These dimension and volume fields are made read-only in the constructor and only show values
	 * computed in setTextFields2.
	 */
	private LabeledTextField lengthField = createField("Length", "", 200);
	private LabeledTextField widthField = createField("Width", "", 200);
	private LabeledTextField thicknessField = createField("Thickness", "", 200);
	private LabeledTextField volumeField = createField("Volume", "liters", 200);
	/**
	 * Unlabelled line under the volume that shows the board's formatted displacement.
	 */
	private LabeledTextField beersField = createField("", "beers", 200);

	/**
	 * updateUnitLabels, called at the end of the constructor, overwrites these cm suffixes with
	 * the current distance unit; splayAngleField keeps "degrees".
	 */
	private LabeledTextField centerFrontXField = createField("X-Pos of Front", "cm", 200);
	private LabeledTextField centerBackXField = createField("X-Pos of Back", "cm", 200);
	private LabeledTextField centerDepthField = createField("Depth", "cm", 200);
	/**
	 * Shows and edits the board's catalog number.
	 */
	private LabeledTextField finTypeField = createField("Fin Type", "", 150);
	private LabeledTextField sideFrontXField = createField("X-Pos of Front", "cm", 200);
	private LabeledTextField sideBackXField = createField("X-Pos of Back", "cm", 200);
	private LabeledTextField sideFrontYField = createField("Y-Pos of Front", "cm", 200);
	private LabeledTextField sideBackYField = createField("Y-Pos of Back", "cm", 200);
	private LabeledTextField splayAngleField = createField("Splay Angle", "degrees", 200);
	private LabeledTextField sideDepthField = createField("Depth", "cm", 200);

	/**
	 * Set by markChanged when the user types, and cleared by applyTextFields before it writes;
	 * while false, applyTextFields does nothing.
	 */
	private boolean fieldsChanged;

	/**
	 * True only while setTextFields2 copies model values in; package-visible so
	 * FieldChangeListener can skip those edits.
	 */
	boolean updatingFields = false;
	/**
	 * Baseline fin layout compared in applyTextFields to decide whether fin edits mark the
	 * document unsaved.
	 */
	FinLayout savedFins;

	// =========================================================================
	// Public Methods
	// =========================================================================

	public BoardInfoPanel(ShaperFrame2 parentFrame) {
		super(parentFrame);

		this.commentsField.textArea.getDocument().addDocumentListener(documentListener);

		// Drops the panel as its own mouse and mouse-motion listener, so those handlers are not
		// called for this form.
		removeMouseListener(this);

		removeMouseMotionListener(this);

		setLayout(new BorderLayout());

		// ---- Content Section ----------------------------------------------------------------

		this.contentPanel = new BrushedMetalPanel();
		add(this.contentPanel);

		this.contentPanel.setLayout(LayoutFactory.vertical());
		this.contentPanel.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));

		// ---- Listeners ----------------------------------------------------------------------

		final ShaperFrame2 frame = parentFrame;

		// Each new board set on the frame's settings refreshes this panel through
		// BoardSetListener.
		frame.getSettings().addPropertyChangeListener("newBoardSet", new BoardSetListener(this));

		// ---- Information Section ------------------------------------------------------------

		{
			// First row: the information and dimensions sections side by side.
			final FormPanel info = new FormPanel(LayoutFactory.horizontal());
			info.setOpaque(false);
			this.contentPanel.add(info);
			info.preferredWidth = 800;

			{
				this.informationSection = new TitledSection("Information", Theme.shadowColor, Theme.shadowFadeColor);
				info.add(this.informationSection, new Integer(396));

				FormPanel form = this.informationSection.content;

				form.add(this.designerField);
				form.add(this.surferField);
				form.add(this.modelNameField);
				((FormPanel) this.commentsField).preferredHeight = 125;
				form.add(this.commentsField);
			}

			// Empty label used as a horizontal gap between the two sections.
			info.add(new JLabel(), new Integer(8));

			{
				this.dimensionsSection = new TitledSection("Dimensions & Volume", Theme.shadowColor, Theme.shadowFadeColor);
				info.add(this.dimensionsSection, new Integer(396));

				FormPanel form = this.dimensionsSection.content;

				form.add(this.lengthField);
				this.lengthField.field.setEditable(false);
				form.add(this.widthField);
				this.widthField.field.setEditable(false);
				form.add(this.thicknessField);
				this.thicknessField.field.setEditable(false);
				// Bottom gap separates the three measurements from the volume lines below.
				this.thicknessField.setBorder(BorderFactory.createEmptyBorder(0, 0, 16, 0));

				form.add(this.volumeField);
				this.volumeField.field.setEditable(false);
				form.add(this.beersField);
				this.beersField.field.setEditable(false);
			}
		}

		// ---- Fins Section -------------------------------------------------------------------

		this.contentPanel.add(new JLabel(), new Integer(8));

		{
			final FormPanel info = new FormPanel(LayoutFactory.horizontal());
			info.setOpaque(false);
			this.contentPanel.add(info);
			info.preferredWidth = 800;

			{
				this.finsSection = new TitledSection("Fins", Theme.shadowColor, Theme.shadowFadeColor);
				info.add(this.finsSection, new Integer(800));

				FormPanel form = this.finsSection.content;
				// Switched to a horizontal layout so the center and side fin subsections sit next
				// to each other.
				form.setLayout(LayoutFactory.horizontal());

				{
					this.centerFinSection = new TitledSection("Center Fin", Theme.highlightColor, Theme.highlightFadeColor);
					form.add(this.centerFinSection, new Integer(388));
					this.centerFinSection.titleLabel.setFont(Theme.labelFont);
					this.centerFinSection.titleLabel.setForeground(Theme.darkText);

					FormPanel cf = this.centerFinSection.content;

					cf.add(this.centerFrontXField);
					cf.add(this.centerBackXField);
					cf.add(this.centerDepthField);
					cf.add(this.finTypeField);
				}

				form.add(new JLabel(), new Integer(8));

				{
					this.sideFinSection = new TitledSection("Side Fin", Theme.highlightColor, Theme.highlightFadeColor);
					form.add(this.sideFinSection, new Integer(388));
					this.sideFinSection.titleLabel.setFont(Theme.labelFont);
					this.sideFinSection.titleLabel.setForeground(Theme.darkText);

					FormPanel cf = this.sideFinSection.content;

					cf.add(this.sideFrontXField);
					cf.add(this.sideBackXField);
					cf.add(this.sideFrontYField);
					cf.add(this.sideBackYField);

					cf.add(this.splayAngleField);
					cf.add(this.sideDepthField);
				}
			}
		}

		// Sets the distance suffixes and, through setTextFields2, fills the fields from the
		// current board if there is one.
		updateUnitLabels();
	}

	/**
	 * Every field gets a fixed label width of 100 and the shared listener, so typing in any of
	 * them marks the panel changed.
	 */
	private LabeledTextField createField(String labelText, String suffixText, int width) {

		LabeledTextField field = new LabeledTextField(labelText, 100, suffixText, width);

		field.field.getDocument().addDocumentListener(this.documentListener);

		return field;
	}

	/**
	 * Picks the suffix for the fin distance fields from the current units: CM gives "cm", MM and
	 * FT_MM give "mm", and any other unit gives "in". It then refills the values so the numbers
	 * match the new suffix.
	 */
	public final void updateUnitLabels() {

		String distanceUnitLabel;
		if (this.currentUnits() == UnitSystem.CM)
			distanceUnitLabel = "cm";
		else if (this.currentUnits() == UnitSystem.MM)
			distanceUnitLabel = "mm";
		else if (this.currentUnits() == UnitSystem.FT_MM)
			distanceUnitLabel = "mm";
		else
			distanceUnitLabel = "in";

		this.centerFrontXField.setSuffix(distanceUnitLabel);
		this.centerBackXField.setSuffix(distanceUnitLabel);
		this.centerDepthField.setSuffix(distanceUnitLabel);

		this.sideFrontXField.setSuffix(distanceUnitLabel);
		this.sideBackXField.setSuffix(distanceUnitLabel);
		this.sideFrontYField.setSuffix(distanceUnitLabel);
		this.sideBackYField.setSuffix(distanceUnitLabel);
		this.sideDepthField.setSuffix(distanceUnitLabel);

		// don't change units in the shaper data structure.
		// only change them for what is displayed here.
		setTextFields2();
	}

	/**
	 * Copies user edits back into the board, marking the document unsaved only where a value
	 * really differs.
	 */
	public final void applyTextFields() {
		final HullModel board = this.getDocument().getBoard();
		if (board == null)
			return;

		// Skips the write when nothing was typed since the last apply, so unchanged fields never
		// overwrite the model.
		if (!this.fieldsChanged)
			return;
		// Cleared before writing, so even after a number error the next call does nothing until
		// the user edits again.
		this.fieldsChanged = false;
		if (!this.designerField.field.getText().equals(board.getBoardName())) {
			board.setBoardName(this.designerField.field.getText());
			this.getDocument().setUnsavedChanges(true);
		}

		if (!this.surferField.field.getText().equals(board.getBoardNotes())) {
			board.setBoardNotes(this.surferField.field.getText());
			this.getDocument().setUnsavedChanges(true);
		}

		if (!this.modelNameField.field.getText().equals(board.getBoardOwner())) {
			board.setBoardOwner(this.modelNameField.field.getText());
			this.getDocument().setUnsavedChanges(true);
		}

		// Comments are always copied, without a comparison and without setting the unsaved flag
		// here.
		board.setComments(this.commentsField.textArea.getText());

		if (!this.finTypeField.field.getText().equals(board.getCatalogNumber())) {
			board.setCatalogNumber(this.finTypeField.field.getText());
			this.getDocument().setUnsavedChanges(true);
		}

		AppContext.log.info("Fin Type: " + board.getCatalogNumber());
		// Typed fin lengths are read in the display unit and stored in centimetres.
		final UnitSystem units = this.currentUnits();

		// On a number format error, let the user know.
		try {
			// If a conversion throws, for example when centerDepthField holds "3,2", then
			// centerFrontX and centerBackX are already stored, the remaining fin values keep their
			// old values, and the error dialog is shown.
			board.getMaterial().centerFrontX = DimensionPanel.toCentimetres(this.centerFrontXField.field.getText(), units);
			board.getMaterial().centerBackX = DimensionPanel.toCentimetres(this.centerBackXField.field.getText(), units);
			board.getMaterial().centerDepth = DimensionPanel.toCentimetres(this.centerDepthField.field.getText(), units);
			board.getMaterial().sideFrontPoint = new Point2D.Double(
					DimensionPanel.toCentimetres(this.sideFrontXField.field.getText(), units), DimensionPanel.toCentimetres(
							this.sideFrontYField.field.getText(), units));
			board.getMaterial().sideBackPoint = new Point2D.Double(DimensionPanel.toCentimetres(this.sideBackXField.field.getText(), units),
					DimensionPanel.toCentimetres(this.sideBackYField.field.getText(), units));

			board.getMaterial().sideDepth = DimensionPanel.toCentimetres(this.sideDepthField.field.getText(), units);

			// The splay angle is parsed without unit conversion, matching how setTextFields2 shows
			// it.
			board.getMaterial().splayAngle = DimensionPanel.parseLength(this.splayAngleField.field.getText());

			AppContext.log.info("Fins 2 " + board.getMaterial());
		} catch (final NumberFormatException e) {
			JOptionPane
					.showMessageDialog(
							this.frame,
							"There is an error in the format of your numbers in the fin boxes. Numbers only please. Example: 3.2.",
							"Problem with entries in Fin measurement boxes.", JOptionPane.ERROR_MESSAGE);
		}
		// A differing layout marks the document unsaved, and a clone becomes the new baseline so
		// the same values do not count as a change on the next apply.
		if (!board.getMaterial().equals(this.savedFins)) {
			this.getDocument().setUnsavedChanges(true);
			this.savedFins = (FinLayout) board.getMaterial().clone();
		}
		repaint();

	}

	/**
	 * Refreshes every field from the board; with no board the fields keep their current text.
	 */
	public final void setTextFields2() {

		final HullModel board = this.getDocument().getBoard();

		if (board != null) {

			// Raised so the listener does not treat these programmatic writes as user edits.
			this.updatingFields = true;
			this.volumeField.setValue(board.formatVolume());
			this.beersField.setValue(board.formatDisplacement());
			this.designerField.setValue(board.getBoardName());
			this.surferField.setValue(board.getBoardNotes());
			this.modelNameField.setValue(board.getBoardOwner());
			this.commentsField.textArea.setText(board.getComments());
			this.finTypeField.setValue(board.getCatalogNumber());
			AppContext.log.info("Fin Type in setTextFields() " + board.getCatalogNumber());

			DimensionPanel doc = this.getDocument().getDrawingCanvas();

			// Same unit choice as currentUnits, without the CM fallback, because the board is
			// known to be non-null here.
			UnitSystem ut = (doc != null) ? doc.getUnits() : board.getCurveType();

			this.centerBackXField.setValue(DimensionPanel.formatValue(board.getMaterial().centerBackX, ut));
			this.centerDepthField.setValue(DimensionPanel.formatValue(board.getMaterial().centerDepth, ut));
			this.centerFrontXField.setValue(DimensionPanel.formatValue(board.getMaterial().centerFrontX, ut));

			this.sideFrontXField.setValue(DimensionPanel.formatValue(board.getMaterial().sideFrontPoint.getX(), ut));
			this.sideBackXField.setValue(DimensionPanel.formatValue(board.getMaterial().sideBackPoint.getX(), ut));
			this.sideFrontYField.setValue(DimensionPanel.formatValue(board.getMaterial().sideFrontPoint.getY(), ut));
			this.sideBackYField.setValue(DimensionPanel.formatValue(board.getMaterial().sideBackPoint.getY(), ut));

			// Written with Double.toString, so an angle of 6 appears as "6.0".
			this.splayAngleField.setValue(Double.toString(board.getMaterial().splayAngle));

			this.sideDepthField.setValue(DimensionPanel.formatValue(board.getMaterial().sideDepth, ut));

			//
			// format the length differently based on units
			//
			double l = board.updateSheer(true);
			// In feet-and-inches modes, splitFtIn gives two strings that are joined with three
			// spaces; other units use formatValue directly.
			if (ut == UnitSystem.FT_IN) {
				String lengthFtIn[] = DimensionPanel.splitFtIn(l, false);
				this.lengthField.setValue(lengthFtIn[0] + "   " + lengthFtIn[1]);
			} else if (ut == UnitSystem.FT_IN_DEC) {
				String lengthFtDec[] = DimensionPanel.splitFtIn(l, true);
				this.lengthField.setValue(lengthFtDec[0] + "   " + lengthFtDec[1]);
			} else
				this.lengthField.setValue(DimensionPanel.formatValue(board.updateSheer(true), ut));

			// Width is the board's total width and thickness is its maximum difference, both
			// formatted in the display unit.
			this.widthField.setValue(DimensionPanel.formatValue(board.getTotalWidth(), ut));
			this.thicknessField.setValue(DimensionPanel.formatValue(board.getMaxDifference(), ut));
			// Lowered again so later typing is tracked.
			this.updatingFields = false;

		}

	}

	// =========================================================================
	// Other Methods
	// =========================================================================

	public final void markChanged() {
		// Read by applyTextFields to decide whether any field needs writing back.
		this.fieldsChanged = true;
	}

	/**
	 * Takes the drawing canvas units first, then the board's curve type, and falls back to CM when
	 * there is neither a canvas nor a board.
	 */
	private UnitSystem currentUnits() {
		DimensionPanel doc = this.getDocument().getDrawingCanvas();
		if (doc != null) {
			return doc.getUnits();
		}
		if (this.getDocument().getBoard() != null) {
			return this.getDocument().getBoard().getCurveType();
		} else {
			return UnitSystem.CM;
		}
	}

}
