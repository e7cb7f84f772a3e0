/*
 * Builds a Swing panel that edits the machine settings stored in the current HullModel and makes
 * machine cutting files from a board. The constructor lays out titled groups of fields, attaches
 * change listeners to each editable field, shows or hides some controls based on AppContext
 * permissions and machine settings, and fills the fields through refreshFields. refreshFields
 * copies board values into the fields. applyChanges validates the fields in a fixed order and
 * writes them back, but it only does so after markLoading has set loadingBoard. makeFile and
 * makeCuttingFiles call applyChanges first, check the board against machineLength, and then drive
 * GCodeWriter. The updating flag is raised while the fields are filled from code.
 */
package unnamed;

import hui.surf.editor.ShaperFrame2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Panel for editing the machine settings of the current board and for
 * making the machine cutting files.
 */
public final class ShaperSettingsPanel
        extends EditorPanel {


    /**
     * Canvas placed in the centre scroll pane below the settings groups. The constructor turns off
     * its auto fit and gives it a preferred height of 100.
     */
    private BoardCanvas shaperCanvas;


    /**
     * Taken from the frame's drawing canvas. Every conversion between field text and board values
     * goes through it: formatLength, formatValue, toCentimetres and parseLength.
     */
    DimensionPanel unitFormat;


    // the "angles above 90" warning is shown only once
    private boolean angleWarningShown = true;


    /**
     * refreshFields and applyChanges both set this back to MM before they use it, so any other
     * value never lasts into a conversion.
     */
    UnitSystem units = UnitSystem.MM;


    /**
     * Passed to GCodeWriter as its round nose argument. Nothing in this class changes it from
     * true.
     */
    private boolean roundNoseFlag = true;

    /**
     * Passed to GCodeWriter as its round tail argument. Like roundNoseFlag, it stays true here.
     */
    private boolean roundTailFlag = true;


    /**
     * Lets the "Could not load blank file" warning appear once. applyChanges clears it after
     * reporting. loadStoredMachineValues and enableFailWarning set it again.
     */
    boolean allowFailWarning = true;

    /**
     * Gate for applyChanges, which returns at once unless this is true. markLoading sets it. It is
     * cleared only when applyChanges runs past its try block, so a validation error that returns
     * early leaves it set.
     */
    private boolean loadingBoard;

    /**
     * Raised while fields are filled or applied from code and lowered afterwards. The finally
     * block in applyChanges makes sure it drops even after an exception.
     */
    boolean updating;


    //*****GUI SPECIFIC*****
    private BrushedMetalPanel mainPanel;

    // groups for components
    //
    private TitledSection machineParamsGroup;

    /**
     * Holds the blank file chooser, the output folder chooser and the Apply / Make File buttons.
     */
    private TitledSection machineFileGroup;

    private TitledSection machineSpeedsGroup;

    /**
     * Holds two columns: the cut count fields on the left and the angle and option controls on the
     * right.
     */
    private TitledSection cuttingFileGroup;

    private TitledSection actuatorsGroup;


    // panels with fields and text fields...
    //
    OffsetPanel tailStop;

    /**
     * X field is read-only. applyChanges always sets the X to the tail stop X plus 50, so only the
     * Z field is entered here.
     */
    OffsetPanel firstStrut;

    /**
     * Both fields are editable. X must lie in 100..520 and Z in 0..40 after toCentimetres, or
     * applyChanges rejects them.
     */
    private OffsetPanel secondStrut;

    /**
     * Added to the layout only when AppContext.settings.isMachine() is true. Its X field is
     * read-only, and its Z must lie in 20..90.
     */
    private OffsetPanel cutterZPosition;

    /**
     * The first field feeds setTrim with no range check. The second feeds setWaterlineOffset and
     * must lie in 15..32.
     */
    private OffsetPanel cutterDiameter;

    /**
     * Shows twice the board's section count. applyChanges halves the entered number before storing
     * it.
     */
    private LabeledTextField topCuts;

    /**
     * Maps directly to the board's station count, with no scaling or range check.
     */
    private LabeledTextField topRailCuts;

    /**
     * Like topCuts, it is stored halved as the frame count and shown doubled.
     */
    private LabeledTextField bottomCuts;

    /**
     * Maps to the board's curve degree. It can be forced to 0 by the Top Rail End angle warning on
     * old machines.
     */
    private LabeledTextField bottomRailCuts;

    /**
     * Typed in mm. applyChanges divides the value by 10 and accepts it only when the result lies
     * in 300..900.
     */
    LabeledTextField machineLengthField;

    /**
     * Typed in mm. applyExtraZ divides by 10 and accepts results in -0.2..0.2, so about -2 to 2
     * mm.
     */
    LabeledTextField topStringerExtraZ;

    LabeledTextField bottomStringerExtraZ;

    /**
     * Accepted top extra Z after the divide by 10. It is sent to setCachedWidth and used to
     * restore the field after a rejection.
     */
    double topExtraZ;

    /**
     * Bottom counterpart of topExtraZ. It is sent to setCachedDepth.
     */
    double bottomExtraZ;

    /**
     * Accepted machine length after the divide by 10. It is read from the "MachLength" preference
     * in the constructor and written back there by applyChanges. makeFile compares board length
     * against it.
     */
    double machineLength;


    /**
     * Labels for lengthCombo.
     */
    private String[] lengthOptions;

    /**
     * Last accepted first actuator value. applyActuators sets it to the field value divided by 10,
     * and loadStoredMachineValues sets it from the board's centre X. It starts at -1.
     */
    double firstActuator;

    double secondActuator;

    double thirdActuator;

    /**
     * Combo of lengthOptions, placed in lengthPanel beside a fixed width label.
     */
    private JComboBox lengthCombo;


    /**
     * Passed to setBowAngle. Values above 90 and up to 140 trigger the one-time angle warning
     * before the setter runs.
     */
    private LabeledTextField topRailEnd;

    /**
     * Shown only with permission "13". It goes through setTiltAngle, whose upper bound is
     * HullModel.maxSpan.
     */
    private LabeledTextField bottomRailEnd;

    /**
     * Shown only with permission "13". It is passed to setRakeAngle, and the error text gives
     * 90..120.
     */
    private LabeledTextField safetyAngle;

    /**
     * Shown only with permission "13". It is passed to setMinClearance, which is checked against
     * the Top Rail End angle.
     */
    private LabeledTextField railStart;

    /**
     * Shown instead of the double cut stringer row when permission "13" is held but "12" is not.
     * Its changes go to OptionItemListener.
     */
    private JCheckBox doubleCutBottomStringer;

    /**
     * Shown with permissions "13" and "12". Its item events reach BoardItemListener, and
     * loadStoredMachineValues syncs it to board.isLocked().
     */
    JCheckBox doubleCutStringer;


    /**
     * Stored as the board's smoothEnds flag and passed to GCodeWriter as the nose selection.
     */
    private JCheckBox noseCheck;

    /**
     * Stored as the board's closedEnds flag and passed to GCodeWriter as the tail selection.
     */
    private JCheckBox tailCheck;


    /**
     * Sits beside doubleCutStringer and is wired to RunActionListener.
     */
    private JButton editButton;

    /**
     * Compared with the board's file name in applyChanges. A different text triggers loadFile with
     * that text.
     */
    JTextField blankFileField;

    /**
     * Stored in the board through setUnits. makeFile later uses that value as the parent folder of
     * the output file.
     */
    JTextField outputFolderField;

    //label fields with buttons to set...
    private LabeledTextField toTailSpeed;

    /**
     * Stored as the board's knot count. Like the other speed fields, it must lie in 0..500
     * inclusive.
     */
    private LabeledTextField stringerTopSpeed;

    /**
     * Stored as the board's layer count, range 0..500.
     */
    private LabeledTextField stringerBottomSpeed;

    /**
     * Stored as the board's grid count, range 0..500.
     */
    private LabeledTextField generalBoardSpeed;

    /**
     * Stored as the board's grid index. It is laid out only with permission "17", yet it is still
     * parsed and validated on every apply.
     */
    private LabeledTextField railSpeed;


    /**
     * The three actuator fields are applied independently by applyActuators. A bad number in one
     * does not stop the others.
     */
    LabeledTextField firstActuatorField;

    LabeledTextField secondActuatorField;

    LabeledTextField thirdActuatorField;


    /**
     * The current double cut dialog. showDoubleCutDialog disposes any earlier one before building
     * a new one.
     */
    JDialog doubleCutDialog;

    /**
     * The four delta fields show the board's bounds multiplied by 10. They are filled by
     * loadDoubleCutFields each time the dialog is rebuilt.
     */
    JTextField topDeltaYField;

    JTextField topDeltaZField;

    JTextField bottomDeltaYField;

    JTextField bottomDeltaZField;


    /**
     * The frame is passed to the superclass first, because getFrame() is used later here to reach
     * the drawing canvas, preferences and settings.
     */
    public ShaperSettingsPanel(ShaperFrame2 shaperFrame) {
        super(shaperFrame);
        System.getProperty("user.dir");
        // Cleared so that no applyChanges call does anything until markLoading is called.
        loadingBoard = false;

        updating = false;


        // init the panels
        // ***** Machine Parameters GROUP *****
        this.tailStop = new OffsetPanel("Tail Stop");
        // Each OffsetPanel has a first (X) and a second (Z) field, matching the X: and Z: headers
        // added to the Machine Parameters title.
        this.firstStrut = new OffsetPanel("First Strut");
        this.secondStrut = new OffsetPanel("Second Strut");
        this.cutterZPosition = new OffsetPanel("Cutter Z Position");
        this.cutterDiameter = new OffsetPanel("Cutter Thick/Diam");

        //default values
        this.topCuts = new LabeledTextField("Top Cuts", new Integer(120).intValue());
        this.topRailCuts = new LabeledTextField("Top Rail Cuts", new Integer(120).intValue());
        this.bottomCuts = new LabeledTextField("Bottom Cuts", new Integer(120).intValue());
        this.bottomRailCuts = new LabeledTextField("Bot Rail Cuts", new Integer(120).intValue());
        this.machineLengthField = new LabeledTextField("Mach Length (mm)", new Integer(120).intValue());
        this.topStringerExtraZ = new LabeledTextField("Top Strgr Extra Z", new Integer(120).intValue());
        this.bottomStringerExtraZ = new LabeledTextField("Bot Strgr Extra Z", new Integer(120).intValue());
        this.topExtraZ = 0.0;
        this.bottomExtraZ = 0.0;
        this.machineLength = -1; //must have real value loaded from prefs
        this.lengthOptions = new String[]{"12 ft", "13 ft", "16 ft"};
        double[] lengthValues = {368.0, 399.0, 520.0};


        // All three actuators start at -1 until applyActuators or loadStoredMachineValues sets
        // them.
        this.firstActuator = -1;
        this.secondActuator = -1;
        this.thirdActuator = -1;


        // The combo and its label are assembled into lengthPanel with a BorderLayout, label on the
        // west side and combo in the centre.
        lengthCombo = new JComboBox(lengthOptions);
        JLabel myLabel = new FixedWidthLabel("Mach Length");
        FormPanel lengthPanel = new FormPanel(new BorderLayout());
        lengthPanel.setOpaque(false); //so window background paints through
        lengthPanel.add(myLabel, BorderLayout.WEST);
        myLabel.setForeground(Theme.darkText);
        lengthPanel.add(lengthCombo);


        // Angle fields get the "degs" unit label. The speed and actuator fields below get "mm/sec"
        // and "mm".
        topRailEnd = new LabeledTextField("Top Rail End", new Integer(100).intValue(), "degs", 45);
        bottomRailEnd = new LabeledTextField("Bot Rail End", new Integer(100).intValue(), "degs", 45);
        safetyAngle = new LabeledTextField("Safety Angle", new Integer(90).intValue(), "degs", 45);
        railStart = new LabeledTextField("Rail Start", new Integer(90).intValue(), "degs", 45);
        doubleCutBottomStringer = new JCheckBox("Dbl Cut Bot Stringer", false);
        doubleCutStringer = new JCheckBox("Dbl Cut Str    ", false);
        noseCheck = new JCheckBox("Nose  ", true); //angel wings on the nose
        tailCheck = new JCheckBox("Tail  ", true); //angel wings on the tail
        new JCheckBox("Angel Wings  ", true);
        editButton = new JButton("Edit");

        // Both path fields start empty. refreshFields fills them from the board.
        blankFileField = new JTextField();

        outputFolderField = new JTextField();


        toTailSpeed = new LabeledTextField("To Tail", new Integer(115).intValue(), "mm/sec", 55);
        stringerTopSpeed = new LabeledTextField("Stringer Top", new Integer(115).intValue(), "mm/sec", 55);
        stringerBottomSpeed = new LabeledTextField("Stringer Bot", new Integer(115).intValue(), "mm/sec", 55);
        generalBoardSpeed = new LabeledTextField("General Board Sp", new Integer(115).intValue(), "mm/sec", 55);
        railSpeed = new LabeledTextField("Rail Speed", new Integer(115).intValue(), "mm/sec", 55);

        firstActuatorField = new LabeledTextField("First", new Integer(60).intValue(), "mm", 35);
        secondActuatorField = new LabeledTextField("Second", new Integer(60).intValue(), "mm", 35);
        thirdActuatorField = new LabeledTextField("Third", new Integer(60).intValue(), "mm", 35);

        new JCheckBox("New Blade", true);
        new JCheckBox("Use Plt Code", false);

        // Width 6 columns each. They appear only inside the double cut dialog.
        topDeltaYField = new JTextField(6);
        topDeltaZField = new JTextField(6);
        bottomDeltaYField = new JTextField(6);
        bottomDeltaZField = new JTextField(6);



        getClass().getClassLoader();


        // This canvas belongs to this panel alone and does not fit itself to its area.
        shaperCanvas = new BoardCanvas(shaperFrame);
        shaperCanvas.disableAutoFit();
        shaperCanvas.setPreferredSize(new java.awt.Dimension(800, 100));

        //units are mm right now.
        unitFormat = getFrame().getDrawingCanvas();

        // All the listeners receive this panel so they can call back into it.
        ShaperSettingsPanel insideThis = ShaperSettingsPanel.this;
        DirtyDocumentListener fieldChangeListener = new DirtyDocumentListener(insideThis);
        OffsetDocumentListener offsetFieldChangeListener = new OffsetDocumentListener(insideThis);
        DirtyActionListener dirtyActionListener = new DirtyActionListener(insideThis);

        //these fields are unused and uneditable.
        this.tailStop.secondField.setEditable(false);
        // The first strut X is derived from the tail stop, and the cutter Z position X is not
        // edited here, so neither gets a listener.
        this.firstStrut.firstField.setEditable(false);
        this.cutterZPosition.firstField.setEditable(false);


        // add listeners for edits on the text fields
        this.tailStop.firstField.getDocument().addDocumentListener(offsetFieldChangeListener);
        // The tail stop X field is the only one wired to OffsetDocumentListener. Every other
        // editable field reports through the shared DirtyDocumentListener.
        this.firstStrut.secondField.getDocument().addDocumentListener(fieldChangeListener);
        this.secondStrut.firstField.getDocument().addDocumentListener(fieldChangeListener);
        this.secondStrut.secondField.getDocument().addDocumentListener(fieldChangeListener);
        this.cutterZPosition.secondField.getDocument().addDocumentListener(fieldChangeListener);
        this.topCuts.field.getDocument().addDocumentListener(fieldChangeListener);
        this.topRailCuts.field.getDocument().addDocumentListener(fieldChangeListener);
        this.bottomCuts.field.getDocument().addDocumentListener(fieldChangeListener);
        this.bottomRailCuts.field.getDocument().addDocumentListener(fieldChangeListener);
        //rail angles
        this.topRailEnd.field.getDocument().addDocumentListener(fieldChangeListener);
        this.bottomRailEnd.field.getDocument().addDocumentListener(fieldChangeListener);
        this.safetyAngle.field.getDocument().addDocumentListener(fieldChangeListener);
        this.railStart.field.getDocument().addDocumentListener(fieldChangeListener);
        this.machineLengthField.field.getDocument().addDocumentListener(fieldChangeListener);
        //stringer extra z
        this.topStringerExtraZ.field.getDocument().addDocumentListener(fieldChangeListener);
        this.bottomStringerExtraZ.field.getDocument().addDocumentListener(fieldChangeListener);
        this.blankFileField.getDocument().addDocumentListener(fieldChangeListener);
        this.outputFolderField.getDocument().addDocumentListener(fieldChangeListener);
        this.cutterDiameter.firstField.getDocument().addDocumentListener(fieldChangeListener);
        this.cutterDiameter.secondField.getDocument().addDocumentListener(fieldChangeListener);
        this.toTailSpeed.field.getDocument().addDocumentListener(fieldChangeListener);
        this.stringerTopSpeed.field.getDocument().addDocumentListener(fieldChangeListener);
        this.stringerBottomSpeed.field.getDocument().addDocumentListener(fieldChangeListener);
        this.generalBoardSpeed.field.getDocument().addDocumentListener(fieldChangeListener);
        this.railSpeed.field.getDocument().addDocumentListener(fieldChangeListener);


        // Check boxes fire action events rather than document events, so the nose and tail boxes
        // use DirtyActionListener.
        this.noseCheck.addActionListener(dirtyActionListener);
        this.tailCheck.addActionListener(dirtyActionListener);

        this.firstActuatorField.field.getDocument().addDocumentListener(fieldChangeListener);
        this.secondActuatorField.field.getDocument().addDocumentListener(fieldChangeListener);
        this.thirdActuatorField.field.getDocument().addDocumentListener(fieldChangeListener);


        // clean the mouse listeners from the super class
        this.removeMouseListener(this);
        // After both removals, the superclass's own mouse and motion handling no longer applies to
        // this panel.
        this.removeMouseMotionListener(this);

        //*****END GUI DETAIL*****

        setLayout(new BorderLayout());


        // Holds the two rows of groups. It sits in the NORTH of the BorderLayout, and the canvas
        // scroll pane takes the CENTER.
        mainPanel = new BrushedMetalPanel();


        //mainpanel is the vertical arrangement of the setting groups
        //add the main panel in the north
        add(mainPanel, BorderLayout.NORTH);
        // The canvas scrolls in both directions only when its preferred 800 by 100 size does not
        // fit.
        JScrollPane settingsScrollPane = new JScrollPane(shaperCanvas, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        add(settingsScrollPane, BorderLayout.CENTER);

        //using a bit of margin so that we see the brushed metal
        mainPanel.setLayout(LayoutFactory.vertical());
        // Empty border of 16 on top, left and right, with no bottom margin.
        mainPanel.setBorder(BorderFactory.createEmptyBorder(16, 16, 0, 16));


        /******
         *      MAIN PANEL CONSTRUCTION
         ~~~~~~~~~~~~~~~~~*/

        FormPanel leftPanel = new FormPanel(LayoutFactory.horizontal());
        // Left row is transparent and prefers a width of 800. Each group is added with its width
        // as the layout constraint.
        leftPanel.setOpaque(false);
        leftPanel.preferredWidth = 800;
        leftPanel.add(machineParamsGroup = new TitledSection("Machine Parameters", Theme.shadowColor, Theme.shadowFadeColor), new Integer(396));

        //force column titles into the top corners of the newly made TitledSections
        ShaperSettingsPanel insideShaper = ShaperSettingsPanel.this;
        // The group's title label gets its own horizontal layout, so the X: and Z: headings can be
        // placed after an empty 180-wide label.
        GradientLabel groupHeader = insideShaper.machineParamsGroup.titleLabel;
        groupHeader.setLayout(LayoutFactory.horizontal());
        JLabel forcer = new JLabel();
        groupHeader.add(forcer, new Integer(180));
        // A 3-pixel top padding lines the two headings up with the title text.
        Border padder = BorderFactory.createEmptyBorder(3, 0, 0, 0);
        JLabel xTitle = new JLabel("X:");
        JLabel zTitle = new JLabel("Z:");
        xTitle.setBorder(padder);
        zTitle.setBorder(padder);
        groupHeader.add(xTitle, new Integer(58));
        groupHeader.add(zTitle, new Integer(55));


        //_ add content to the group
        FormPanel groupContent = insideShaper.machineParamsGroup.content;
        // Group content is stacked vertically: tail stop, first strut, second strut, then the
        // machine-only rows.
        groupContent.setLayout(LayoutFactory.vertical());
        groupContent.add(insideShaper.tailStop);
        groupContent.add(insideShaper.firstStrut);
        groupContent.add(insideShaper.secondStrut);

        // Cutter Z position and cutter diameter are laid out only for machine settings. They are
        // still filled by refreshFields and validated by applyChanges either way.
        if (AppContext.settings.isMachine()) {
            groupContent.add(insideShaper.cutterZPosition);
        }

        //white overhang for a divider
        TitledSection spacer2 = new TitledSection("", new java.awt.Color(30, 30, 30, 70), new java.awt.Color(30, 30, 30, 0));
        // A TitledSection with an empty title and a translucent dark gradient, height 1, used as a
        // divider line.
        groupContent.add(spacer2, new Integer(1));

        groupContent.add(new JLabel(), new Integer(8));


        if (AppContext.settings.isMachine()) {
            groupContent.add(insideShaper.cutterDiameter);
        }


        //add break between group boxes
        leftPanel.add(new JLabel(), new Integer(8));


        //***CUTTING FILE PARAMETERS***
        leftPanel.add(cuttingFileGroup = new TitledSection("Cutting File Parameters", Theme.shadowColor, Theme.shadowFadeColor), new Integer(396));

        //_ add content to the second group
        FormPanel cuttingFileGroupContent = cuttingFileGroup.content;
        // Content runs horizontally: cut count column of width 170, a gap of 16, then the angle
        // column of width 190.
        cuttingFileGroupContent.setLayout(LayoutFactory.horizontal());


        //cutting field panel
        FormPanel cuttingFields = new FormPanel(LayoutFactory.vertical());
        cuttingFields.setOpaque(false);
        cuttingFields.add(topCuts);
        cuttingFields.add(topRailCuts);
        cuttingFields.add(bottomCuts);
        cuttingFields.add(bottomRailCuts);
        cuttingFields.add(machineLengthField);
        cuttingFields.add(topStringerExtraZ);
        cuttingFields.add(bottomStringerExtraZ);

        // Width 170 for the cut count column.
        cuttingFileGroupContent.add(cuttingFields, new Integer(170));
        cuttingFileGroupContent.add(new JLabel(), new Integer(16));

        //adds column to the right with the angles in it
        FormPanel rightCuttingPanel = new FormPanel(LayoutFactory.vertical());
        // Top Rail End always appears. The other angles and options depend on permissions.
        rightCuttingPanel.setOpaque(false);
        rightCuttingPanel.add(topRailEnd);


        // With permission "13" the column gains Bottom Rail End, the angel wings row, Safety
        // Angle, Rail Start and one of two double cut controls.
        if (AppContext.isAllowed("13")) {
            rightCuttingPanel.add(bottomRailEnd);

            FormPanel boardOptions = new FormPanel(LayoutFactory.horizontal());
            JLabel angelWingsLabel = new JLabel("Angel Wings ");
            angelWingsLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 8));
            boardOptions.add(angelWingsLabel);
            boardOptions.setOpaque(false);
            boardOptions.add(wrapCheckBox(noseCheck));
            boardOptions.add(wrapCheckBox(tailCheck));
            noseCheck.setToolTipText("angel wings on the front only");
            tailCheck.setToolTipText("angel wings on the back only");
            rightCuttingPanel.add(boardOptions);


            rightCuttingPanel.add(safetyAngle);
            rightCuttingPanel.add(railStart);
            // Permission "12" picks between the double cut stringer row with its Edit button and
            // the plain bottom stringer check box.
            if (AppContext.isAllowed("12")) {
                //put a button beside it
                FormPanel doubleCutPanel = new FormPanel(LayoutFactory.horizontal());
                doubleCutPanel.add(wrapCheckBox(doubleCutStringer));
                doubleCutPanel.add(editButton);
                doubleCutPanel.setOpaque(false);
                rightCuttingPanel.add(doubleCutPanel);
                // Both the Edit button and the check box are wired only in this branch. Without
                // "12" they never get listeners.
                editButton.addActionListener(new RunActionListener(insideShaper));
                doubleCutStringer.addItemListener(new BoardItemListener(insideShaper));
            } else {
                rightCuttingPanel.add(wrapCheckBox(doubleCutBottomStringer));
                // The bottom stringer box reports its state to OptionItemListener.
                doubleCutBottomStringer.addItemListener(new OptionItemListener(insideShaper));
            }
        }

        cuttingFileGroupContent.add(rightCuttingPanel, new Integer(190));


        // Machine settings add a third group on the left row holding a StandardSettingsPanel built
        // around this panel.
        if (AppContext.settings.isMachine()) {

            TitledSection standardSettingsGroup = new TitledSection("Machine Standard Settings", Theme.shadowColor, Theme.shadowFadeColor);
            //here is the standard settings panel on the panel group itself
            StandardSettingsPanel settingsPanel = new StandardSettingsPanel(insideShaper);
            standardSettingsGroup.add(settingsPanel);
            leftPanel.add(standardSettingsGroup, new Integer(396));

        }

        //add the left panel to the main panel on its own
        insideShaper.mainPanel.add(leftPanel);
        // Empty label of height 8 between the two rows.
        insideShaper.mainPanel.add(new JLabel(), new Integer(8));


        //**********RIGHT PANEL**********
        FormPanel rightPanel = new FormPanel(LayoutFactory.horizontal());
        // Right row mirrors the left: transparent, width 800.
        rightPanel.setOpaque(false);
        rightPanel.preferredWidth = 800;

        //***MACH FILE GROUP***
        rightPanel.add(machineFileGroup = new TitledSection("Machine File", Theme.shadowColor, Theme.shadowFadeColor), new Integer(396));

        //_ add content to the machine file group
        FormPanel machineFileGroupContent = machineFileGroup.content;

        // Light gray background so the Select buttons show up against the brushed metal.
        java.awt.Color visibleGray = new java.awt.Color(230, 230, 230);

        // The file rows use a BorderLayout so the text field stretches and the Select button stays
        // at the east edge.
        machineFileGroupContent.add(new JLabel("Choose Blank File"), new Integer(18));
        FormPanel boardPanel = new FormPanel(new BorderLayout());
        JButton selectButton = new JButton("Select");
        // SetBlankBoardListener handles picking the blank file for blankFileField.
        selectButton.addActionListener(new SetBlankBoardListener(insideShaper));
        selectButton.setBackground(visibleGray);
        boardPanel.add(blankFileField);
        boardPanel.add(selectButton, BorderLayout.EAST);
        machineFileGroupContent.add(boardPanel, new Integer(18));

        //add space
        machineFileGroupContent.add(new JLabel(), new Integer(8));


        machineFileGroupContent.add(new JLabel("Choose Output Folder for Machine File"), new Integer(18));


        FormPanel selectOutputPanel = new FormPanel(new BorderLayout());
        JButton outputSelectButton = new JButton("Select");
        // ChooseFileListener handles picking the output folder for outputFolderField.
        outputSelectButton.addActionListener(new ChooseFileListener(insideShaper));
        outputSelectButton.setBackground(visibleGray);
        selectOutputPanel.add(outputFolderField);
        selectOutputPanel.add(outputSelectButton, BorderLayout.EAST);
        machineFileGroupContent.add(selectOutputPanel, new Integer(18));

        // Empty label of height 32 before the divider and buttons.
        machineFileGroupContent.add(new JLabel(), new Integer(32));


        //white overhang for a divider
        TitledSection machineFileDivider = new TitledSection("", new java.awt.Color(30, 30, 30, 70), new java.awt.Color(30, 30, 30, 0));
        machineFileGroupContent.add(machineFileDivider, new Integer(1));


        //apply and make file buttons
        FormPanel buttonPanel = new ShortRowPanel(LayoutFactory.horizontal());
        // Apply Changes always appears. Make File is added only for machine settings.
        buttonPanel.setOpaque(false);
        JButton applyButton = new JButton("Apply Changes");
        // ApplyActionListener runs the apply path for this panel.
        applyButton.addActionListener(new ApplyActionListener(insideShaper));
        buttonPanel.add(applyButton);


        // Without machine settings there is no button here that starts file making.
        if (AppContext.settings.isMachine()) {

            buttonPanel.add(new JLabel(), new Integer(2));

            JButton makeFileButton = new JButton("Make File");
            makeFileButton.setToolTipText("Create the Machine Cutting File in the above directory.");
            // CutRecordActionListener receives this panel. makeCutRecord is the entry point here
            // that runs the curvature check.
            makeFileButton.addActionListener(new CutRecordActionListener(insideShaper));
            buttonPanel.add(makeFileButton);
        }

        // The button row goes last in the machine file group, after the divider.
        machineFileGroupContent.add(buttonPanel);


        rightPanel.add(new JLabel(), new Integer(8));

        //_ create a panel for grouping the settings
        //
        rightPanel.add(machineSpeedsGroup = new TitledSection("Machine Speeds", Theme.shadowColor, Theme.shadowFadeColor), new Integer(236));


        //_ add content to the speed group
        FormPanel machineGroupContent = machineSpeedsGroup.content;

        // Speeds use two columns: fields of width 220, a gap of 16, and an empty right column of
        // width 170.
        FormPanel realSpeedPanel = new FormPanel(LayoutFactory.horizontal());
        realSpeedPanel.setOpaque(false);

        FormPanel fieldsPanel = new FormPanel(LayoutFactory.vertical());
        fieldsPanel.setOpaque(false);

        fieldsPanel.add(stringerTopSpeed);
        fieldsPanel.add(stringerBottomSpeed);
        fieldsPanel.add(generalBoardSpeed);

        // Rail speed shows only with permission "17". Otherwise an empty label of height 18 takes
        // its place in the column.
        if (AppContext.isAllowed("17")) {
            fieldsPanel.add(railSpeed);
        } else {
            fieldsPanel.add(new JLabel(), new Integer(18));
        }
        realSpeedPanel.add(fieldsPanel, new Integer(220));

        //gap in the center
        realSpeedPanel.add(new JLabel(), new Integer(16));

        //second column
        FormPanel rightSpeedPanel = new FormPanel(LayoutFactory.vertical());
        rightSpeedPanel.setOpaque(false);

        realSpeedPanel.add(rightSpeedPanel, new Integer(170));

        machineGroupContent.add(realSpeedPanel);

        //space out the new group
        machineGroupContent.add(new JLabel(), new Integer(8));

        //white separator
        TitledSection spacer4 = new TitledSection("", new java.awt.Color(30, 30, 30, 70), new java.awt.Color(30, 30, 30, 0));
        machineGroupContent.add(spacer4, new Integer(1));

        machineGroupContent.add(new JLabel(), new Integer(8));

        rightPanel.add(new JLabel(), new Integer(8));

        //_ subordinate group for the actuators
        rightPanel.add(actuatorsGroup = new TitledSection("Actuators", Theme.shadowColor, Theme.shadowFadeColor), new Integer(160));

        // Actuator content uses the same two-column pattern as the speeds: fields in a 140 column
        // and an empty 170 column.
        FormPanel actuatorsGroupContent = actuatorsGroup.content;


        FormPanel actuatorPanel = new FormPanel(LayoutFactory.horizontal());
        actuatorPanel.setOpaque(false);

        //columns
        FormPanel firstActuatorsColumn = new FormPanel(LayoutFactory.vertical());
        firstActuatorsColumn.setOpaque(false);
        firstActuatorsColumn.add(firstActuatorField);
        firstActuatorsColumn.add(secondActuatorField);
        firstActuatorsColumn.add(thirdActuatorField);

        firstActuatorsColumn.add(new JLabel(), new Integer(18));

        // Width 140 for the actuator column.
        actuatorPanel.add(firstActuatorsColumn, new Integer(140));


        //center divider
        actuatorPanel.add(new JLabel(), new Integer(16));

        //second column
        FormPanel secondActuatorsColumn = new FormPanel(LayoutFactory.vertical());
        secondActuatorsColumn.setOpaque(false);
        actuatorPanel.add(secondActuatorsColumn, new Integer(170));

        actuatorsGroupContent.add(actuatorPanel);

        //add spacing to group
        actuatorsGroupContent.add(new JLabel(), new Integer(8));

        //white separator
        TitledSection contentSpacer = new TitledSection("", new java.awt.Color(30, 30, 30, 70), new java.awt.Color(30, 30, 30, 0));
        actuatorsGroupContent.add(contentSpacer, new Integer(1));

        //add more spacing to group
        actuatorsGroupContent.add(new JLabel(), new Integer(8));


        // Both rows are now in mainPanel, left row first.
        mainPanel.add(rightPanel);


        /*** GENERAL SHAPER SETTINGS ******/
        this.machineLength = shaperFrame.getPreferences().getDouble("MachLength", 0);


        // Hover text for the machine length field. The two extra Z fields get a hint that a typed
        // 0.5 means half a mm.
        machineLengthField.setToolTipText("3556 = 11'8\", 3861 = 12'8\", 4775 = 158\"");
        topStringerExtraZ.setToolTipText("deeper Stringer cut; 0.5 for 1/2 mm");
        bottomStringerExtraZ.setToolTipText("deeper Stringer cut; 0.5 for 1/2 mm");


        // Another dialog or panel firing "newBoardSet" on the frame settings reaches this panel
        // through SettingsChangeListener. applyChanges fires the same event after loading a new
        // blank file.
        PropertyChangeListener newBoardSetListener = new SettingsChangeListener(ShaperSettingsPanel.this);
        shaperFrame.getSettings().addPropertyChangeListener("newBoardSet", newBoardSetListener);

        // this call initializes the current values...
        this.refreshFields();

    }


    /**
     * Returns the canvas built in the constructor. It is never replaced.
     */
    public final BoardCanvas getCanvas() {
        return this.shaperCanvas;
    }


    /**
     * Must be called before applyChanges, or applyChanges returns without reading the fields. One
     * successful or number-failed apply clears it again.
     */
    public final void markLoading() {
        this.loadingBoard = true;
    }

    /**
     * Wraps a check box in a transparent row that takes up only the space it needs.
     */
    private static FormPanel wrapCheckBox(JCheckBox checkBox) {
        // The box is made transparent and borderless and wrapped in a PaddedRowPanel with an
        // 8-pixel bottom gap. It then lines up with the labelled rows around it.
        checkBox.setOpaque(false);
        checkBox.setBorder(null);
        FormPanel boardOptions = new PaddedRowPanel(LayoutFactory.horizontal());
        boardOptions.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
        boardOptions.setOpaque(false);
        boardOptions.add(checkBox);

        return boardOptions;
    }


    /**
     * Wraps the current section in a new LicenseInfo, stored as its machine field.
     */
    public final LicenseInfo createMachineFileWriter() {
        // getSection() is used here, not getFrame().getBoard(), so the result follows whatever
        // section the editor panel holds.
        HullModel board = getSection();

        LicenseInfo ret = new LicenseInfo();

        ret.machine = board;

        board.getNeighborHull();

        return ret;
    }


    /**
     * Each entry must be a File. Any other type makes the cast throw, and that is caught per entry
     * like any other failure.
     */
    public final void makeCuttingFiles(List selectedFiles) {

        // Example: a list of 1 gives "Making cutting files for 1 board", and a list of 3 gives "3
        // boards".
        getFrame().showMessage("Making cutting files for " + selectedFiles.size() + (selectedFiles.size() == 1 ? " board" : " boards"));


        Iterator iterator = selectedFiles.iterator();
        while (iterator.hasNext()) {
            // Files are handled one at a time in list order. A failure on one shows an error
            // dialog and the loop goes on to the next.
            File fileNext = (File) iterator.next();

            try {

                // The board is read fresh from disk, so it is not the board shown in the frame.
                HullModel boardRead = BoardReader2.openBoard(fileNext);

                // showdialog is false here, so batch files skip the curvature warning. The file
                // name is passed so makeFile can strip its extension.
                makeFile(boardRead, fileNext.getName(), false);

                // Each board chosen for cutting goes into the cut queue, to be cut at any time.
                CutRow queued = new CutRow();
                // The queue entry records the source path. It is added only after makeFile returns
                // without throwing, although makeFile may still have returned early after a
                // warning.
                queued.text = fileNext.getPath();
                CutQueue.getQueue().addItem(queued);

            } catch (Exception e) {
                // The stack trace goes to standard error, and the message dialog shows the
                // exception text before the next file.
                e.printStackTrace();
                JOptionPane.showMessageDialog(ShaperSettingsPanel.this, e.toString(), "Exception, skipping", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    /**
     * Applies the current settings to the board and writes its cutting files.
     *
     * @param showdialog whether to check the slices for too much curvature
     */
    private void makeFile(HullModel board, String name, boolean showdialog) {

        // Writes the panel fields into the frame's board first. With loadingBoard unset this does
        // nothing, and the fields are then not applied.
        applyChanges(true);

        // applyChanges runs even when there is no board to cut.
        if (board == null) {
            return;
        }

        // Like applyChanges, the actuator fields go to the current board only when one is open.
        if (getSection() != null) {
            applyActuators();
        }


        //only .brx boards unless this is a licensed machine
        if (board.getMode() == 0 && !AppContext.settings.isMachine()) {


            // Mode 0 boards are refused unless this is a machine install. The caller sees only the
            // warning.
            getFrame().showWarning("Error. Only .brx files can be processed.");

            return;
        }

        // A waterline offset of zero or less stops the run before any file is opened.
        if ((board.getWaterlineOffset() <= 0)) {
            getFrame().showWarning("Error. Cutter Diameter must be a positive number. No files were made.");
            return;
        }


        // Board end position is its translation X minus the anchor X plus its length. Example:
        // translation 60, anchor 10, length 320 gives 370, which is over a machineLength of 368.
        if (board.getTranslation()[0] - board.getAnchorPoint()[0] + board.getBoardLength() > this.machineLength) {

            // Permission "16" lets an over-long board go ahead with its Y offset set to
            // machineLength. Without it the run stops.
            if (AppContext.isAllowed("16")) {

                board.setYOffset(this.machineLength);
                //warn and produce
                getFrame().showWarning("This board is too long for your machine. We will cut all but the nose.");

            } else {
                getFrame().showWarning("This board is too long for your machine. Contact us about special software for extra long boards.");
                return;
            }

        }


        //alert for excessive surface curvature here
        List suspiciousSlice = null;
        // Only the curvature-checked path from makeCutRecord searches for a suspicious slice. It
        // uses half the waterline offset as the limit.
        if (showdialog) {

            suspiciousSlice = board.locateSlice(board.getWaterlineOffset() / 2);

        }

        if (suspiciousSlice != null) {

            // Element 0 names the slice and element 1 is a double[] of y and z. Both are formatted
            // in the frame's unit system for the warning.
            double[] hmm = (double[]) suspiciousSlice.get(1);

            String nearY = DimensionPanel.formatValue(hmm[0], getFrame().getUnitSystem());
            String nearZ = DimensionPanel.formatValue(hmm[1], getFrame().getUnitSystem());


            // This warning does not stop the run. The files are still written afterwards.
            getFrame().showWarning("Error. Too much curvature on slice " + suspiciousSlice.get(0) + " near y = " + nearY
                    + ", z = " + nearZ);

        }


        // The file name is cut at its last dot. Example: "fish.brx" gives "fish", "a.b.brx" gives
        // "a.b", and a name with no dot is kept whole.
        int i = name.lastIndexOf('.');
        String boardName = (i != -1 ? name.substring(0, i) : name);


        // The board's units string, which applyChanges sets from the output folder field, is the
        // parent directory of the output file.
        String fileName = new File(board.getUnits(), boardName).getPath();
        // When the frame does not fit on load, "_bf" is appended. Example: "fish" becomes
        // "fish_bf" in the same folder.
        if (!getFrame().isFitOnLoad()) {
            final String SINGLE_SIDED_EXTENSION = "_bf";
            fileName = fileName + SINGLE_SIDED_EXTENSION;
        }


        try {
            boolean isNoseSelected = this.noseCheck.isSelected();
            boolean isTailSelected = this.tailCheck.isSelected();

            // The nose and tail check boxes are read at write time, so they apply even if
            // applyChanges did not run.
            GCodeWriter writer = new GCodeWriter(fileName, board, roundNoseFlag, isNoseSelected, isTailSelected, roundTailFlag);
            // Writing must be enabled before the two sides are written. The side passed as true is
            // written before the side passed as false.
            writer.enableWriting();
            writer.writeSide(true);
            writer.writeSide(false);


            // The summary message appears only when the board has a neighbour hull. Without one
            // the files are written silently.
            if (board.getNeighborHull() != null) {

                // Example: translation 60, anchor 10, neighbour length 360 and board length 320.
                // topOffset is 50, and bottomOffset is 360 - 320 - 50 = -10.
                double topOffset = board.getTranslation()[0] - board.getAnchorPoint()[0];

                double bottomOffset = board.getNeighborHull().getBoardLength() - board.getBoardLength() - topOffset;

                String topOffsetPrint = DimensionPanel.formatValue(topOffset, getFrame().getUnitSystem());
                String bottomOffsetPrint = DimensionPanel.formatValue(bottomOffset, getFrame().getUnitSystem());
                AppContext.log.info("b in b tailOffset: " + topOffsetPrint);
                // The last argument lets the frame decide whether this message pops up.
                getFrame().showMessage("Files written to: " + board.getUnits() + "   " + getFrame().getFileName() + ".\nBoard in blank x start: " + topOffsetPrint + ",\nNose Distance: " + bottomOffsetPrint, getFrame().isShowFileMadePopup());
            }

        } catch (BadSliceException e) {
            // The error lists come from the board whose files were being made.
            List badSlices = board.indicesOfNonSingular();
            // The two lists are taken from the board being cut. The slice warning appears only
            // when at least one list is non-empty.
            List nonBlendCurves = board.indicesOfSingular();
            if (badSlices.size() > 0 || nonBlendCurves.size() > 0) {

                getFrame().checkSliceWarnings(badSlices, nonBlendCurves);
            }
        } catch (IOException e) {
            e.printStackTrace();

            // Any IOException while writing ends the run with this message. Files already written
            // stay on disk.
            getFrame().showMessage("Error creating File. Diameter, Machine output folder or something else is wrong.");
        } catch (RuntimeException e) {
            e.printStackTrace();

            // A RuntimeException from the writer or the board gets a generic message, and the
            // method carries on to the log line.
            getFrame().showMessage("Runtime exception. One of your fields is messed up.");
        }


        // Logged on every path that reaches the end, including the three caught exception paths,
        // but not after an early return.
        AppContext.log.info("Make File Pressed");
    }


    /**
     * Nothing happens without a board. Otherwise every field is overwritten from the board, and
     * any unsaved edits in the fields are lost.
     */
    public final void refreshFields() {
        HullModel board = getFrame().getBoard();

        if (board != null) {

            // Raised before any field is set, because each setValue changes a document that has a
            // listener.
            this.updating = true;

            units = UnitSystem.MM;

            this.tailStop.setFirstValue(unitFormat.formatLength(board.getAnchorPoint()[0], units));
            // The tail stop Z is always shown as 40, whatever the board holds. Its field is
            // read-only.
            this.tailStop.setSecondValue(unitFormat.formatValue(40, units));

            // First strut X is always the anchor X plus 50, the same rule applyChanges uses.
            this.firstStrut.setFirstValue(unitFormat.formatLength(board.getAnchorPoint()[0] + 50, units));
            this.firstStrut.setSecondValue(unitFormat.formatLength(board.getBowPoint()[2], units));

            this.secondStrut.setFirstValue(unitFormat.formatLength(board.getSternPoint()[0], units));
            this.secondStrut.setSecondValue(unitFormat.formatLength(board.getSternPoint()[2], units));


            this.cutterZPosition.setFirstValue(unitFormat.formatLength(board.getKeelPoint()[0], units));
            this.cutterZPosition.setSecondValue(unitFormat.formatLength(board.getKeelPoint()[2], units));

            this.cutterDiameter.setFirstValue(unitFormat.formatLength(board.getTrim(), units));
            this.cutterDiameter.setSecondValue(unitFormat.formatLength(board.getWaterlineOffset(), units));

            //cut counts are stored per side
            topCuts.setValue(Integer.toString(board.getSectionCount() << 1));
            // The doubled counts reverse the halving in applyChanges. Example: a stored 60 shows
            // as 120, and an entered 121 is stored as 60 and shows as 120 next time.
            bottomCuts.setValue(Integer.toString(board.getFrameCount() << 1));
            topRailCuts.setValue(Integer.toString(board.getStationCount()));
            bottomRailCuts.setValue(Integer.toString(board.getCurveDegree()));
            // The four angles are formatted with UnitSystem.CM, unlike the lengths, which use MM.
            topRailEnd.setValue(unitFormat.formatValue(board.getBowAngle(), UnitSystem.CM));
            bottomRailEnd.setValue(unitFormat.formatValue(board.getTiltAngle(), UnitSystem.CM));
            safetyAngle.setValue(unitFormat.formatValue(board.getRakeAngle(), UnitSystem.CM));
            railStart.setValue(unitFormat.formatValue(board.getMinClearance(), UnitSystem.CM));

            // The five speeds are whole numbers shown with Integer.toString, matching the
            // Integer.parseInt used when applying them.
            toTailSpeed.setValue(Integer.toString(board.getSegmentCount()));
            stringerTopSpeed.setValue(Integer.toString(board.getKnotCount()));
            stringerBottomSpeed.setValue(Integer.toString(board.getLayerCount()));
            generalBoardSpeed.setValue(Integer.toString(board.getGridCount()));
            railSpeed.setValue(Integer.toString(board.getGridIndex()));
            // smoothEnds drives the nose box and closedEnds drives the tail box.
            noseCheck.setSelected(board.isSmoothEnds());
            tailCheck.setSelected(board.isClosedEnds());
            // These actuator values are overwritten again by loadStoredMachineValues a few lines
            // later.
            firstActuatorField.setValue(unitFormat.formatValue(board.getCentreX(), units));
            secondActuatorField.setValue(unitFormat.formatValue(board.getCentreY(), units));
            thirdActuatorField.setValue(unitFormat.formatValue(board.getCentreZ(), units));


            // The board's file name becomes the blank file text. applyChanges compares the two to
            // decide whether to reload.
            blankFileField.setText(board.getFileName());

            // A board with no units string gets the default folder text shown instead.
            if (board.getUnits() == null) {
                outputFolderField.setText("c:\\machine");
            } else {
                outputFolderField.setText(board.getUnits());
            }


            // Lowered before the next call, which raises and lowers it again on its own.
            this.updating = false;

            // The machine length, extra Z and double cut fields are filled here as well.
            loadStoredMachineValues(this);

            // Repainted only when a board exists, since nothing changed otherwise.
            this.repaint();
        }
    }

    //*****GUI Action Listener Actions*****

    public static void noOp() {
    }

    /**
     * Loads the stored machine settings into the current board.
     */
    public final void loadSettings() {

        // Without a board nothing is loaded and the fields keep their text.
        HullModel model = getFrame().getBoard();
        if (model != null) {
            // Stored settings go into the board first, then refreshFields shows them, so the
            // fields always show what the board now holds.
            MssPreferences.loadMachineSettings(model);
            refreshFields();
        }
    }


    /**
     * Asks for confirmation, applies the fields and saves them as machine settings.
     */
    public final void saveSettings() {
        // Only a board that exists can be saved. The confirmation dialog is skipped otherwise.
        HullModel model = getFrame().getBoard();
        if (model != null) {

            // Index 0 is Save. Cancel returns 1, and closing the dialog returns -1, so both skip
            // the save.
            Object[] options = {"Save", "Cancel",};

            // The dialog names the target through MssPreferences.getDisplayMss().
            int option = JOptionPane.showOptionDialog(getFrame(),
                    "Save current values to " + MssPreferences.getDisplayMss() + " MSS?", "Save these values?",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]);

            if (option == 0) {
                // The fields are applied before saving, but applyChanges does nothing unless
                // markLoading was called. Without that, the board's earlier values are saved.
                applyChanges(true);
                MssPreferences.saveMachineSettings(model);
            }

        }
    }

    public final void cancelChanges() {
        // Runs the same apply path with showAlert false. The only difference is that a failed
        // blank file load stays silent.
        applyChanges(false);
    }

    /**
     * Validates the fields and writes them into the current board.
     *
     * @param showAlert whether a failed blank file load may be reported
     */
    public final void applyChanges(boolean showAlert) {

        // Does nothing without a board. With a board, it also requires loadingBoard, which
        // markLoading sets.
        if (this.getFrame().getBoard() != null) {

            if (!this.loadingBoard) {
                return;
            }


            // Fields are checked and stored one by one in the order below. Each rejection shows an
            // error and returns, so values stored before it stay in the board and later fields are
            // not read.
            try {


                // Raised for the whole apply. The finally block lowers it on every exit, including
                // the early returns.
                this.updating = true;

                HullModel workingBoard = this.getFrame().getBoard();

                // Index 1 of each point array is left at 0. Only the X (index 0) and Z (index 2)
                // fields are read.
                double[] tailStopNew = new double[3];

                this.units = UnitSystem.MM;
                // Field text is read as MM and converted by toCentimetres. The range checks below
                // compare those converted numbers.
                tailStopNew[0] = unitFormat.toCentimetres(this.tailStop.firstField.getText(), this.units);
                tailStopNew[2] = unitFormat.toCentimetres(this.tailStop.secondField.getText(), this.units);


                // Accepted tail stop X is -30..400 inclusive. Outside it, both the tail stop and
                // first strut X texts are restored from the board's anchor.
                if (tailStopNew[0] > 400 || tailStopNew[0] < -30) {
                    //reset the text in the fields to the existing
                    this.tailStop.setFirstValue(unitFormat.formatLength(workingBoard.getAnchorPoint()[0], UnitSystem.MM));
                    // The first strut X follows the anchor plus 50, so it is reset together with
                    // the tail stop.
                    this.firstStrut.setFirstValue(unitFormat.formatLength(workingBoard.getAnchorPoint()[0] + 50, units));


                    // The parse result is stored in the local array only, which is discarded on
                    // the return that follows.
                    tailStopNew[0] = unitFormat.toCentimetres(this.tailStop.firstField.getText(), this.units);


                    showSaveError("The X Tail Stop must be between " + unitFormat.formatLength(-30, UnitSystem.MM) + " and " + unitFormat.formatLength(400, UnitSystem.MM));

                    return;
                }
                // The anchor is stored before the first strut, which takes its X from this new
                // value plus 50.
                workingBoard.setAnchorPoint(tailStopNew);

                double[] tailStrutNew = new double[3];
                //actual x position is defined by tail position
                tailStrutNew[0] = tailStopNew[0] + 50;
                // Only the Z of the first strut comes from its field. It must lie in 0..40.
                tailStrutNew[2] = unitFormat.toCentimetres(this.firstStrut.secondField.getText(), this.units);
                if (tailStrutNew[2] > 40 || tailStrutNew[2] < 0) {

                    // Only the Z text is restored, because the X field is read-only.
                    this.firstStrut.setSecondValue(unitFormat.formatLength(workingBoard.getBowPoint()[2], UnitSystem.MM));

                    showSaveError("The Z for the First Strut must be between " + unitFormat.formatLength(0, UnitSystem.MM) + " and " + unitFormat.formatLength(40, UnitSystem.MM));

                    return;
                }
                workingBoard.setBowPoint(tailStrutNew);
                // Both second strut values are read before either is checked. X is checked first,
                // range 100..520.
                double[] sternStrutNew = new double[3];
                sternStrutNew[0] = unitFormat.toCentimetres(this.secondStrut.firstField.getText(), this.units);
                sternStrutNew[2] = unitFormat.toCentimetres(this.secondStrut.secondField.getText(), this.units);
                if (sternStrutNew[0] > 520 || sternStrutNew[0] < 100) {
                    this.secondStrut.setFirstValue(unitFormat.formatLength(workingBoard.getSternPoint()[0], UnitSystem.MM));
                    showSaveError("The X for the Second Strut must be between " + unitFormat.formatLength(100, UnitSystem.MM) + " and "
                            + unitFormat.formatLength(520, UnitSystem.MM));
                    return;
                }

                // Second strut Z range is 0..40, the same as the first strut.
                if (sternStrutNew[2] > 40 || sternStrutNew[2] < 0) {
                    this.secondStrut.setSecondValue(unitFormat.formatLength(workingBoard.getSternPoint()[2], UnitSystem.MM));
                    showSaveError("The Z for the Second Strut must be between " + unitFormat.formatLength(0, UnitSystem.MM)
                            + " and " + unitFormat.formatLength(40, UnitSystem.MM));
                    return;
                }

                // The stern point is set only after both of its checks pass.
                workingBoard.setSternPoint(sternStrutNew);

                // Runs after the three positions are stored, so it works from the new anchor, bow
                // and stern.
                workingBoard.alignNeighbor(getFrame().isFitOnLoad());


                // The X is read from the read-only field, so only the Z can really change here.
                double[] keelNew = new double[3];
                keelNew[0] = unitFormat.toCentimetres(this.cutterZPosition.firstField.getText(), this.units);
                keelNew[2] = unitFormat.toCentimetres(this.cutterZPosition.secondField.getText(), this.units);

                // Home position Z must lie in 20..90.
                if (keelNew[2] > 90 || keelNew[2] < 20) {

                    this.cutterZPosition.setSecondValue(unitFormat.formatLength(workingBoard.getKeelPoint()[2], UnitSystem.MM));

                    showSaveError("The Z for the Home Position must be between " + unitFormat.formatLength(20, UnitSystem.MM) + " and " + unitFormat.formatLength(90, UnitSystem.MM));
                    return;
                }

                workingBoard.setKeelPoint(keelNew);

                // The second cutter field is the diameter and must lie in 15..32. The first field
                // goes to setTrim with no check.
                double newCutterDiameter = unitFormat.toCentimetres(this.cutterDiameter.secondField.getText(), this.units);

                if (newCutterDiameter > 32 || newCutterDiameter < 15) {
                    this.cutterDiameter.setSecondValue(unitFormat.formatLength(workingBoard.getWaterlineOffset(), UnitSystem.MM));
                    showSaveError("The Cutter Diameter must be between " + unitFormat.formatLength(15, UnitSystem.MM) + " and " + unitFormat.formatLength(32, UnitSystem.MM));
                    return;
                }

                // Stored before the trim so that a bad trim entry, which throws
                // NumberFormatException, leaves the diameter already applied.
                workingBoard.setWaterlineOffset(newCutterDiameter);


                workingBoard.setTrim(unitFormat.toCentimetres(this.cutterDiameter.firstField.getText(), this.units));

                //cut counts are stored per side
                workingBoard.setSectionCount(Integer.parseInt(topCuts.field.getText()) / 2);
                // The entered cut counts are halved. Example: 120 stores 60, and 7 stores 3
                // because integer division drops the remainder.
                workingBoard.setFrameCount(Integer.parseInt(bottomCuts.field.getText()) / 2);


                // Rail cut counts are stored as entered. A non-number throws and falls to the
                // outer catch.
                workingBoard.setStationCount(Integer.parseInt(topRailCuts.field.getText()));
                workingBoard.setCurveDegree(Integer.parseInt(bottomRailCuts.field.getText()));


                // Angles are parsed with parseLength. There is no per-field catch here, so a bad
                // number reaches the outer catch.
                double topRailEndParsed = unitFormat.parseLength(this.topRailEnd.field.getText());

                // The angle warning applies only to values above 90 and up to 140. Example: 90
                // skips it, 91 triggers it and 141 skips it.
                if (topRailEndParsed > 90 && topRailEndParsed <= 140) {

                    // angleWarningShown starts true and is cleared on first use, so this warning
                    // appears once for each panel instance.
                    if (angleWarningShown) {
                        angleWarningShown = false;

                        // On OLD_MACHINE the bottom rail cut count is set to 0 in both the board
                        // and its field. Other machine classes get a warning only.
                        if (AppContext.settings.getMachineClass() == MachineClass.OLD_MACHINE) {
                            getFrame().showWarning("Angles above 90 sets the Bottom Rail Cuts to 0");
                            workingBoard.setCurveDegree(0);
                            bottomRailCuts.setValue("0");
                        }
                        else {
                            getFrame().showWarning("<html><center> Angles above 90 no longer sets the Bottom Rail Cuts to 0.<br>Use caution.</center></html>");

                            //modeless warning as well
                            getFrame().showWarning("Angles above 90 no longer sets the Bottom Rail Cuts to 0. Use caution", false);

                        }
                    }


                }
                // setBowAngle reports whether the board accepted the angle. The error text states
                // its rules: 35..140 and at least 10 above Rail Start.
                boolean bowSuccess = workingBoard.setBowAngle(topRailEndParsed);

                //if succeeded, show the bottom rail cuts, which may have been changed
                if (bowSuccess) {
                    // The board may change its curve degree while setting the angle, so the bottom
                    // rail cut field is refreshed from it.
                    bottomRailCuts.setValue(Integer.toString(workingBoard.getCurveDegree()));
                    this.repaint();
                }


                // On rejection the field is restored from the board's current bow angle, and later
                // fields are not applied.
                if (!bowSuccess) {
                    this.topRailEnd.setValue(unitFormat.formatValue(workingBoard.getBowAngle(), UnitSystem.CM));
                    showSaveError("The Top Rail End Angle must be between 35.0 and 140.0 and also needs to be 10 degrees " +
                            "greater than Rail Start.");
                    return;
                }
                // Tilt angle must lie between 0 and HullModel.maxSpan, as the error text states.
                if (!workingBoard.setTiltAngle(unitFormat.parseLength(this.bottomRailEnd.field.getText()))) {
                    this.bottomRailEnd.setValue(unitFormat.formatValue(workingBoard.getTiltAngle(), UnitSystem.CM));
                    showSaveError("The Bot Rail Angle must be between 0.0 and " + HullModel.maxSpan);
                    return;
                }
                double safetyAngleParse;
                // Safety and Rail Start angles have their own NumberFormatException catch. A bad
                // number there restores only that field instead of reaching the outer failure
                // message.
                try {
                    safetyAngleParse = unitFormat.parseLength(this.safetyAngle.field.getText());
                } catch (NumberFormatException e) {
                    this.safetyAngle.setValue(unitFormat.formatValue(workingBoard.getRakeAngle(), UnitSystem.CM));
                    showSaveError("Invalid number for Safety Angle");


                    return;
                }
                // The board setter does the range check. Its error text states 90..120.
                if (!workingBoard.setRakeAngle(safetyAngleParse)) {
                    this.safetyAngle.setValue(unitFormat.formatValue(workingBoard.getRakeAngle(), UnitSystem.CM));
                    showSaveError("The Safety Angle must be between 90.0 and 120.0");

                    return;
                }

                double railStartParse;
                try {
                    railStartParse = unitFormat.parseLength(this.railStart.field.getText());
                } catch (NumberFormatException e) {
                    this.railStart.setValue(unitFormat.formatValue(workingBoard.getMinClearance(), UnitSystem.CM));
                    showSaveError("Invalid Number for Rail Angle");

                    return;
                }
                // The board checks Rail Start against the Top Rail End angle set just above, so
                // the order of these two setters matters.
                if (!workingBoard.setMinClearance(railStartParse)) {
                    this.railStart.setValue(unitFormat.formatValue(workingBoard.getMinClearance(), UnitSystem.CM));
                    showSaveError("The Rail Start Angle must be between 5.0 and 60.0 and must be 10 degrees less " +
                            "than Top Rail End Angle");

                    return;
                }

                double newYOffset = 0;
                try {


                    // Text is read in mm. Example: "3861" becomes 386.1 after the divide below and
                    // is accepted, while "2500" becomes 250 and is rejected.
                    newYOffset = unitFormat.parseLength(this.machineLengthField.field.getText());
                } catch (NumberFormatException e) {
                    this.machineLengthField.setValue(unitFormat.formatValue(this.machineLength, UnitSystem.MM));
                    showSaveError("Invalid Number Mach Length");

                    return;
                }
                newYOffset = newYOffset / 10; //convert to cm
                boolean yOffsetSuccess = false;

                // Written as two negations, so both ends are inclusive: 300 and 900 pass, while
                // 299.9 and 900.1 do not.
                if (!(newYOffset < 300) && !(newYOffset > 900)) {
                    this.machineLength = newYOffset;

                    // The length goes to the section's Y offset and to the "MachLength"
                    // preference, so it outlasts the current board.
                    this.getSection().setYOffset(this.machineLength);

                    this.getFrame().getPreferences().putDouble("MachLength", this.machineLength);
                    yOffsetSuccess = true;

                }

                // On rejection the field shows the last accepted machineLength again.
                if (!yOffsetSuccess) {

                    this.machineLengthField.setValue(unitFormat.formatValue(this.machineLength, UnitSystem.MM));

                    showSaveError("The Machine Length must be between " + unitFormat.formatValue(300, UnitSystem.MM) + " and " + unitFormat.formatValue(900, UnitSystem.MM) + ".");
                    return;
                }

                //...Stringer extra Z.........
                double topStringerExtraZParse;

                // A bad number restores the field from the board's cached width, the same value
                // applyExtraZ writes for the top stringer.
                try {
                    topStringerExtraZParse = unitFormat.parseLength(this.topStringerExtraZ.field.getText());
                } catch (NumberFormatException e) {

                    this.topStringerExtraZ.setValue(unitFormat.formatValue(workingBoard.getCachedWidth(), UnitSystem.MM));

                    AppContext.log.info("top extra Z from board = " + workingBoard.getCachedWidth());


                    showSaveError("Invalid Number Top Stringer Extra Z");

                    return;
                }

                boolean topExtraZSuccess = false;

                // applyExtraZ both checks the range and stores the value. False means nothing was
                // stored.
                topExtraZSuccess = applyExtraZ(topStringerExtraZParse, true);


                // On rejection the field shows the last accepted topExtraZ again.
                if (!topExtraZSuccess) {

                    this.topStringerExtraZ.setValue(unitFormat.formatValue(this.topExtraZ, UnitSystem.MM));
                    showSaveError("The Extra Z must be between " + unitFormat.formatValue(-0.2, UnitSystem.MM) + " and " + unitFormat.formatValue(0.2, UnitSystem.MM) + ".");
                    return;
                }


                //..Bottom extra z.........
                double bottomExtraZParse;

                try {
                    // The bottom extra Z follows the same path as the top one, using the cached
                    // depth.
                    bottomExtraZParse = unitFormat.parseLength(this.bottomStringerExtraZ.field.getText());
                } catch (NumberFormatException e) {
                    this.bottomStringerExtraZ.setValue(unitFormat.formatValue(workingBoard.getCachedDepth(), UnitSystem.MM));

                    showSaveError("Invalid Number Bot Stringer Extra Z");

                    return;
                }

                boolean bottomExtraZSuccess = false;

                // False here means the bottom value was outside -0.2..0.2 after the divide by 10.
                bottomExtraZSuccess = applyExtraZ(bottomExtraZParse, false);


                if (!bottomExtraZSuccess) {

                    this.bottomStringerExtraZ.setValue(unitFormat.formatValue(this.bottomExtraZ, UnitSystem.MM));
                    showSaveError("The Extra Z must be between " + unitFormat.formatValue(-0.2, UnitSystem.MM) + " and " + unitFormat.formatValue(0.2, UnitSystem.MM) + ".");
                    return;
                }


                int segmentCount;

                // Speeds are whole numbers. Integer.parseInt throws on text like "115.5", which
                // ends in the outer catch.
                segmentCount = Integer.parseInt(this.toTailSpeed.field.getText());
                // Each speed accepts 0..500 inclusive. Example: 500 passes, and 501 or -1 restore
                // the field from the board and stop.
                if (segmentCount > 500 || segmentCount < 0) {
                    this.toTailSpeed.setValue(Integer.toString(workingBoard.getSegmentCount()));
                    showSaveError("The To Tail speed must be between 0 and 500");
                    return;
                }
                else workingBoard.setSegmentCount(segmentCount);

                int shapeTopSpeed;
                shapeTopSpeed = Integer.parseInt(this.stringerTopSpeed.field.getText());
                if (shapeTopSpeed > 500 || shapeTopSpeed < 0) {
                    this.stringerTopSpeed.setValue(Integer.toString(workingBoard.getKnotCount()));
                    showSaveError("The Stringer Top Speed must be between 0 and 500");
                    return;
                }
                else workingBoard.setKnotCount(shapeTopSpeed);

                int shapeBottomSpeed;
                shapeBottomSpeed = Integer.parseInt(this.stringerBottomSpeed.field.getText());
                if (shapeBottomSpeed > 500 || shapeBottomSpeed < 0) {
                    this.stringerBottomSpeed.setValue(Integer.toString(workingBoard.getLayerCount()));
                    showSaveError("The Stringer Bot Speed must be between 0 and 500");
                    return;
                }
                else workingBoard.setLayerCount(shapeBottomSpeed);

                int regSpeed;
                regSpeed = Integer.parseInt(this.generalBoardSpeed.field.getText());
                AppContext.log.info("reg speed : " + regSpeed);
                if (regSpeed > 500 || regSpeed < 0) {
                    this.generalBoardSpeed.setValue(Integer.toString(workingBoard.getGridCount()));
                    showSaveError("The General Board Speed must be between 0 and 500");
                    return;
                }
                else workingBoard.setGridCount(regSpeed);

                int railSpeedParse;
                railSpeedParse = Integer.parseInt(this.railSpeed.field.getText());
                // Logged at warning level on every apply, including when the value is in range.
                AppContext.log.warning("Rail speed parsed as " + railSpeedParse + " min 0 / max 500");
                if (railSpeedParse > 500 || railSpeedParse < 0) {
                    this.railSpeed.setValue(Integer.toString(workingBoard.getGridIndex()));
                    showSaveError("The Rail Speed must be between 0 and 500");
                    return;
                }
                else workingBoard.setGridIndex(railSpeedParse);


                // The check boxes are never rejected. They are copied after all numeric checks
                // have passed.
                workingBoard.setSmoothEnds(this.noseCheck.isSelected());
                workingBoard.setClosedEnds(this.tailCheck.isSelected());


                // Actuators are applied even if one of them is rejected. applyActuators only warns
                // and resets that field.
                applyActuators();


                // The output folder text is stored as is, with no check that it exists. makeFile
                // uses it as the output directory.
                workingBoard.setUnits(this.outputFolderField.getText());


                // The blank file is reloaded only when the field names a different file (no blank
                // file is an empty field).
                if (!this.blankFileField.getText().equals(workingBoard.getFileName() == null ? "" : workingBoard.getFileName())) {

                    // A failed load is caught here, so the remaining steps and "Changes Applied."
                    // still follow.
                    try {

                        // After a successful load the frame is marked unsaved, and "newBoardSet"
                        // is fired to the listeners registered on the frame settings, including
                        // this panel's.
                        workingBoard.loadFile(this.blankFileField.getText(), getFrame().isFitOnLoad());
                        //update the board set superstructure
                        getFrame().setUnsavedChanges(true);
                        getFrame().getSettings().firePropertyChange("newBoardSet", null, null);
                    }
                    catch (Exception e) {

                        // Reported only when the caller allows alerts and no report has been made
                        // since allowFailWarning was last reset.
                        if (allowFailWarning && showAlert) {
                            allowFailWarning = false; //report only once
                            getFrame().showWarning("Error: Could not load blank file: " + this.blankFileField.getText());
                        }

                    }

                }

                // Every slice is refreshed so it picks up the new settings before the canvas
                // repaints.
                Iterator slicesIterator = workingBoard.getSlices().iterator();

                while (slicesIterator.hasNext()) {


                    // Each slice must be a Station, or the cast throws.
                    Station next = (Station) slicesIterator.next();

                    next.refresh();
                }

                this.repaint();

                // Shown only when every check passed and the end of the try block was reached.
                getFrame().showMessage("Changes Applied.");
            } catch (NumberFormatException e) {
                // Catches parse failures that have no catch of their own, such as cut counts,
                // speeds and angle texts. Values stored before the bad field stay in the board.
                getFrame().showMessage("Apply Changes Failed! One of your fields is messed up.");

                // Colours the drawing canvas volume red and beeps as well as showing the message.
                getFrame().getDrawingCanvas().setVolumeColor(Color.RED);
                java.awt.Toolkit.getDefaultToolkit().beep();
            } finally {


                this.updating = false;
            }
            // Reached after success or a caught NumberFormatException. The early returns inside
            // the try skip it and leave loadingBoard set.
            loadingBoard = false;
        }
    }


    /**
     * Shows an error dialog for a rejected value.
     *
     * @param message description of the problem
     */
    private void showSaveError(String message) {


        // Every rejection message starts with the "Unable to save MSS" line.
        JOptionPane.showMessageDialog(this, "Unable to save MSS\n" + message, "Unable to save", JOptionPane.ERROR_MESSAGE);

        this.repaint();
    }


    /**
     * Reads the actuator fields and stores each valid value in the board and the preferences.
     */
    void applyActuators() {
        // Each actuator has its own flag, parse and store step. A bad number only skips that
        // actuator.
        boolean firstActuatorSuccess = true;
        double firstActuatorParse = 0;

        try {
            // A bad number shows a warning and puts back the last accepted value, formatted as MM.
            firstActuatorParse = unitFormat.parseLength(this.firstActuatorField.field.getText());
        } catch (NumberFormatException e) {

            firstActuatorSuccess = false;

            getFrame().showWarning("Invalid Number in First Actuator");
            this.firstActuatorField.setValue(unitFormat.formatValue(this.firstActuator, UnitSystem.MM));

            this.repaint();
        }
        if (firstActuatorSuccess) {

            // Example: a typed 600 becomes 60 before it is stored in the section and in the
            // preference.
            firstActuatorParse = firstActuatorParse / 10; //convert to cm

            this.firstActuator = firstActuatorParse;


            // getSection() is used here, so this writes to the panel's section rather than to
            // getFrame().getBoard().
            this.getSection().setCentreX(firstActuator);

            // Saved under "firstActuatorX". The other two use "secondActuatorX" and
            // "thirdActuatorX".
            this.getFrame().getPreferences().putDouble("firstActuatorX", this.firstActuator);

        }

        //2
        boolean secondActuatorSuccess = true;
        // The second actuator goes through the same parse, divide by 10 and store steps, into
        // setCentreY.
        double secondActuatorParse = 0;

        try {
            secondActuatorParse = unitFormat.parseLength(this.secondActuatorField.field.getText());
        } catch (NumberFormatException e) {

            secondActuatorSuccess = false;

            getFrame().showWarning("Invalid Number in Second Actuator");
            this.secondActuatorField.setValue(unitFormat.formatValue(this.secondActuator, UnitSystem.MM));

            this.repaint();
        }
        if (secondActuatorSuccess) {
            secondActuatorParse = secondActuatorParse / 10; //convert to cm

            this.secondActuator = secondActuatorParse;

            this.getSection().setCentreY(secondActuator);

            this.getFrame().getPreferences().putDouble("secondActuatorX", this.secondActuator);

        }
        //3
        boolean thirdActuatorSuccess = true;
        // The third actuator goes into setCentreZ.
        double thirdActuatorParse = 0;

        try {
            thirdActuatorParse = unitFormat.parseLength(this.thirdActuatorField.field.getText());
        } catch (NumberFormatException e) {

            thirdActuatorSuccess = false;

            getFrame().showWarning("Invalid Number in Third Actuator");
            this.thirdActuatorField.setValue(unitFormat.formatValue(this.thirdActuator, UnitSystem.MM));

            this.repaint();
        }
        if (thirdActuatorSuccess) {
            thirdActuatorParse = thirdActuatorParse / 10; //convert to cm

            this.thirdActuator = thirdActuatorParse;


            this.getSection().setCentreZ(thirdActuator);

            this.getFrame().getPreferences().putDouble("thirdActuatorX", this.thirdActuator);

        }

    }

    /**
     * Stores a stringer extra Z given in mm if it lies within the allowed range.
     *
     * @param extraZ   the extra Z in mm
     * @param topOrBot True if working on top stringer
     * @return whether the value was accepted
     */
    private boolean applyExtraZ(double extraZ, boolean topOrBot) {
        // Example: 0.5 mm gives 0.05 and is accepted. 3 mm gives 0.3 and is rejected. -2 mm gives
        // exactly -0.2 and is accepted.
        double extraZCm = extraZ / 10; //convert to cm
        if (extraZCm < -0.2 || extraZCm > .2) {
            return false;
        } else {

            // True selects the top stringer (cached width). False selects the bottom stringer
            // (cached depth).
            if (topOrBot) {
                topExtraZ = extraZCm;
                // Both the field copy and the section receive the value, so a later rejection can
                // restore it.
                getSection().setCachedWidth(topExtraZ);
            } else {
                bottomExtraZ = extraZCm;

                getSection().setCachedDepth(bottomExtraZ);
            }
            return true;
        }
    }

    /**
     * Double cut stringer checkbox listener
     *
     * @param e Item event of the checkbox
     */

    public final void onStateChanged(ItemEvent e) {

        // Without a section there is nothing to lock, and the event is dropped.
        if (getSection() == null) {
            return;
        }

        // Selecting the box locks the section and clearing it unlocks it. loadStoredMachineValues
        // sets the box from isLocked() the other way.
        if (e.getStateChange() == ItemEvent.SELECTED) {

            getSection().setLocked(true);

        }
        else if (e.getStateChange() == ItemEvent.DESELECTED) {

            getSection().setLocked(false);

        }


    }

    /* Show the double cut options... */

    public final void showDoubleCutDialog() {

        // The dialog opens only with a section and permission "12", the same permission that shows
        // its Edit button.
        if (getSection() == null) {
            return;
        }

        if (!AppContext.isAllowed("12")) {

            return;
        }


        // Only one dialog is kept. An earlier one is disposed before the field is replaced.
        if (doubleCutDialog != null) {
            doubleCutDialog.dispose();
        }
        HullModel myBoard = getSection();
        if (myBoard != null) {

            doubleCutStringer.isSelected();

            // Modal and owned by the frame. It closes by disposing, whether it is shut or left
            // through its buttons.
            doubleCutDialog = new JDialog(getFrame(), true);


            doubleCutDialog.setTitle("Set Double Cut Y and Z Parameters");
            doubleCutDialog.getContentPane().setLayout(new BorderLayout());
            doubleCutDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);


            //load each time dlg is rebuilt
            loadDoubleCutFields();

            new JPanel();


            // The Y and Z fields of each side share one row, with mm labels after them.
            JPanel topFields = new JPanel();
            topFields.add(new JLabel("Top:  \u0394Y "));
            topFields.add(topDeltaYField);
            topFields.add(new JLabel(" mm       \u0394Z "));
            topFields.add(topDeltaZField);
            topFields.add(new JLabel(" mm "));

            JPanel bottomFields = new JPanel();
            bottomFields.add(new JLabel("Bot:  \u0394Y "));
            bottomFields.add(bottomDeltaYField);
            bottomFields.add(new JLabel(" mm       \u0394Z "));
            bottomFields.add(bottomDeltaZField);
            bottomFields.add(new JLabel(" mm "));


            JButton cancel = new JButton("Cancel");
            // Cancel goes to CloseDialogListener and OK goes to ApplyOffsetsListener. Both receive
            // this panel.
            cancel.addActionListener(new CloseDialogListener(ShaperSettingsPanel.this));

            JButton okay = new JButton("OK");
            okay.addActionListener(new ApplyOffsetsListener(ShaperSettingsPanel.this));

            JPanel rightSide = new JPanel();
            rightSide.add(okay);
            rightSide.add(cancel);


            // Top row in the north, bottom row in the centre and buttons in the south of the
            // BorderLayout.
            doubleCutDialog.getContentPane().add("North", topFields);
            doubleCutDialog.getContentPane().add("Center", bottomFields);
            doubleCutDialog.getContentPane().add("South", rightSide);


            // The dialog is placed one fifteenth of the screen width from the left and two fifths
            // of the height from the top. Example: 1920 by 1080 gives 128, 432.
            java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
            int xoffset = screen.width / 15;
            int yoffset = 2 * screen.height / 5;

            doubleCutDialog.setLocation(xoffset, yoffset);
            // pack sizes the dialog to its rows before it is shown.
            doubleCutDialog.pack();
            doubleCutDialog.validate();

            //modal: blocks until closed
            doubleCutDialog.setVisible(true);
            // Runs after the modal dialog closes, because setVisible(true) blocks until then.
            doubleCutDialog.dispose();


        }


    }

    /**
     * Needs a section, since each bound is read from getSection(). Each bound is multiplied by 10
     * for display. Example: a bound of 0.25 shows as "2.5".
     */
    final void loadDoubleCutFields() {

        topDeltaYField.setText("" + getSection().getLeftBound() * 10);
        topDeltaZField.setText("" + getSection().getRightBound() * 10);
        bottomDeltaYField.setText("" + getSection().getTopBound() * 10);
        bottomDeltaZField.setText("" + getSection().getBottomBound() * 10);


    }

    /**
     * Shows the stored machine length, extra Z and actuator values of the current board.
     */
    static void loadStoredMachineValues(ShaperSettingsPanel panel) {
        // Does nothing without a board. The machine length and extra Z shown come from the panel
        // fields, while the actuators come from the board.
        HullModel board = panel.getFrame().getBoard();
        if (board != null) {
            // Resetting this lets the next failed blank file load be reported again.
            panel.allowFailWarning = true;
            // Raised while the fields are set from code, then lowered at the end.
            panel.updating = true;
            panel.machineLengthField.setValue(DimensionPanel.formatValue(panel.machineLength, UnitSystem.MM));
            panel.topStringerExtraZ.setValue(DimensionPanel.formatValue(panel.topExtraZ, UnitSystem.MM));
            panel.bottomStringerExtraZ.setValue(DimensionPanel.formatValue(panel.bottomExtraZ, UnitSystem.MM));
            // The board's centre values replace the actuator fields of the panel before they are
            // shown.
            panel.firstActuator = board.getCentreX();
            panel.secondActuator = board.getCentreY();
            panel.thirdActuator = board.getCentreZ();
            panel.firstActuatorField.setValue(DimensionPanel.formatValue(panel.firstActuator, UnitSystem.MM));
            panel.secondActuatorField.setValue(DimensionPanel.formatValue(panel.secondActuator, UnitSystem.MM));
            panel.thirdActuatorField.setValue(DimensionPanel.formatValue(panel.thirdActuator, UnitSystem.MM));
            // With permission "12" the double cut box follows the board's locked state and the
            // delta fields are refilled. Without it the box is cleared.
            if (AppContext.isAllowed("12")) {
                panel.doubleCutStringer.setSelected(board.isLocked());
                panel.loadDoubleCutFields();
            } else {
                panel.doubleCutStringer.setSelected(false);
            }
            panel.updating = false;
        }
    }

    /**
     * Re-arms the blank file warning and always returns true.
     */
    static boolean enableFailWarning(ShaperSettingsPanel panel) {
        panel.allowFailWarning = true;
        return true;
    }

    /**
     * Same as makeFile, but with the curvature check turned on.
     */
    static void makeFileWithCurvatureCheck(ShaperSettingsPanel panel, HullModel board, String name) {
        panel.makeFile(board, name, true);
    }

    /**
     * Makes the cutting files of the board and, with permission "14", records the cut in the cut
     * log.
     *
     * @param path  path of the board file
     * @param board the board to cut
     */
    final void makeCutRecord(String path, HullModel board) {
        // Only the file's name is passed on, so makeFile strips its extension to name the output.
        File boardFile = new File(path);
        makeFileWithCurvatureCheck(this, board, boardFile.getName());

        // The cut is logged only with permission "14", and only after makeFile has returned,
        // whether or not it made any file.
        if (AppContext.isAllowed("14")) {
            CutLog.createCut(boardFile, board);
        }
    }


}
