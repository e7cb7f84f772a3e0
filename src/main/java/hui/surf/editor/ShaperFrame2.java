/*
 * Main editing window. It builds the menu bar, toolbar, tabbed board views and dimension canvas,
 * holds the board being edited together with the file it came from, and routes opening, saving,
 * importing, exporting, printing and PDF output through its own methods. buildMenuBar creates
 * nearly every component and runs from both the constructor and refresh, so fields pointing at
 * components are replaced on each rebuild; the menu bar, the recent-files menu and the auxiliary
 * windows carry over. Loading goes through setBoard, which attaches the shared SettingsModel and
 * fires "newBoardSet", and then through applyFile, which records the file, the recent list and the
 * title. saveFile and loadBoardStream call confirmDiscardChanges before replacing a changed board,
 * and a positive board mode locks editing and saving.
 */
package hui.surf.editor;

import co.saltybits.platform.Platform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import unnamed.BadBoardException;
import unnamed.BoardFileCodec;
import unnamed.HullModel;
import unnamed.SettingsModel;
import unnamed.ViewTransform;
import unnamed.BadSliceException;
import unnamed.Station;
import unnamed.Spline;
import unnamed.MainFrame;
import unnamed.AppContext;
import unnamed.Prefs;
import unnamed.BoardManagerFrame;
import unnamed.PreviewPanel;
import unnamed.DimensionPanel;
import unnamed.EditorPanel;
import unnamed.EditMode;
import unnamed.UnitSystem;
import unnamed.Flags;
import unnamed.ExtensionFileFilter;
import unnamed.GuidePointsDialog;
import unnamed.FeedbackDialog;
import unnamed.EditorHost;
import unnamed.FilePreviewComponent;
import unnamed.ShaperSettingsPanel;
import unnamed.ActionDispatcher;
import unnamed.PointMoveSize;
import unnamed.PointEditPanel;
import unnamed.HullPanel;
import unnamed.ShaperTabbedPane;
import unnamed.OpenFileAction;
import unnamed.AddGuidePointAction;
import unnamed.NoseRockerAction;
import unnamed.TailRockerAction;
import unnamed.ReframeAction;
import unnamed.InchUnitsAction;
import unnamed.CentimeterUnitsAction;
import unnamed.MillimeterUnitsAction;
import unnamed.FeetInchDecimalAction;
import unnamed.FeetMillimeterAction;
import unnamed.ToggleDimensionsAction;
import unnamed.LicenseObserver;
import unnamed.ClearStatusAction;
import unnamed.TextEntryOkListener;
import unnamed.PairEntryOkListener;
import unnamed.CentimeterEntryOkListener;
import unnamed.CentimeterEntryRefreshListener;
import unnamed.AddSliceAction;
import unnamed.DisposeDialogAction;
import unnamed.MoveSliceByXYAction;
import unnamed.MoveSliceNoRepaintAction;
import unnamed.MoveSliceMMAction;
import unnamed.FrameCloseAdapter;
import unnamed.MoveSliceCMAction;
import unnamed.MoveSliceByUnitAction;
import unnamed.HideSlicePanelAction;
import unnamed.ShowPanelAction;
import unnamed.ShowFrameAction;
import unnamed.ChooseTemplateBoardAction;
import unnamed.ReopenFileAction;
import unnamed.OpenGhostBoardAction;
import unnamed.SaveBoardAction;
import unnamed.MacPlatformExecuter;
import unnamed.RefreshAfterCheckAction;
import unnamed.SaveBoardAsAction;
import unnamed.MakeBrxFileAction;
import unnamed.RequireBoardAction;
import unnamed.RequireBoardPlainAction;
import unnamed.RequireBoardFlagAction;
import unnamed.ExportBoardAction;
import unnamed.PrintBoardAction;
import unnamed.SaveDefaultAction;
import unnamed.SaveAsAction;
import unnamed.ZoomToggleAction;
import unnamed.SaveAsSecondAction;
import unnamed.ImportOutlineAction;
import unnamed.ImportProfileAction;
import unnamed.ImportSliceAction;
import unnamed.LoadImageAction;
import unnamed.LoadImageSecondAction;
import unnamed.CloseFrameAction;
import unnamed.SelectInchUnitsAction;
import unnamed.SelectCmUnitsAction;
import unnamed.SetMmUnitsListener;
import unnamed.ResetZoomListener;
import unnamed.SetFtInDecListener;
import unnamed.SetFtMmListener;
import unnamed.OpenGuidePointsListener;
import unnamed.RepaintOnSelectListener;
import unnamed.FootMarksListener;
import unnamed.ShowFileMadePopupListener;
import unnamed.SliceRepaintListener;
import unnamed.SliceRepaintAltListener;
import unnamed.ResetViewListener;
import unnamed.AddPointToggleListener;
import unnamed.ViewportRepaintListener;
import unnamed.ModeRepaintListener;
import unnamed.RepaintListener;
import unnamed.RepaintOnChangeListener;
import unnamed.RepaintOnStateListener;
import unnamed.ResetRepaintListener;
import unnamed.LogParamStringListener;
import unnamed.ParamPreferenceListener;
import unnamed.NudgeRepaintListener;
import unnamed.ModeResetRepaintListener;
import unnamed.SaveAndRepaintAction;
import unnamed.RebuildRepaintListener;
import unnamed.ApplyRepaintListener;
import unnamed.RepaintOnlyListener;
import unnamed.ViewChangeListener;
import unnamed.RenderChangeListener;
import unnamed.HighQualityRenderingListener;
import unnamed.BackgroundColorAction;
import unnamed.BayBackgroundColorAction;
import unnamed.ClearSlicesAction;
import unnamed.ResetShaperAction;
import unnamed.ApplyEditAction;
import unnamed.LogModeAction;
import unnamed.DeleteSliceAction;
import unnamed.HelpAction;
import unnamed.AboutAction;
import unnamed.HelpDialogAction;
import unnamed.AboutDialogAction;
import unnamed.NewWindowAction;
import unnamed.ExportStlAction;
import unnamed.UpdateCheckObserver;
import unnamed.UpdateAvailableAction;
import unnamed.FootMarkMode;
import unnamed.StartupTask;
import unnamed.PropertiesReporter;
import unnamed.LicenseMenu;
import unnamed.Path;
import unnamed.DocumentFile;
import unnamed.AkuShaperFormat;
import unnamed.BoardFormat;
import unnamed.BoardReader2;
import unnamed.BoardWriter;
import unnamed.License;
import unnamed.LogViewerDialog;
import unnamed.LicenseInfo;
import unnamed.MachineDetector;
import unnamed.TranslucentButton;
import unnamed.ImperialUnits;
import unnamed.MathUtil;
import unnamed.ShapeSheet;

/**
 * Provides a main window. Contains a toolbar and status panel. Also contains a
 * menubar that has File, Dimensions, Guide Points, Show Hide Menu's.
 */
public class ShaperFrame2 extends JFrame implements EditorHost {
    /**
     * Most recently used board files, newest first, capped at six entries by addRecentFile. A file
     * already present is moved rather than added twice, because indexOf relies on File.equals,
     * which compares abstract paths. The constructor loads it from the preference keys file0 to
     * file5, and quit writes it back to the same keys.
     */
    private final List recentFiles = new ArrayList(6);
    /**
     * Current pointer mode. Only setEditMode assigns it, and that method also changes the Add
     * Point button text when ADD_POINT is entered or left. resetToNormal returns it to NORMAL.
     */
    private EditMode editMode = EditMode.NORMAL;
    /**
     * Flipped only by toggleProjection. The views re-read it through isProjectionMode when that
     * method refreshes them.
     */
    private boolean projectionMode = false;
    private JRadioButton feetRadio;
    private JRadioButton feetDecimalRadio;
    private JRadioButton cmRadio;
    private JRadioButton mmRadio;
    private JRadioButton feetMmRadio;
    /**
     * Created once by buildMenuBar when AppContext.isAllowed("14") holds and kept across later
     * rebuilds; set to null when the check fails. setSize resizes it under the same check.
     */
    public MainFrame productionWindow;
    /**
     * Created once by buildMenuBar when AppContext.isAllowed("5") holds and kept across rebuilds,
     * otherwise null. setSize resizes it and applyFile reloads its list under the same check.
     */
    public BoardManagerFrame boardManager;
    /**
     * Replaced by a new ShaperTabbedPane on every buildMenuBar call. A reference taken before a
     * refresh still points at the earlier pane, which is no longer in the content pane.
     */
    public ShaperTabbedPane boardTabs;
    /* Menu */
    private JMenuBar menuBar;
    private JPanel contentPanel;
    public JPanel canvasPanel;
    private JPanel bottomPanel;
    private JPanel topPanel;
    /* Board */
    public HullModel board;
    /**
     * Dimension panel below the tabs. getUnitSystem, formatLength and the slice dialogs read the
     * current units from it, and its volume text serves as the status line written by showMessage
     * and cleared by clearMessage.
     */
    public DimensionPanel drawingCanvas;
    private JCheckBoxMenuItem highQualityItem;
    public JCheckBoxMenuItem backgroundPatternItem;
    public JCheckBoxMenuItem boardFilledItem;
    private JCheckBoxMenuItem showSliceLinesItem;
    private JCheckBoxMenuItem showCenterLineItem;
    private JCheckBoxMenuItem showPointsItem;
    private JCheckBoxMenuItem showPanToolbarItem;
    private JCheckBoxMenuItem showGuidePointsItem;
    private JCheckBoxMenuItem showOriginalBoardItem;
    private JCheckBoxMenuItem showGhostBoardItem;
    private JCheckBoxMenuItem showHorizontalLineItem;
    private JCheckBoxMenuItem showCenterOfMassItem;
    private JCheckBoxMenuItem showFinsItem;
    private JCheckBoxMenuItem showRailProfileItem;
    private JCheckBoxMenuItem showRailThicknessItem;
    private JCheckBoxMenuItem showSliceAreaProfileItem;
    private JCheckBoxMenuItem showLabelsItem;
    private JCheckBoxMenuItem showCenterOfMassLineItem;
    private JCheckBoxMenuItem showMaxAreaLineItem;
    private JCheckBoxMenuItem showSlidingInfoItem;
    private JCheckBoxMenuItem showDimensionsPanelItem;
    private JCheckBoxMenuItem showImageBoardItem;
    public JCheckBoxMenuItem showFileMadePopupItem;
    private JRadioButtonMenuItem feetInchesMenuItem;
    private JRadioButtonMenuItem centimetersMenuItem;
    private JRadioButtonMenuItem millimetersMenuItem;
    private JRadioButtonMenuItem feetDecimalMenuItem;
    private JRadioButtonMenuItem feetInchesMmMenuItem;
    private JMenu slicesMenu;
    private JMenu importMenu;
    private JMenu exportMenu;
    private JMenu imageBoardMenu;
    private JMenu guidePointsMenu;
    public JRadioButtonMenuItem footMarksOffItem;
    public JRadioButtonMenuItem footMarksStraightItem;
    private JRadioButtonMenuItem footMarksOverCurveItem;
    private JMenuItem printSlicesItem;
    private JMenuItem printOutlineItem;
    private JMenuItem printProfileItem;
    private JMenuItem ghostBoardItem;
    private JMenu printMenu;
    private JMenuItem saveAsItem;
    private JMenuItem saveAndReloadItem;
    private JMenuItem makeBrxItem;
    /* File & EditorPanel */
    private DocumentFile boardFile;
    private File currentFile;
    /**
     * When not blank, shown in the title instead of the file name. applyFile overwrites it on
     * every load and on save-as.
     */
    private String titleSuffix = "";
    /**
     * Shared SettingsModel, created in the constructor before the menus are built. setBoard hands
     * it to each non-null board. Property names such as "newBoardSet", "ghostBoardChanged" and
     * "imageBoardChanged" are fired on it to tell listeners what changed.
     */
    private SettingsModel changeSupport;
    /* Dialogs */
    private GuidePointsDialog guidePointDialog;
    private PointEditPanel sidePanel;
    public JDialog moveSliceDialog;
    public JDialog addSliceDialog;
    private JDialog importSliceDialog;
    private ActionDispatcher sliderBar;
    private JButton zoomBoxButton;
    private JButton zoomFitButton;
    private JButton addPointButton;
    private JButton addGuideButton;
    private JButton undoButton;
    private JButton redoButton;
    private JButton nRockerButton;
    private JButton tRockerButton;
    private JButton oneToOneButton;
    /**
     * Drives the trailing " ** " in the title and the save prompt in confirmDiscardChanges. Change
     * it only through setUnsavedChanges so the title is rebuilt with it.
     */
    private boolean unsavedChanges;
    /**
     * Passed to attachNeighbor when a board names another file. Nothing in this class assigns it
     * after its initializer.
     */
    private boolean fitOnLoad = true;
    /**
     * Slice read by importPart and held while the modal import dialog asks where to place it.
     * Exposed through getPendingSlice.
     */
    private Station pendingSlice;
    /**
     * ******** Project Variables ********* *
     */
    private List toolbarControls = new ArrayList();
    /**
     * Images loaded by importImage for the outline and profile views. Each stays null until one is
     * chosen, and a later import replaces it.
     */
    private ViewTransform outlineImage = null;
    private ViewTransform profileImage = null;
    /**
     * Fills for the 1 : 1 button at build time and for Add Point while ADD_POINT mode is on.
     */
    private Color projectionColor = new Color(133, 225, 234);
    private Color addPointColor = new Color(255, 153, 153);
    /**
     * Start folders for the file choosers. Each chooser first looks up its own preference key
     * (imageDir, partsDir, pdfDir or logoDir) and falls back to these fields. They begin at the
     * working directory and are updated after every approved choice.
     */
    private String baseDir = System.getProperty("user.dir");
    private String imageDir = baseDir;
    private String partsDir = baseDir;
    private String pdfDir = baseDir;
    private Image logoImage;
    private Image frameIcon;
    /**
     * Background put on the 1 : 1 button when projection mode is switched on. It is static, so all
     * frames share it, and getToggleOnColor exposes it.
     */
    private static Color toggleOnColor = new Color(200, 200, 200);

    public final Image getLogoImage() {
        return logoImage;
    }

    public final void setLogoImage(Image logo) {
        this.logoImage = logo;
    }

    public final ViewTransform getOutlineImage() {
        return outlineImage;
    }

    public final ViewTransform getProfileImage() {
        return profileImage;
    }

    public final PointEditPanel getSidePanel() {
        return sidePanel;
    }

    public final DimensionPanel getDrawingCanvas() {
        return drawingCanvas;
    }

    /**
     * Reads the units from the drawing canvas, so it throws if called before buildMenuBar has
     * created the canvas.
     */
    public final UnitSystem getUnitSystem() {
        return drawingCanvas.getUnits();
    }

    /**
     * Formats a length in the current units, with the unit suffix.
     *
     * @return a formated (with units) length
     */
    public final String formatLength(double lengthInFeet) {
        String lenDisplay = "";

        UnitSystem unitSystem = drawingCanvas.getUnits();
        // "#.###" keeps at most three decimals and drops trailing zeros, so 2.50 prints as "2.5"
        // and 1.23456 prints as "1.235".
        DecimalFormat f = new DecimalFormat("#.###");

        // CM prints the argument as given with a cm suffix: 182.5 gives "182.5cm". No conversion
        // happens on this branch.
        if (unitSystem == UnitSystem.CM) { // in cm
            lenDisplay = f.format(lengthInFeet) + "cm";
        } else if (unitSystem == UnitSystem.MM || unitSystem == UnitSystem.FT_MM) { // in mm
            // MM and FT_MM both convert through ImperialUnits.toMillimeters before formatting, so
            // they print the same text.
            lenDisplay = f.format(ImperialUnits.toMillimeters(lengthInFeet)) + "mm";
        } else { // Ft/Inches 
            if (unitSystem == UnitSystem.FT_IN_DEC) {
                // Zero parts are left out: {"6", "2.5"} gives "6ft 2.5in" and {"0", "5"} gives
                // "5in". Two zero parts leave an empty string after trim.
                String[] strs = ImperialUnits.feetAndInchesStrings(lengthInFeet);

                if (strs[0].compareTo("0") != 0) {
                    lenDisplay += strs[0] + "ft ";
                }
                if (strs[1].compareTo("0") != 0) {
                    lenDisplay += strs[1] + "in";
                }
                lenDisplay = lenDisplay.trim();
            } else {
                // FT_IN and any other unit use the sixteenths formatter, add an inch mark, and
                // remove a leading "0 " token if the formatter produced one.
                lenDisplay = ImperialUnits.formatSixteenths(lengthInFeet);
                lenDisplay += "\"";
                lenDisplay = lenDisplay.replaceFirst("^0 ", "");
            }
        }
        return lenDisplay;
    }

    public final ShaperTabbedPane getPanel() {
        return boardTabs;
    }

    @Override
    public final ShaperTabbedPane getTabbedPane() {
        return boardTabs;
    }

    @Override
    public final HullModel getBoard() {
        return board;
    }

    public final int getBoardMode() {
        // -1 is returned with no board. loadBoardStream treats any positive mode as a locked board
        // and zero or below as editable, and saveAs refuses a positive mode.
        if (board == null) {
            return -1;
        }
        return board.getMode();
    }

    /**
     * Loads a board without asking about unsaved changes and without resetting the unsaved flag,
     * unlike saveFile. main uses it for the path given on the command line. A read failure is
     * logged and the current board stays in place.
     */
    public final void openFile2(File file) {
        DocumentFile boardFile = new DocumentFile(file);
        ShaperFrame2 shaperFrame = this;

        try {
            HullModel neighbor = boardFile.read();
            shaperFrame.setBoard(neighbor);
            shaperFrame.applyFile(boardFile, "");
        } catch (Exception e) {
            AppContext.log.log(Level.SEVERE, e.getMessage(), e);
        }
    }
    /******** Board ***********/

    private void setBoard(HullModel hull) {
        // The board is stored first so the views refreshed below see it. A null board skips the
        // neighbor and waterline steps but still refreshes the tabs, fires "newBoardSet" and
        // refreshes the canvas.
        this.board = hull;
        if (this.board != null) {
            this.board.setChangeSupport(changeSupport);
            ShaperFrame2 shaperFrame = this;

            try {
                String filePath = shaperFrame.board.getFileName();
                System.out.println(new StringBuilder().append("PATH IS #").append(filePath).append("#").toString());

                // A board that names another file gets that file read and attached as its
                // neighbor; a null or blank name skips this. Any failure here beeps, writes a
                // status message and turns the volume text red, but the new board stays set.
                if (filePath != null && !filePath.trim().isEmpty()) {
                    final HullModel oppositeHull = BoardReader2.openBoard(filePath);
                    shaperFrame.board.attachNeighbor(oppositeHull, shaperFrame.fitOnLoad);
                }
            } catch (Exception e) {
                Toolkit.getDefaultToolkit().beep();
                shaperFrame.showMessage("Unable to open blank file", false);
                shaperFrame.drawingCanvas.setVolumeColor(Color.RED);

            }
            // Keeps the Show Original Board checkbox in step with the enabled flag stored in the
            // board.
            setOriginalBoardShown(this.board.isEnabled());

            this.board.buildWaterlineCurve();
        }

        AppContext.log.warning("need to show/hide brx stuff");

        boardTabs.refreshSelectedPanel();

        // Listeners learn of the new board only after the selected tab has been refreshed.
        changeSupport.firePropertyChange("newBoardSet", null, null);
        drawingCanvas.refreshValues();

        Object o = null;

        boardTabs.getMachineParametersView().refreshFields();

        requestFocus();
    }

    public final boolean isInMode(EditMode something) {
        return editMode == something ? true : false;
    }

    public final EditMode getEditMode() {
        return editMode;
    }

    /**
     * Only the button text changes here. The button color and the cursor for ADD_POINT are set by
     * enterAddPointMode and undone by resetToNormal.
     */
    public final void setEditMode(EditMode viewMode) {
        // reset the mode if we're leaving the ADD_POINT mode
        if (this.editMode == EditMode.ADD_POINT && viewMode != EditMode.ADD_POINT) {
            addPointButton.setText("Add Point");
        } else if (viewMode == EditMode.ADD_POINT) {
            addPointButton.setText("Cancel Add Point");
        }
        this.editMode = viewMode;
    }

    public final boolean isProjectionMode() {
        return projectionMode;
    }

    /**
     * Clears any drag on the selected hull panel, returns to NORMAL, restores the default cursor,
     * and removes the opaque highlight from each button in toolbarControls.
     */
    public final void resetToNormal() {
        ShaperFrame2 shaperFrame = this;

        EditorPanel selectedTab;

        if ((selectedTab = shaperFrame.boardTabs.getSelectedPanel()) instanceof HullPanel) {
            HullPanel hullTab = (HullPanel) selectedTab;
            hullTab.resetDrag();
        }

        shaperFrame.setEditMode(EditMode.NORMAL);
        shaperFrame.getContentPane().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        for (JButton button : (List<JButton>) shaperFrame.toolbarControls) {
            JButton osb = button;
            osb.setOpaque(false);
            osb.repaint();
        }

        // Rocker buttons are enabled only when a HullPanel tab is selected and either no board is
        // loaded or its mode is exactly 0. A locked board, with mode above 0, or a negative mode
        // disables them.
        if (shaperFrame.boardTabs.getSelectedPanel() instanceof HullPanel && (shaperFrame.board == null || shaperFrame.board.getMode() == 0)) {
            shaperFrame.tRockerButton.setEnabled(true);
            shaperFrame.nRockerButton.setEnabled(true);
        } else {
            shaperFrame.tRockerButton.setEnabled(false);
            shaperFrame.nRockerButton.setEnabled(false);
        }
    }

    public final Station getPendingSlice() {
        return pendingSlice;
    }

    public final JButton getUndoButton() {
        return undoButton;
    }

    public final JButton getRedoButton() {
        return redoButton;
    }

    @Override
    public final SettingsModel getSettings() {
        return changeSupport;
    }

    /**
     * Example with [a, b, c]: adding b gives [b, a, c], and adding d gives [d, a, b, c]. When a
     * seventh distinct file is added, the entry at index 6, the oldest, is dropped. The menu is
     * rebuilt after every call.
     */
    private void addRecentFile(File file) {
        int ix;
        if ((ix = recentFiles.indexOf(file)) >= 0) {
            recentFiles.remove(ix);
            recentFiles.add(0, file);
        } else {
            recentFiles.add(0, file);
            if (recentFiles.size() > 6) {
                recentFiles.remove(6);
            }
        }

        refreshRecentMenu();
    }

    /**
     * Reads keys file0 to file5 in order. A missing key is skipped, so later files close up the
     * gap and the list keeps its newest-first order.
     */
    private void loadRecentFiles() {
        Preferences node = Preferences.userNodeForPackage(this.getClass());

        String path;

        recentFiles.clear();

        for (int i = 0; i < 6; i++) {
            path = node.get("file" + i, null);
            if (path != null) {
                recentFiles.add(new File(path));
            }
        }

        refreshRecentMenu();
    }

    /**
     * Each rebuild replaces all items with fresh ones, each bound to an OpenFileAction for its own
     * file.
     */
    private void refreshRecentMenu() {
        recentFilesMenu.removeAll();

        for (File file : (List<File>) recentFiles) {
            JMenuItem item = new JMenuItem(file.getName());
            recentFilesMenu.add(item);

            item.addActionListener(new OpenFileAction(this, file));
        }
    }
    /**
     * Created by its field initializer, which runs before the constructor body, so loadRecentFiles
     * can fill it before buildMenuBar adds it to the File menu. The same menu object is reused on
     * every rebuild.
     */
    private JMenu recentFilesMenu = new JMenu("Recent Files");

    /**
     * Shaper Frame Constructor
     */
    public ShaperFrame2() {
        // Order matters here: the registry is validated and this frame set as the main frame
        // first, changeSupport exists before the menus are built, and loadRecentFiles fills the
        // recent menu before buildMenuBar places it.
        final ShaperFrame2 shaperFrame = this;
        final ShaperFrame2 updatedFrame = this;
        AppContext.boardRegistry.validate();
        AppContext.setMainFrame(updatedFrame);

        // execute platform specific code
        Platform.execute(new MacPlatformExecuter());

        shaperFrame.changeSupport = new SettingsModel(shaperFrame);

        shaperFrame.setFocusable(true);
        shaperFrame.setBackground(AppContext.stateManager.background);
        // Heavyweight popups are drawn in their own windows, so menus stay visible over
        // heavyweight components inside the frame.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        // Closing the window does nothing by itself. The FrameCloseAdapter added next receives the
        // close event.
        shaperFrame.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        shaperFrame.addWindowListener(new FrameCloseAdapter(shaperFrame));

        shaperFrame.loadRecentFiles();
        shaperFrame.buildMenuBar();
        shaperFrame.updateTitle();

        AppContext.boardRegistry.addObserver(new LicenseObserver(this));
    } // end ShaperFrame2()

    @Override
    public final void refresh() {
        // Saves the selected tab and slice index before buildMenuBar replaces boardTabs, then
        // restores them on the new pane; -1 marks nothing saved. The slice index is restored only
        // when a board is loaded.
        int tabIndex = -1;
        int sliceIndex = -1;
        AppContext.log.info("Refresh");
        if (boardTabs != null) {
            tabIndex = boardTabs.getSelectedIndex();
            sliceIndex = boardTabs.getSlicesView().getSliceIndex();
        }

        this.updateTitle();
        this.buildMenuBar();
        if (tabIndex >= 0) {
            boardTabs.setSelectedIndex(tabIndex);
        }
        if (board != null && sliceIndex >= 0) {
            boardTabs.getSlicesView().setSliceIndex(sliceIndex);
        }
    }

    private void buildMenuBar() {
        // Every call builds a new tab pane. It also rebuilds the toolbar, the canvas, the side
        // panel and the content pane, and it creates new dialogs' parents' state. Fields that
        // point at the old components are replaced, and the one selection refresh needs is saved
        // before this runs.
        boardTabs = new ShaperTabbedPane(this);

        final ShaperFrame2 shaperFrame = this;

        // The menu bar object is created once and kept. Later calls only clear and refill it.
        if (menuBar == null) {
            shaperFrame.menuBar = new JMenuBar();
            shaperFrame.setJMenuBar(shaperFrame.menuBar);
        } else {
            shaperFrame.menuBar.removeAll();
        }

        shaperFrame.menuBar.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(225, 225, 225)));

        final JMenu fileMenu = shaperFrame.menuBar.add(new JMenu("File"));

        final int controlKey;

        fileMenu.setMnemonic(KeyEvent.VK_F);

        ClassLoader classLoader = shaperFrame.getClass().getClassLoader();
        ImageIcon icon = new ImageIcon(classLoader.getResource("images/New16.gif"));

        final JMenuItem newItem = fileMenu.add(new JMenuItem("New", icon));
        newItem.setMnemonic(KeyEvent.VK_N);
        // The shortcut modifier is taken from AppContext.threadCount and reused for every
        // accelerator built below. SHIFT_MASK is added to it for the unit and Show/Hide shortcuts.
        newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, controlKey = AppContext.threadCount));

        final ImageIcon openIcon = new ImageIcon(classLoader.getResource("images/Open16.gif"));

        final JMenuItem openItem = fileMenu.add(new JMenuItem("Open", openIcon));
        openItem.setMnemonic(KeyEvent.VK_O);
        openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, controlKey));

        // The recent files menu is kept across rebuilds with the files of this session; the
        // constructor loads it once from preferences.
        fileMenu.add(recentFilesMenu);

        // Board Manager appears only when AppContext.isAllowed("5") holds, the same check that
        // decides near the end of this method whether boardManager is created.
        if (AppContext.isAllowed("5")) {

            final JMenuItem showManager = fileMenu.add(new JMenuItem("Board Manager"));
            showManager.setMnemonic(KeyEvent.VK_M);
            showManager.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, controlKey));

            showManager.addActionListener(new ShowPanelAction(shaperFrame));
        }

        fileMenu.add(new JSeparator());

        ghostBoardItem = fileMenu.add(new JMenuItem("Ghost Board", openIcon));
        imageBoardMenu = (JMenu) fileMenu.add(new JMenu("Image Board"));
        JMenuItem imageOutlineItem = imageBoardMenu.add(new JMenuItem("Outline", openIcon));
        JMenuItem imageProfileItem = imageBoardMenu.add(new JMenuItem("Profile", openIcon));

        fileMenu.add(new JSeparator());
        icon = new ImageIcon(classLoader.getResource("images/Save16.gif"));

        final JMenuItem saveItem = fileMenu.add(new JMenuItem("Save", icon));
        saveItem.setMnemonic(KeyEvent.VK_S);
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, controlKey));

        saveAndReloadItem = fileMenu.add(new JMenuItem("Save and Reload", icon));
        saveAndReloadItem.setMnemonic(KeyEvent.VK_R);
        saveAndReloadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, controlKey));

        icon = new ImageIcon(classLoader.getResource("images/SaveAs16.gif"));

        saveAsItem = fileMenu.add(new JMenuItem("Save As", icon));
        saveAsItem.setMnemonic(KeyEvent.VK_A);
        saveAsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, controlKey));

        fileMenu.add(new JSeparator());

        // Reset to null on every rebuild, so the listener wiring below and both branches of
        // loadBoardStream skip it when AppContext.isAllowed("1") fails.
        makeBrxItem = null;
        if (AppContext.isAllowed("1")) {
            makeBrxItem = new JMenuItem("Make brx file");
            fileMenu.add(makeBrxItem);
            fileMenu.add(new JSeparator());
        }

        icon = new ImageIcon(classLoader.getResource("images/Print16.gif"));
        printMenu = (JMenu) fileMenu.add(new JMenu("Print"));

        JMenuItem printBoardItem = (JMenuItem) printMenu.add(new JMenuItem("Print Board Info Page", icon));
        ImageIcon pdfIcon = new ImageIcon(classLoader.getResource("images/acrobat.gif"));
        JMenuItem printPdfItem = (JMenuItem) printMenu.add(new JMenuItem("Make a PDF file to send to friends/customers", pdfIcon));

        icon = new ImageIcon(classLoader.getResource("images/Print16.gif"));

        printSlicesItem = (JMenuItem) printMenu.add(new JMenuItem("Print full sized slices, one per page", icon));
        printOutlineItem = (JMenuItem) printMenu.add(new JMenuItem("Print outline full sized", icon));
        printProfileItem = (JMenuItem) printMenu.add(new JMenuItem("Print profile full sized", icon));

        fileMenu.add(new JSeparator());

        // Same check as the productionWindow creation near the end of this method, so the item and
        // the window appear together.
        if (AppContext.isAllowed("14")) {
            // and now for the production window items
            final JMenuItem dellMainFrameItem = fileMenu.add(new JMenuItem("Production Window"));
            dellMainFrameItem.setMnemonic(KeyEvent.VK_P);
            dellMainFrameItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, controlKey));

            dellMainFrameItem.addActionListener(new ShowFrameAction(shaperFrame));
            fileMenu.add(new JSeparator());
        }

        importMenu = (JMenu) fileMenu.add(new JMenu("Import"));

        final JMenuItem importOutline = importMenu.add(new JMenuItem("Outline", openIcon));
        final JMenuItem importProfile = importMenu.add(new JMenuItem("Profile", openIcon));
        final JMenuItem importSlice = importMenu.add(new JMenuItem("Slice", openIcon));

        exportMenu = (JMenu) fileMenu.add(new JMenu("Export"));
        // STL export is placed first in the Export menu, and only when AppContext.isAllowed("10")
        // holds.
        if (AppContext.isAllowed("10")) {
            JMenuItem item = new JMenuItem("STL");
            item.addActionListener(new ExportStlAction(shaperFrame));

            exportMenu.add(item);
        }
        final JMenuItem exportOutline = exportMenu.add(new JMenuItem("Outline", openIcon));
        final JMenuItem exportProfile = exportMenu.add(new JMenuItem("Profile", openIcon));
        final JMenuItem exportSlice = exportMenu.add(new JMenuItem("Slice", openIcon));

        fileMenu.add(new JSeparator());

        final JMenuItem exitItem = fileMenu.add(new JMenuItem("Exit"));
        exitItem.setMnemonic(KeyEvent.VK_X);
        exitItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, controlKey));

        // Listeners are attached after all File items exist. Each action object is given this
        // frame.
        newItem.addActionListener(new ChooseTemplateBoardAction(shaperFrame));
        openItem.addActionListener(new ReopenFileAction(shaperFrame));
        ghostBoardItem.addActionListener(new OpenGhostBoardAction(shaperFrame));

        saveItem.addActionListener(new SaveBoardAction(shaperFrame));
        saveAndReloadItem.addActionListener(new RefreshAfterCheckAction(shaperFrame));

        saveAsItem.addActionListener(new SaveBoardAsAction(shaperFrame));
        if (makeBrxItem != null) {
            makeBrxItem.addActionListener(new MakeBrxFileAction(shaperFrame));
        }

        printBoardItem.addActionListener(new RequireBoardAction(shaperFrame));
        printPdfItem.addActionListener(new RequireBoardPlainAction(shaperFrame));
        printSlicesItem.addActionListener(new RequireBoardFlagAction(shaperFrame));
        printOutlineItem.addActionListener(new ExportBoardAction(shaperFrame));
        printProfileItem.addActionListener(new PrintBoardAction(shaperFrame));
        exportOutline.addActionListener(new SaveDefaultAction(shaperFrame));
        exportProfile.addActionListener(new SaveAsAction(shaperFrame));
        exportSlice.addActionListener(new SaveAsSecondAction(shaperFrame));
        importOutline.addActionListener(new ImportOutlineAction(shaperFrame));
        importProfile.addActionListener(new ImportProfileAction(shaperFrame));
        importSlice.addActionListener(new ImportSliceAction(shaperFrame));

        imageOutlineItem.addActionListener(new LoadImageAction(shaperFrame));
        imageProfileItem.addActionListener(new LoadImageSecondAction(shaperFrame));

        exitItem.addActionListener(new CloseFrameAction(shaperFrame));

        final JMenu dimensionsMenu = shaperFrame.menuBar.add(new JMenu("Dimensions"));
        // The button group keeps the five unit items mutually exclusive. setUnits, at the end of
        // this method, selects the item matching the stored units.
        final ButtonGroup unitsGroup = new ButtonGroup();
        KeyStroke keyStroke = null;

        feetInchesMenuItem = new JRadioButtonMenuItem("Feet and Inches");
        feetInchesMenuItem.setMnemonic(KeyEvent.VK_F);
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.SHIFT_MASK + controlKey);
        feetInchesMenuItem.setAccelerator(keyStroke);
        feetInchesMenuItem.addActionListener(new SelectInchUnitsAction(shaperFrame));
        unitsGroup.add(feetInchesMenuItem);
        dimensionsMenu.add(feetInchesMenuItem);

        centimetersMenuItem = new JRadioButtonMenuItem("Centimeters");
        centimetersMenuItem.setMnemonic(KeyEvent.VK_P);
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, controlKey + InputEvent.SHIFT_MASK);
        centimetersMenuItem.setAccelerator(keyStroke);
        centimetersMenuItem.addActionListener(new SelectCmUnitsAction(shaperFrame));
        unitsGroup.add(centimetersMenuItem);
        dimensionsMenu.add(centimetersMenuItem);

        millimetersMenuItem = new JRadioButtonMenuItem("Millimeters");
        millimetersMenuItem.setMnemonic(KeyEvent.VK_S);
        keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.SHIFT_MASK + controlKey);
        millimetersMenuItem.setAccelerator(keyStroke);
        millimetersMenuItem.addActionListener(new SetMmUnitsListener(shaperFrame));
        unitsGroup.add(millimetersMenuItem);
        dimensionsMenu.add(millimetersMenuItem);

        feetDecimalMenuItem = new JRadioButtonMenuItem("Feet in Decimal Style");
        feetDecimalMenuItem.addActionListener(new SetFtInDecListener(shaperFrame));
        unitsGroup.add(feetDecimalMenuItem);
        dimensionsMenu.add(feetDecimalMenuItem);

        feetInchesMmMenuItem = new JRadioButtonMenuItem("Feet, Inches and Millimeters");
        feetInchesMmMenuItem.addActionListener(new SetFtMmListener(shaperFrame));
        unitsGroup.add(feetInchesMmMenuItem);
        dimensionsMenu.add(feetInchesMmMenuItem);

        guidePointsMenu = shaperFrame.menuBar.add(new JMenu("Guide Points"));

        ImageIcon editIcon = new ImageIcon(classLoader.getResource("images/Edit16.gif"));
        JMenuItem editPointsItem = new JMenuItem("Edit Guide Points", editIcon);
        guidePointsMenu.add(editPointsItem);
        editPointsItem.addActionListener(new OpenGuidePointsListener(shaperFrame));

        final JMenu showHideMenu = shaperFrame.menuBar.add(new JMenu("Show/Hide"));

        final RepaintOnSelectListener sliceCheckListener = new RepaintOnSelectListener(shaperFrame);

        showPointsItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Points", true));
        showGuidePointsItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Guide Points", true));
        // Without a board the item starts checked; otherwise it follows the board's enabled flag.
        showOriginalBoardItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Orginal Board", shaperFrame.board == null ? true : shaperFrame.board.isEnabled()));
        showGhostBoardItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Ghost Board", true));
        showFinsItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Fins", true));
        showRailProfileItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Rail Profile", false));

        JMenu areaMenu = (JMenu) showHideMenu.add(new JMenu("Slice Area Profile"));
        areaMenu.setVisible(AppContext.isAllowed("6"));

        // this hashtable associates the menuItemNames with the userPreferenceNames
        HashMap areaItemNames = new HashMap();
        areaItemNames.put("Show Slice Area Profile", "areaProf");
        areaItemNames.put("Show Center Of Mass Line", "areaCofMass");
        areaItemNames.put("Show Max Area Line", "areaMax");
        areaItemNames.put("Show Labels", "areaLabels");

        // Each of the four area items takes its initial state from the preference key paired with
        // its label in areaItemNames. That same map is given to ParamPreferenceListener below.
        showSliceAreaProfileItem = (JCheckBoxMenuItem) areaMenu.add(new JCheckBoxMenuItem("Show Slice Area Profile", Preferences.userNodeForPackage(this.getClass()).getBoolean("areaProf", false)));

        showCenterOfMassLineItem = (JCheckBoxMenuItem) areaMenu.add(new JCheckBoxMenuItem("Show Center Of Mass Line", Preferences.userNodeForPackage(this.getClass()).getBoolean("areaCofMass", true)));

        showMaxAreaLineItem = (JCheckBoxMenuItem) areaMenu.add(new JCheckBoxMenuItem("Show Max Area Line", Preferences.userNodeForPackage(this.getClass()).getBoolean("areaMax", true)));

        showLabelsItem = (JCheckBoxMenuItem) areaMenu.add(new JCheckBoxMenuItem("Show Labels", Preferences.userNodeForPackage(this.getClass()).getBoolean("areaLabels", true)));

        showHorizontalLineItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Horizontal Line", false));
        showCenterOfMassItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Center of Mass", false));
        showSlidingInfoItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Sliding Info", true));

        JMenu footMarks = (JMenu) showHideMenu.add(new JMenu("Foot Marks Info"));
        // Hidden unless AppContext.isAllowed("3") holds, but its items and listener are built
        // either way.
        footMarks.setVisible(AppContext.isAllowed("3"));

        // radio button menu items for foot marks
        ButtonGroup footMarksGroup = new ButtonGroup();
        // The stored FootMarks value picks the checked item: 0 Off, 1 Straight Line, 2 Over Curve,
        // with 1 as the default. Any other stored value checks none of them, and getFootMarkMode
        // then reports SL.
        int fmPref = Preferences.userNodeForPackage(this.getClass()).getInt("FootMarks", 1);
        footMarksOffItem = (JRadioButtonMenuItem) footMarks.add(new JRadioButtonMenuItem("Off", fmPref == 0));
        footMarksStraightItem = (JRadioButtonMenuItem) footMarks.add(new JRadioButtonMenuItem("Straight Line", fmPref == 1));
        footMarksOverCurveItem = (JRadioButtonMenuItem) footMarks.add(new JRadioButtonMenuItem("Over Curve", fmPref == 2));

        footMarksGroup.add(footMarksOffItem);
        footMarksGroup.add(footMarksStraightItem);
        footMarksGroup.add(footMarksOverCurveItem);

        FootMarksListener fmListener = new FootMarksListener(shaperFrame);
        footMarksOffItem.addItemListener(fmListener);
        footMarksStraightItem.addItemListener(fmListener);
        footMarksOverCurveItem.addItemListener(fmListener);

        // Both the initial state and the visibility follow AppContext.isAllowed("7").
        showRailThicknessItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Rail Thickness", AppContext.isAllowed("7")));
        showRailThicknessItem.setVisible(AppContext.isAllowed("7"));

        showImageBoardItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Image Board", true));

        showDimensionsPanelItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Dimensions Panel", true));
        showPanToolbarItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Pan ToolBar", true));

        showSliceLinesItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Slice Lines (Outline)", true));
        showCenterLineItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Center Line (Outline)", true));
        // Built on every rebuild but placed in the Show/Hide menu only when
        // MachineDetector.isMachine() is true. Its listener is attached in both cases.
        showFileMadePopupItem = new JCheckBoxMenuItem("Show File Made Popup", Preferences.userNodeForPackage(this.getClass()).getBoolean("ShowFileMadePopup", true));

        MachineDetector msDetector = AppContext.settings;

        if (MachineDetector.isMachine()) {
            try {
                Preferences p = Preferences.userNodeForPackage(this.getClass());
                // On such a machine the stored preference keys are logged first. A failure here is
                // printed and does not stop the menu build.
                String[] keys = p.keys();
                AppContext.log.info(MathUtil.toDisplayString(keys));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            showHideMenu.add(showFileMadePopupItem);
        }

        showFileMadePopupItem.addItemListener(new ShowFileMadePopupListener(shaperFrame));

        // Checked once, while the new pane is fresh: the two outline listeners are attached only
        // if the outline view is the selected panel at build time.
        if (shaperFrame.boardTabs.getSelectedPanel() == shaperFrame.boardTabs.getOutlineView()) {
            showCenterLineItem.addItemListener(new SliceRepaintListener(shaperFrame));
            showSliceLinesItem.addItemListener(new SliceRepaintAltListener(shaperFrame));
        }
        KeyStroke apccelerator;
        apccelerator = KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.SHIFT_MASK + controlKey);
        showPointsItem.setAccelerator(apccelerator);
        showPointsItem.addItemListener(new ResetViewListener(shaperFrame));
        apccelerator = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.SHIFT_MASK + controlKey);
        showGuidePointsItem.setAccelerator(apccelerator);
        showGuidePointsItem.addItemListener(new ViewportRepaintListener(shaperFrame));
        showOriginalBoardItem.addItemListener(new ModeRepaintListener(shaperFrame));
        showGhostBoardItem.addItemListener(new RepaintListener(shaperFrame));
        showFinsItem.addItemListener(new RepaintOnChangeListener(shaperFrame));
        apccelerator = KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.SHIFT_MASK + controlKey);
        showRailProfileItem.setAccelerator(apccelerator);
        showRailProfileItem.addItemListener(new RepaintOnStateListener(shaperFrame));
        final ResetRepaintListener areaResetListener = new ResetRepaintListener(shaperFrame);
        final LogParamStringListener areaLogListener = new LogParamStringListener(shaperFrame);

        // the slice area items store their state under the preference names above
        ParamPreferenceListener profileListener = new ParamPreferenceListener(shaperFrame, areaItemNames);
        // Each area item ends up with three listeners: this preference writer, the shared
        // reset-and-repaint listener, and the logging listener added in the loop below.
        showSliceAreaProfileItem.addItemListener(profileListener);
        showLabelsItem.addItemListener(profileListener);
        showCenterOfMassLineItem.addItemListener(profileListener);
        showMaxAreaLineItem.addItemListener(profileListener);
        for (JCheckBoxMenuItem areaItem : new JCheckBoxMenuItem[] {showSliceAreaProfileItem, showLabelsItem, showCenterOfMassLineItem, showMaxAreaLineItem}) {
            areaItem.addItemListener(areaResetListener);
            areaItem.addItemListener(areaLogListener);
        }

        showHorizontalLineItem.addItemListener(new NudgeRepaintListener(shaperFrame));
        showCenterOfMassItem.addItemListener(new ModeResetRepaintListener(shaperFrame));
        showSlidingInfoItem.addItemListener(new RebuildRepaintListener(shaperFrame));
        showRailThicknessItem.addItemListener(new ApplyRepaintListener(shaperFrame));
        showImageBoardItem.addItemListener(new RepaintOnlyListener(shaperFrame));
        showDimensionsPanelItem.addItemListener(new ViewChangeListener(shaperFrame));
        showPanToolbarItem.addItemListener(new RenderChangeListener(shaperFrame));

        showHideMenu.add(new JSeparator());

        // The HighQualityRendering preference, default true, gives the initial state of both High
        // Quality Rendering and Show Board Filled.
        boolean machineDefault = Preferences.userNodeForPackage(this.getClass()).getBoolean("HighQualityRendering", true);

        highQualityItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("High Quality Rendering", machineDefault));
        // The same RepaintOnSelectListener serves High Quality Rendering, Show Background Pattern
        // and Show Board Filled.
        highQualityItem.addItemListener(sliceCheckListener);
        highQualityItem.addItemListener(new HighQualityRenderingListener(shaperFrame));

        backgroundPatternItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Background Pattern", false));
        backgroundPatternItem.addItemListener(sliceCheckListener);

        boardFilledItem = (JCheckBoxMenuItem) showHideMenu.add(new JCheckBoxMenuItem("Show Board Filled", machineDefault));
        boardFilledItem.addItemListener(sliceCheckListener);

        JMenuItem backgroundColorItem = (JMenuItem) showHideMenu.add(new JMenuItem("Background Color"));
        backgroundColorItem.addActionListener(new BackgroundColorAction(shaperFrame));
        JMenuItem bayColorItem = (JMenuItem) showHideMenu.add(new JMenuItem("Background Color of Bay"));
        bayColorItem.addActionListener(new BayBackgroundColorAction(shaperFrame));

        slicesMenu = shaperFrame.menuBar.add(new JMenu("Slices"));
        // Slices start disabled on every rebuild. loadBoardStream enables the menu for a board
        // whose mode is 0 or below.
        slicesMenu.setEnabled(false);

        final JMenuItem addSliceItem = slicesMenu.add(new JMenuItem("Add a New Slice"));
        final JMenuItem moveSliceItem = slicesMenu.add(new JMenuItem("Move Current Slice"));
        final JMenuItem deleteSliceItem = slicesMenu.add(new JMenuItem("Delete Current Slice"));
        final JMenuItem badPointsCheckItem = slicesMenu.add(new JMenuItem("Bad Points Check"));
        badPointsCheckItem.addActionListener(new ClearSlicesAction(shaperFrame));
        addSliceItem.addActionListener(new ResetShaperAction(shaperFrame));
        moveSliceItem.addActionListener(new LogModeAction(shaperFrame));
        deleteSliceItem.addActionListener(new DeleteSliceAction(shaperFrame));

        JMenu licenseMenu = new LicenseMenu(shaperFrame);
        shaperFrame.menuBar.add(licenseMenu);

        final JMenu helpMenu = shaperFrame.menuBar.add(new JMenu("Help"));
        final JMenuItem helpItem = helpMenu.add(new JMenuItem("Help"));
        helpItem.addActionListener(new HelpAction());

        final JMenuItem updatesItem = helpMenu.add(new JMenuItem("Check for Updates"));
        updatesItem.addActionListener(new AboutAction(shaperFrame));

        final JMenuItem reportProblemItem = helpMenu.add(new JMenuItem("Report a Problem"));
        reportProblemItem.addActionListener(new HelpDialogAction(shaperFrame));

        final JMenuItem logItem = helpMenu.add(new JMenuItem("View Log"));
        logItem.addActionListener(new AboutDialogAction(shaperFrame));
        helpMenu.add(new JSeparator());

        final JMenuItem aboutItem = helpMenu.add(new JMenuItem("About Aku Shaper"));
        aboutItem.addActionListener(new NewWindowAction());

        JButton updateButton = new JButton("Update Available");
        // Visible only if an update is already known when the bar is built. The observer
        // registered below is given the button.
        updateButton.setVisible(AppContext.service.isUpdateAvailable());

        updateButton.addActionListener(new UpdateAvailableAction());

        shaperFrame.menuBar.add(Box.createHorizontalGlue());
        shaperFrame.menuBar.add(updateButton);

        AppContext.service.addObserver(new UpdateCheckObserver(updateButton));

        final ShaperFrame2 shaperPanel = this;

        // Toolbar section. Each editing button is added to both the toolbar and toolbarControls,
        // so resetToNormal can clear its highlight.
        shaperPanel.sliderBar = new ActionDispatcher(shaperPanel);

        JToolBar toolBar = new JToolBar();

        toolBar.setBackground(shaperPanel.getBackground());

        shaperPanel.frameIcon = new ImageIcon(shaperPanel.getClass().getClassLoader().getResource("images/akubird_64_64.gif")).getImage();
        shaperPanel.setIconImage(shaperPanel.frameIcon);
        try {
            ImageIO.read(shaperPanel.getClass().getClassLoader().getResource("images/akushaper.jpg"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        shaperPanel.contentPanel = new JPanel();
        shaperPanel.contentPanel.setBackground(shaperPanel.getBackground());
        shaperPanel.contentPanel.setLayout(new BorderLayout());

        shaperPanel.zoomBoxButton = styleButton(new TranslucentButton("Zoom Box", new ImageIcon(shaperPanel.getClass().getClassLoader().getResource("images/glyphicons_094_vector_path_square.png"))));
        shaperPanel.zoomBoxButton.setToolTipText("Provides a zoom rectangle.");

        shaperPanel.zoomBoxButton.addActionListener(new ZoomToggleAction(shaperPanel));
        toolBar.add(shaperPanel.zoomBoxButton);
        shaperPanel.toolbarControls.add(shaperPanel.zoomBoxButton);

        shaperPanel.zoomFitButton = styleButton(new TranslucentButton("Zoom Fit", new ImageIcon(shaperPanel.getClass().getClassLoader().getResource("images/glyphicons_215_resize_full.png"))));
        shaperPanel.zoomFitButton.setToolTipText("Reverts back to orginal view.");
        shaperPanel.zoomFitButton.addActionListener(new ResetZoomListener(shaperPanel));
        toolBar.add(shaperPanel.zoomFitButton);
        shaperPanel.toolbarControls.add(shaperPanel.zoomFitButton);

        final ImageIcon addPointIcon = new ImageIcon(shaperPanel.getClass().getClassLoader().getResource("images/glyphicons_190_circle_plus.png"));

        shaperPanel.addPointButton = styleButton(new TranslucentButton("Add Point", addPointIcon));

        shaperPanel.addPointButton.setToolTipText("Add a new Bezier Point to the curve.");
        shaperPanel.addPointButton.addActionListener(new AddPointToggleListener(shaperPanel));
        toolBar.addSeparator();
        toolBar.add(shaperPanel.addPointButton);
        shaperPanel.toolbarControls.add(shaperPanel.addPointButton);

        icon = new ImageIcon(shaperPanel.getClass().getClassLoader().getResource("images/undo_16.png"));
        shaperPanel.undoButton = styleButton(new JButton(icon));
        shaperPanel.undoButton.setToolTipText("Undo last curve change.");
        // Undo and redo start disabled on every rebuild. Other classes reach them through
        // getUndoButton and getRedoButton.
        shaperPanel.undoButton.setEnabled(false);
        shaperPanel.undoButton.addActionListener(new SaveAndRepaintAction(shaperPanel));
        toolBar.addSeparator();
        toolBar.add(shaperPanel.undoButton);
        shaperPanel.toolbarControls.add(shaperPanel.undoButton);

        final ImageIcon redoIcon = new ImageIcon(shaperPanel.getClass().getClassLoader().getResource("images/redo_16.png"));

        shaperPanel.redoButton = styleButton(new JButton(redoIcon));
        shaperPanel.redoButton.setToolTipText("Redo last move which was undone.");
        shaperPanel.redoButton.setEnabled(false);
        shaperPanel.redoButton.addActionListener(new ApplyEditAction(shaperPanel));

        toolBar.add(shaperPanel.redoButton);
        shaperPanel.toolbarControls.add(shaperPanel.redoButton);

        shaperPanel.addGuideButton = styleButton(new JButton("Add Guide"));
        shaperPanel.addGuideButton.setToolTipText("Add a Guide Point.");
        shaperPanel.addGuideButton.addActionListener(new AddGuidePointAction(shaperPanel));

        toolBar.addSeparator();

        toolBar.add(shaperPanel.addGuideButton);
        shaperPanel.toolbarControls.add(shaperPanel.addGuideButton);

        // N Rocker is created before T Rocker but placed after it on the toolbar.
        shaperPanel.nRockerButton = styleButton(new JButton("N Rocker"));
        shaperPanel.nRockerButton.setToolTipText("Use up/down arrows to adjust nose .");
        shaperPanel.nRockerButton.addActionListener(new NoseRockerAction(shaperPanel));

        shaperPanel.tRockerButton = styleButton(new JButton("T Rocker"));
        shaperPanel.tRockerButton.setToolTipText("Use up/down arrows to adjust tail .");
        shaperPanel.tRockerButton.addActionListener(new TailRockerAction(shaperPanel));

        toolBar.addSeparator();
        toolBar.add(shaperPanel.tRockerButton);
        shaperPanel.toolbarControls.add(shaperPanel.tRockerButton);

        toolBar.addSeparator();
        toolBar.add(shaperPanel.nRockerButton);

        shaperPanel.toolbarControls.add(shaperPanel.nRockerButton);
        icon = new ImageIcon(shaperPanel.getClass().getClassLoader().getResource("images/scaling_16.png"));
        shaperPanel.oneToOneButton = styleButton(new JButton("1 : 1", icon));
        // The 1 : 1 button is kept out of toolbarControls, so only toggleProjection changes its
        // look.
        shaperPanel.oneToOneButton.setBackground(shaperPanel.projectionColor);
        shaperPanel.oneToOneButton.setToolTipText("For projecting to a screen");
        shaperPanel.oneToOneButton.addActionListener(new ReframeAction(shaperPanel));

        toolBar.addSeparator();

        toolBar.add(shaperPanel.oneToOneButton);

        shaperPanel.feetRadio = styleRadioButton(new JRadioButton("ft"));
        shaperPanel.feetRadio.setToolTipText("Feet and Inches");
        shaperPanel.feetRadio.addActionListener(new InchUnitsAction(shaperPanel));
        toolBar.addSeparator();
        toolBar.add(shaperPanel.feetRadio);

        shaperPanel.cmRadio = styleRadioButton(new JRadioButton("cm"));
        // cm starts selected. setUnits, at the end of this method, resets every radio to the
        // stored units.
        shaperPanel.cmRadio.setSelected(true);
        shaperPanel.cmRadio.setToolTipText("Centimeters");
        shaperPanel.cmRadio.addActionListener(new CentimeterUnitsAction(shaperPanel));
        toolBar.addSeparator();
        toolBar.add(shaperPanel.cmRadio);

        shaperPanel.mmRadio = styleRadioButton(new JRadioButton("mm"));
        shaperPanel.mmRadio.setToolTipText("Millimeters");
        shaperPanel.mmRadio.addActionListener(new MillimeterUnitsAction(shaperPanel));
        toolBar.addSeparator();
        toolBar.add(shaperPanel.mmRadio);

        shaperPanel.feetDecimalRadio = styleRadioButton(new JRadioButton("ft (decimal)"));
        shaperPanel.feetDecimalRadio.setToolTipText("Feet and Inches with Decimals");
        shaperPanel.feetDecimalRadio.addActionListener(new FeetInchDecimalAction(shaperPanel));
        toolBar.addSeparator();
        toolBar.add(shaperPanel.feetDecimalRadio);

        shaperPanel.feetMmRadio = styleRadioButton(new JRadioButton("ft / mm"));
        shaperPanel.feetMmRadio.setToolTipText("Feet and Inches with Millimeters");
        shaperPanel.feetMmRadio.addActionListener(new FeetMillimeterAction(shaperPanel));
        toolBar.addSeparator();
        toolBar.add(shaperPanel.feetMmRadio);
        // Runs after all toolbar buttons and toolbarControls exist, since it touches the rocker
        // buttons and the highlights. It does not use the canvas built below.
        shaperPanel.resetToNormal();

        // toolbar above the slider bar
        shaperPanel.topPanel = new JPanel();
        shaperPanel.topPanel.setLayout(new BorderLayout());
        shaperPanel.topPanel.add(toolBar, BorderLayout.NORTH);
        shaperPanel.topPanel.add(shaperPanel.sliderBar, BorderLayout.SOUTH);

        shaperPanel.drawingCanvas = new DimensionPanel(shaperPanel);
        shaperPanel.sidePanel = new PointEditPanel(shaperPanel);

        shaperPanel.canvasPanel = new JPanel();
        shaperPanel.canvasPanel.setBackground(AppContext.stateManager.canvasBackground);
        shaperPanel.canvasPanel.setLayout(new BorderLayout());
        shaperPanel.canvasPanel.add(shaperPanel.sidePanel, BorderLayout.EAST);
        shaperPanel.canvasPanel.add(shaperPanel.drawingCanvas, BorderLayout.CENTER);

        final JButton footerButton = new JButton("Hide Dimensions");

        final JPanel footerPanel = new JPanel();
        footerPanel.setBackground(shaperPanel.getBackground());
        footerPanel.add(footerButton);

        shaperPanel.bottomPanel = new JPanel(new BorderLayout());
        shaperPanel.bottomPanel.add(footerPanel, BorderLayout.NORTH);
        shaperPanel.bottomPanel.add(shaperPanel.canvasPanel, BorderLayout.CENTER);

        footerButton.addActionListener(new ToggleDimensionsAction(shaperPanel, footerButton));

        // Final layout: toolbar and slider bar at the top, the tab pane in the center, and the
        // footer with the canvas and side panel at the bottom.
        shaperPanel.contentPanel.add(shaperPanel.topPanel, BorderLayout.NORTH);
        shaperPanel.contentPanel.add(shaperPanel.boardTabs, BorderLayout.CENTER);
        shaperPanel.contentPanel.add(shaperPanel.bottomPanel, BorderLayout.SOUTH);

        shaperPanel.setContentPane(shaperPanel.contentPanel);

        ShaperFrame2 mainFrame = this;
        ShaperFrame2 parent = this;

        // Auxiliary windows survive rebuilds: each is created only when allowed and still null,
        // and dropped to null when not allowed.
        if (AppContext.isAllowed("14")) {
            if (mainFrame.productionWindow == null) {
                mainFrame.productionWindow = new MainFrame(parent);
            }
        } else {
            mainFrame.productionWindow = null;
        }

        if (AppContext.isAllowed("5")) {
            if (mainFrame.boardManager == null) {
                mainFrame.boardManager = new BoardManagerFrame(parent);
            }
        } else {
            mainFrame.boardManager = null;
        }

        // Runs last because setUnits touches the tab pane, the canvas, the unit menu items and the
        // toolbar radios, all created above. It also writes the units back to preferences.
        shaperPanel.setUnits(Prefs.getEnum(Prefs.UNITS_KEY, UnitSystem.CM));
        shaperPanel.setBoardColors(Prefs.getColor(Prefs.BACKGROUND_COLOR_KEY, AppContext.stateManager.background));

    }

    public final PointMoveSize getPointMoveSize() {
        return sliderBar.getMoveSize();
    }

    public final boolean isNoseRight() {
        return sliderBar.isNoseRight();
    }

    /**
     * Leaving any other mode first goes through resetToNormal, so earlier highlights and drag
     * state are cleared before ADD_POINT starts.
     */
    public final void enterAddPointMode() {
        if (editMode != EditMode.NORMAL) {
            resetToNormal();
        }

        setEditMode(EditMode.ADD_POINT);

        addPointButton.setBackground(addPointColor);

        final ShaperFrame2 shaperPanel = this;
        final Toolkit toolkit = shaperPanel.getToolkit();
        final Dimension cursorSize = toolkit.getBestCursorSize(32, 32);
        final int weirdNumber = toolkit.getMaximumCursorColors();

        Image cursorImage;

        // The custom cursor is skipped, leaving the current one, when the toolkit reports no
        // cursor size or no cursor colors, or when the image cannot be loaded.
        if (cursorSize.equals(new Dimension(0, 0)) || weirdNumber == 0
                || (cursorImage = toolkit.getImage(shaperPanel.getClass().getClassLoader().getResource("images/black_blue_8.jpg"))) == null) {
            return;
        }

        try {
            Cursor cursor;
            // The hotspot sits 4 pixels in from the image's top-left corner.
            final Point point = new Point(4, 4);
            cursor = toolkit.createCustomCursor(cursorImage, point, "zoom cursor");
            shaperPanel.getContentPane().setCursor(cursor);
        } catch (Exception ex) {
            AppContext.log.warning("Unable to create custom cursor.");
        }
    }

    public final void cancelEditing() {
        resetToNormal();
    }

    public final void toggleProjection() {
        // The button look changes before the flag flips. All listed views refresh afterwards, so
        // they read the new value of projectionMode.
        if (projectionMode) {
            oneToOneButton.setOpaque(false);
        } else {
            oneToOneButton.setBackground(toggleOnColor);
            oneToOneButton.setOpaque(true);
        }

        projectionMode = !projectionMode;
        boardTabs.getOutlineView().refreshRange();
        boardTabs.getTopView().refreshSlices();
        boardTabs.getBottomView().refreshSlices();
        boardTabs.getSlicesView().updateViewTransform();
        boardTabs.getSlicesView().updateDisplayTransform();
        boardTabs.getMachineView().resetState();
        repaint();

    } // end toggleProjection

    public final void setBottomPanelVisible(boolean bottomPanelVisible) {
        bottomPanel.setVisible(bottomPanelVisible);
        validate();
    }

    /**
     * Re-adding puts the slider bar back in the SOUTH slot of topPanel. validate lays the frame
     * out again either way.
     */
    public final void setSliderBarVisible(boolean sliderBarVisible) {
        if (sliderBarVisible) {
            topPanel.add(sliderBar, BorderLayout.SOUTH);
        } else {
            topPanel.remove(sliderBar);
        }

        validate();
    } // end setSliderBarVisible( boolean sliderBarVisible )

    public static void beep2() {
        Toolkit.getDefaultToolkit().beep();
    }

    public final void showMessage(String status) {
        showMessage(status, false);
    }

    /**
     * The status line is the canvas's volume text. With dialog set, the same text also appears in
     * a modal information box.
     */
    public final void showMessage(String text, boolean dialog) {
        drawingCanvas.setVolumeText(text);
        if (dialog) {
            JOptionPane.showMessageDialog(this, text, "Information", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public final void clearMessage() {
        drawingCanvas.setVolumeText("");
    }

    public final void showWarning(String text) {

        showWarning(text, true);
    }

    /**
     * Writes the text, turns the volume text red and beeps; the dialog variant also shows a modal
     * error box. The single-argument form always shows the dialog.
     */
    public final void showWarning(String text, boolean dialog) {
        showMessage(text, false);
        drawingCanvas.setVolumeColor(Color.RED);
        Toolkit.getDefaultToolkit().beep();

        if (dialog) {
            JOptionPane.showMessageDialog(this, text, "Warning", JOptionPane.ERROR_MESSAGE);
        }
    }

    public final void showTimedMessage(String message) {
        // The Swing Timer fires once on the event thread 8000 ms later. Each call starts its own
        // timer, and none is cancelled.
        showMessage(message, false);

        // clear the status again after 8 seconds
        final ClearStatusAction action = new ClearStatusAction(this);
        final Timer clearTimer = new Timer(8000, action);
        clearTimer.setRepeats(false);
        clearTimer.start();
    }

    /**
     * Same checks as enterAddPointMode, with a different image and the hotspot at (5, 5).
     */
    public final void setZoomCursor() {
        final Toolkit toolkit = getToolkit();
        final Dimension cursorSize = toolkit.getBestCursorSize(32, 32);
        final int weirdNumber = toolkit.getMaximumCursorColors();

        Image cursorImage;

        if (cursorSize.equals(new Dimension(0, 0)) || weirdNumber == 0
                || (cursorImage = toolkit.getImage(getClass().getClassLoader().getResource("images/Zoom16.gif"))) == null) {
            return;
        }

        try {
            final Point point = new Point(5, 5);
            final Cursor cursor = toolkit.createCustomCursor(cursorImage, point, "zoom cursor");
            getContentPane().setCursor(cursor);
        } catch (Exception ex) {
            AppContext.log.warning("Unable to create custom cursor.");
        }
    } // end setZoomCursor()

    public final void hideGuidePointDialog() {
        if (guidePointDialog != null) {
            guidePointDialog.hide();
        }
    }

    public final void openGuidePointDialog() {
        openGuidePointDialog(false);
    }

    /**
     * The first call builds the dialog from the selected model's guide list and does not show it.
     * Later calls only refresh its table with cancelOption. With no model selected, a timed status
     * message appears and nothing is built.
     */
    public final void openGuidePointDialog(boolean cancelOption) {
        if (guidePointDialog == null) {
            final Path boardModel;

            if ((boardModel = boardTabs.getSelectedModel()) == null) {
                showTimedMessage("Error 808: You need to open a board");
                return;
            }

            guidePointDialog = new GuidePointsDialog(this, boardModel.getGuideList());
        } else {
            guidePointDialog.updateTable(cancelOption);
        }
    }

    /**
     * Returns an empty array when the dialog was never built or is not on screen, so callers can
     * loop over the result without a null check.
     */
    public final int[] getSelectedGuidePointRows() {
        if (guidePointDialog == null || !guidePointDialog.isShowing()) {
            return new int[0];
        }

        return guidePointDialog.table.getSelectedRows();
    }

    /**
     * Builds or refreshes the dialog first. The null check covers the case where no model was
     * selected and nothing was built.
     */
    public final void revealGuidePointDialog() {
        openGuidePointDialog(false);
        if (guidePointDialog != null) {
            guidePointDialog.setVisible(true);
            guidePointDialog.validate();
            guidePointDialog.pack();
        }
    }

    /**
     * Builds the modal dialog asking for the x-coordinate of an imported (true) or added (false) slice.
     */
    private void buildSliceDialog(boolean addSlice) {
        // A new modal dialog with no owner is built on each call and disposed on close. true fills
        // importSliceDialog and false fills addSliceDialog.
        if (addSlice) {
            importSliceDialog = new JDialog((Frame) null, true);
            importSliceDialog.setTitle("Import a Slice?");
        } else {
            addSliceDialog = new JDialog((Frame) null, true);
            addSliceDialog.setTitle("Add a Slice?");
        }

        final JDialog sliceDialog = addSlice ? importSliceDialog : addSliceDialog;

        sliceDialog.getContentPane().setLayout(new BorderLayout());
        sliceDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        final JPanel labelPanel = new JPanel();
        final JPanel buttonPanel = new JPanel();
        labelPanel.setLayout(new FlowLayout());
        buttonPanel.setLayout(new FlowLayout());

        final JLabel prompt = new JLabel("Type X-coordinate?", SwingConstants.CENTER);
        final JTextField feetField = new JTextField(2);
        final JTextField inchField = new JTextField(4);
        final JTextField cmField = new JTextField(6);

        cmField.setBackground(Color.ORANGE);

        // FT_IN and FT_IN_DEC get separate feet and inch fields. MM and FT_MM get one field
        // labeled mm. Any other unit gets the same single field labeled cm.
        if (drawingCanvas.getUnits() == UnitSystem.FT_IN || drawingCanvas.getUnits() == UnitSystem.FT_IN_DEC) {
            JLabel ft = new JLabel("ft");
            JLabel in = new JLabel("in");
            labelPanel.add(feetField);
            labelPanel.add(ft);
            labelPanel.add(inchField);
            labelPanel.add(in);

            feetField.addActionListener(new TextEntryOkListener(this, addSlice, inchField, feetField, sliceDialog));
            inchField.addActionListener(new PairEntryOkListener(this, addSlice, feetField, inchField, sliceDialog));

        } else if (drawingCanvas.getUnits() == UnitSystem.MM || drawingCanvas.getUnits() == UnitSystem.FT_MM) {
            JLabel mm = new JLabel("mm");
            labelPanel.add(cmField);
            labelPanel.add(mm);

            cmField.addActionListener(new CentimeterEntryOkListener(this, addSlice, cmField, sliceDialog));

        } else {
            JLabel cm = new JLabel("cm");
            labelPanel.add(cmField);
            labelPanel.add(cm);

            cmField.addActionListener(new CentimeterEntryRefreshListener(this, addSlice, cmField, sliceDialog));
        }

        final JButton okButton = new JButton("Ok");
        // Ok is given all three fields and the flag, so it works with whichever fields were laid
        // out above.
        okButton.addActionListener(new AddSliceAction(this, addSlice, feetField, inchField, sliceDialog, cmField));

        final JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new DisposeDialogAction(sliceDialog));

        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        sliceDialog.getContentPane().add(BorderLayout.NORTH, prompt);
        sliceDialog.getContentPane().add(BorderLayout.CENTER, labelPanel);
        sliceDialog.getContentPane().add(BorderLayout.SOUTH, buttonPanel);

        // Placed at one fifteenth of the screen width and two fifths of its height: on a 1920 by
        // 1080 screen that is (128, 432).
        final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        sliceDialog.setLocation(d.width / 15, (d.height << 1) / 5);
        sliceDialog.pack();
        sliceDialog.validate();
    }

    /**
     * if you pass in nulls, then the program will generate the lists
     */
    public final void checkSliceWarnings(List acuteIndices, List deadIndices) {
        ClassLoader classLoader = this.getClass().getClassLoader();
        URL info1 = classLoader.getResource("images/acute3.png");

        // The explanatory picture dialog appears only when the acute list was not supplied.
        if (acuteIndices == null) {
            // default to building the warning
            JOptionPane.showMessageDialog(this, "<html><center><img src=\"" + info1 + "\" ><br>" + "Acute angles, like the one pictured, screw up<br>" + "your design and cannot be cut. This will test<br>" + "for them and give you the option to correct them.</center></html>");
        }
        if (acuteIndices == null) {
            // Null lists are computed from the board: acute slices from indicesOfNonSingular and
            // dead-point slices from indicesOfSingular.
            acuteIndices = board.indicesOfNonSingular();
        }
        if (deadIndices == null) {
            deadIndices = board.indicesOfSingular();
        }

        // init
        String warn = null;
        int noOfAcuteSlices = acuteIndices.size();

        // The all-good message appears only when there are no dead points either; otherwise only
        // the dead-point report below is shown.
        if (noOfAcuteSlices == 0) {
            if (deadIndices.isEmpty()) {
                JOptionPane.showMessageDialog(this, "<html><center>All good: None of your slices<br>have acute angles </center></html>");
            }
        } else {
            // Example: indices [2, 5, 7] give "Slices 2, 5, 7 have acute angles.", and a single
            // index 3 gives "Slice 3 has acute angles."
            if (noOfAcuteSlices == 1) {
                warn = "Slice " + (acuteIndices.get(0)) + " has acute angles.";
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("Slices ");
                for (int i = 0; i < noOfAcuteSlices; i++) {
                    sb.append(acuteIndices.get(i));
                    if (i != noOfAcuteSlices - 1) {
                        sb.append(", ");
                    }
                }
                sb.append(" have acute angles.");
                warn = sb.toString();
            }

            warn = "<html><center>" + warn + "<br>Choose \"Yes\" to have the program fix it.</center></html>";
            int n = JOptionPane.showConfirmDialog(null, warn);
            // Only "Yes" (0) smooths the listed slices; each index is unboxed from the list to
            // pick its slice. The board's slices and offsets are then rebuilt, the canvas
            // refreshed, and the board marked unsaved.
            if (0 == n) {
                // fix the acute angles
                for (int i = 0; i < noOfAcuteSlices; i++) {
                    ((Station) board.getSlices().get((Integer) acuteIndices.get(i))).smoothPoints();
                }
                board.refreshSlices();
                board.resetOffsets();
                drawingCanvas.refreshValues();
                setUnsavedChanges(true);
            }

        }

        // now to add the dead point warning
        if (deadIndices != null && deadIndices.size() > 0) {
            int noOfDeadPointSlices = 0;
            warn = null;
            URL info2 = classLoader.getResource("images/dead2.png");
            URL info3 = classLoader.getResource("images/good2.png");

            noOfDeadPointSlices = deadIndices.size();
            if (noOfDeadPointSlices == 1) {
                warn = "Slice " + (deadIndices.get(0)) + " has a dead point.";
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("Slices ");

                for (int i = 0; i < noOfDeadPointSlices; i++) {
                    sb.append(deadIndices.get(i));
                    if (i != noOfDeadPointSlices - 1) {
                        sb.append(", ");
                    }

                }
                sb.append(" have dead points.");
                warn = sb.toString();
            }

            JOptionPane.showMessageDialog(this, "<html><center>" + warn + "<br>These must be fixed by you.<br>Occasionally <b>dead points</b> (when the yellow<br> or red point is on the blue point) cause problems.<br><img src=\"" + info2 + "\" >&nbsp;&nbsp;<img src=\"" + info3 + "\" ><br>Dead Point &nbsp; &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Fixed</center></html>");
        }

        return;
    } // end checkSliceWarnings()

    public final JMenu getSlicesMenu() {
        return slicesMenu;
    }

    public final boolean isBackgroundPatternShown() {
        return backgroundPatternItem.isSelected();
    }

    public final boolean isBoardFilled() {
        return boardFilledItem.isSelected();
    }

    public final boolean isShowSliceLines() {
        return showSliceLinesItem.isSelected();
    }

    public final boolean isShowCenterLine() {
        return showCenterLineItem.isSelected();
    }

    public final boolean isShowPoints() {
        return showPointsItem.isSelected();
    }

    public final void setShowPoints(boolean show) {
        showPointsItem.setSelected(show);
    }

    public final boolean isShowGuidePoints() {
        return showGuidePointsItem.isSelected();
    }

    public final void setShowGuidePoints(boolean show) {
        showGuidePointsItem.setSelected(show);
    }

    public final boolean isShowOriginalBoard() {
        return showOriginalBoardItem.isSelected();
    }

    public final boolean isShowGhostBoard() {
        return showGhostBoardItem.isSelected();
    }

    public final boolean isShowFins() {
        return showFinsItem.isSelected();
    }

    public final boolean isShowRailProfile() {
        return showRailProfileItem.isSelected();
    }

    public final void hideRailProfile() {
        showRailProfileItem.setSelected(false);
    }

    public final boolean isShowRailThickness() {
        return showRailThicknessItem.isSelected();
    }

    public final boolean isShowSliceAreaProfile() {
        return showSliceAreaProfileItem.isSelected();
    }

    public final boolean isShowLabels() {
        return showLabelsItem.isSelected();
    }

    public final boolean isShowCenterOfMassLine() {
        return showCenterOfMassLineItem.isSelected();
    }

    public final boolean isShowMaxAreaLine() {
        return showMaxAreaLineItem.isSelected();
    }

    public final boolean isShowHorizontalLine() {
        return showHorizontalLineItem.isSelected();
    }

    public final boolean isShowCenterOfMass() {
        return showCenterOfMassItem.isSelected();
    }

    public final boolean isShowSlidingInfo() {
        return showSlidingInfoItem.isSelected();
    }

    /**
     * Off wins over Over Curve. With neither checked, the result is SL.
     */
    public final FootMarkMode getFootMarkMode() {
        if (footMarksOffItem.isSelected()) {
            return FootMarkMode.OFF;
        }
        if (footMarksOverCurveItem.isSelected()) {
            return FootMarkMode.OC;
        }
        return FootMarkMode.SL;
    }

    public final boolean isShowImageBoard() {
        return showImageBoardItem.isSelected();
    }

    public final boolean isShowDimensionsPanel() {
        return showDimensionsPanelItem.isSelected();
    }

    public final boolean isShowPanToolbar() {
        return showPanToolbarItem.isSelected();
    }

    private void setOriginalBoardShown(boolean show) {
        showOriginalBoardItem.setSelected(show);
    }

    public final boolean isShowFileMadePopup() {
        return showFileMadePopupItem.isSelected();
    }

    /**
     * Stores the unit system and updates the views, the menu and the toolbar selection.
     */
    public final void setUnits(UnitSystem unitSetting) {
        // The choice is stored first. Pending edits in the board-info and machine-parameter views
        // are then applied while the canvas still reports the previous units.
        Prefs.putEnum(Prefs.UNITS_KEY, unitSetting);

        boardTabs.getBoardInfoView().applyTextFields();
        boardTabs.getMachineParametersView().applyChanges(false);
        drawingCanvas.setUnits(unitSetting);

        boardTabs.getBoardInfoView().updateUnitLabels();
        // An open guide point table is rebuilt, so its columns follow the new units.
        if (guidePointDialog != null) {
            guidePointDialog.refreshTable();
        }

        // Selecting an item in the button group clears the others. FT_IN reaches the default
        // branch.
        switch (unitSetting) {
            case CM:
                centimetersMenuItem.setSelected(true);
                break;
            case MM:
                millimetersMenuItem.setSelected(true);
                break;
            case FT_IN_DEC:
                feetDecimalMenuItem.setSelected(true);
                break;
            case FT_MM:
                feetInchesMmMenuItem.setSelected(true);
                break;
            default:
                feetInchesMenuItem.setSelected(true);
                break;
        }

        final UnitSystem units = unitSetting;

        boardTabs.getMachineParametersView();
        ShaperSettingsPanel.noOp();

        // The toolbar radios are not in a ButtonGroup here, so each branch sets all five
        // explicitly. FT_MM and any unlisted value fall into the last branch.
        if (units == UnitSystem.FT_IN) {
            feetRadio.setSelected(true);
            feetDecimalRadio.setSelected(false);
            cmRadio.setSelected(false);
            mmRadio.setSelected(false);
            feetMmRadio.setSelected(false);
        } else if (units == UnitSystem.FT_IN_DEC) {
            feetRadio.setSelected(false);
            feetDecimalRadio.setSelected(true);
            cmRadio.setSelected(false);
            mmRadio.setSelected(false);
            feetMmRadio.setSelected(false);
        } else if (units == UnitSystem.CM) {
            feetRadio.setSelected(false);
            feetDecimalRadio.setSelected(false);
            cmRadio.setSelected(true);
            mmRadio.setSelected(false);
            feetMmRadio.setSelected(false);
        } else if (units == UnitSystem.MM) {
            feetRadio.setSelected(false);
            feetDecimalRadio.setSelected(false);
            cmRadio.setSelected(false);
            mmRadio.setSelected(true);
            feetMmRadio.setSelected(false);
        } else {
            feetRadio.setSelected(false);
            feetDecimalRadio.setSelected(false);
            cmRadio.setSelected(false);
            mmRadio.setSelected(false);
            feetMmRadio.setSelected(true);
        }

    }

    public final void chooseTemplateBoard() {
        String newTitle = "";
        final ShaperFrame2 sf = this;
        Object[] possibelBoards = {"6' 2\" Generic Shortboard", "6' 8\" Generic Board", "7' 6\" Generic Board",
            "9' 0\" Generic Board"};

        // Cancel returns null and leaves everything as it is. The reference comparisons below work
        // because the dialog returns the very element chosen from possibelBoards; anything after
        // the first three maps to the last path.
        String s = (String) JOptionPane.showInputDialog(
                sf, "Choose a template board:\n",
                "Choose a Board", JOptionPane.PLAIN_MESSAGE, null, possibelBoards, possibelBoards[0]);

        if (s != null && s.length() > 0) {
            AppContext.log.info(s + " choosen");
            ClassLoader classLoader = sf.getClass().getClassLoader();
            String boardPath;
            if (s == possibelBoards[0]) {
                boardPath = "boards/62_Generic_Shortboard.brd";
            } else if (s == possibelBoards[1]) {
                boardPath = "boards/68_Generic_board.brd";
            } else if (s == possibelBoards[2]) {
                boardPath = "boards/76_Generic_Funboard.brd";
            } else {
                boardPath = "boards/90_Generic_Long_board.brd";
            }
            // Reads a board bundled on the classpath; try-with-resources closes the stream. On
            // success, applyFile(null, "") clears the current file, so a later Save goes to
            // saveAs.
            try (InputStream is = classLoader.getResourceAsStream(boardPath)) {
                if (sf.loadBoardStream(is)) {
                    sf.applyFile((DocumentFile) null, newTitle);
                }
            } catch (IOException e) {
                AppContext.log.warning("Unable to close template board: " + e.getMessage());
            }
        }
    }

    /**
     * Rebuilds the window title from the license holder, the version, the file name and the unsaved state.
     */
    private void updateTitle() {
        // Layout: license holder or "Unregistered", " -- ", the program name with its version,
        // then, only when a file is set, "  --  " and titleSuffix if it is not blank, otherwise
        // the file name. "  ** " is added at the end when there are unsaved changes.
        final ShaperFrame2 fab = this;
        final String name = fab.getFileName();
        License license = AppContext.boardRegistry.getLicense();
        String licensedTo = license == null ? "Unregistered" : license.getName();

        String title = licensedTo + " -- ";
        title += new StringBuilder().append("Aku Shaper v").append(MathUtil.getVersion()).toString();

        if (name != null) {
            title += "  --  ";
            if (titleSuffix == null || titleSuffix.trim().isEmpty()) {
                title += name;
            } else {
                title += titleSuffix;
            }
        }
        if (unsavedChanges) {
            title += "  ** ";
        }
        setTitle(title);

    }

    /**
     * Sets the background color of all board views.
     */
    public final void setBoardColors(Color buttonColor) {
        boardTabs.getOutlineView().setBackground(buttonColor);
        boardTabs.getSlicesView().setBackground(buttonColor);
        boardTabs.getTopView().setBackground(buttonColor);
        boardTabs.getBottomView().setBackground(buttonColor);
        boardTabs.getMachineView().setBackground(buttonColor);
        boardTabs.getMachineParametersView().getCanvas().setBackground(buttonColor);
    }

    public final void openGhostBoard() {
        // Does nothing without a board or when no file is chosen. The chosen board becomes the
        // mirror hull, listeners are told through "ghostBoardChanged", and Show Ghost Board is
        // checked.
        if (board == null) {
            return;
        }

        DocumentFile file;
        if ((file = AppContext.chooseBoardToOpen()) != null) {
            try {
                HullModel neighbor;
                neighbor = BoardReader2.openBoard(file);
                final ShaperFrame2 shaperFrame = this;

                board.setMirrorHull(neighbor);

                shaperFrame.changeSupport.firePropertyChange("ghostBoardChanged", null, null);
                showGhostBoardItem.setSelected(true);
                showMessage("", false);
                return;
            } catch (Exception e) {
                // A failure prints the stack trace, beeps, and writes a status message naming the
                // file.
                e.printStackTrace();
                Toolkit.getDefaultToolkit().beep();
                showMessage(new StringBuilder().append("Unable to open file: ").append(file).toString(), false);

                return;
            }
        }
    }

    public final void bringToFront() {
        requestFocus();
        toFront();
    }

    /**
     * Stores the recent files and exits once unsaved changes are settled.
     *
     * @return false if the user cancelled
     */
    public final boolean quit() {
        // Nothing happens unless confirmDiscardChanges passes. Then the timer stops, the recent
        // files are written to keys file0 upward, and the JVM exits, so the final return false is
        // reached only when the user cancels or the save fails.
        if (confirmDiscardChanges()) {
            AppContext.boardRegistry.stopTimer();

            Preferences prefs = getPreferences();

            for (int i = 0; i < recentFiles.size(); i++) {
                prefs.put("file" + i, recentFiles.get(i).toString());
            }

            System.exit(0);
        } // end if

        return false;

    } // end quit()

    /**
     * The chosen file's folder becomes baseDir, and saveFile then reads the file into the frame. A
     * cancelled chooser returns false.
     */
    public final boolean reopenCurrentFile() {
        final DocumentFile boardFile;

        if ((boardFile = AppContext.chooseBoardToOpen()) == null) {
            return false;
        }

        baseDir = boardFile.file.getParentFile().getPath();

        return saveFile(boardFile.file, null);
    }

    @Override
    public final boolean openFile(File file) {
        // saveFile reads the file and makes it the board, with no title suffix.
        return saveFile(file, null);
    }

    @Override
    public final boolean saveFile(File file, String title) {
        // Loads the file as the current board. It asks to save or discard pending changes, reads
        // the file, sets it, clears the status line and the unsaved flag, then records the file
        // through applyFile. Returns false if the user cancels or anything throws; the exception
        // is printed.
        if (!confirmDiscardChanges()) {
            return false;
        }

        try {
            titleSuffix = title;

            final DocumentFile boardFile = new DocumentFile(file);

            this.setBoard(boardFile.read());
            this.showMessage("", false);
            this.updateTitle();
            this.setUnsavedChanges(false);
            this.applyFile(boardFile, title);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // board didn't open, return false
        return false;
    }

    private boolean loadBoardStream(final InputStream inputStream) {

        // Used for template boards read from the classpath. A null board from the codec returns
        // false before the frame is changed.
        if (!confirmDiscardChanges()) {
            return false;
        }

        try {
            HullModel wrapper = BoardFileCodec.readBoard(inputStream);
            if (wrapper == null) {
                return false;
            }

            this.showMessage("", false);
            updateTitle();

            AppContext.log.info("" + wrapper.getBoardLength());
            AppContext.log.info("" + wrapper.getTotalWidth());

            setOriginalBoardShown(wrapper.isEnabled());
            this.setUnsavedChanges(false);

            wrapper.buildWaterlineCurve();
            this.setBoard(wrapper);

            // A positive board mode locks the board: printing,
            // import, export, image and ghost boards, guide points, slices, save-as, point and
            // guide editing, and the rocker buttons are all disabled, and the machine parameters
            // tab is selected.
            if (getBoardMode() > 0) {
                ShaperFrame2 sf = this;
                sf.printSlicesItem.setEnabled(false);
                sf.printOutlineItem.setEnabled(false);
                sf.printProfileItem.setEnabled(false);
                sf.importMenu.setEnabled(false);
                sf.exportMenu.setEnabled(false);
                sf.ghostBoardItem.setEnabled(false);
                sf.imageBoardMenu.setEnabled(false);
                sf.guidePointsMenu.setEnabled(false);
                sf.slicesMenu.setEnabled(false);
                sf.printMenu.setEnabled(false);
                sf.saveAsItem.setEnabled(false);
                sf.saveAndReloadItem.setEnabled(false);
                sf.addPointButton.setEnabled(false);
                sf.addGuideButton.setEnabled(false);

                if (Flags.enabled && sf.makeBrxItem != null) {
                    sf.makeBrxItem.setEnabled(false);
                }

                sf.tRockerButton.setEnabled(false);
                sf.nRockerButton.setEnabled(false);
                boardTabs.selectMachineParametersTab();
                DimensionPanel.editButton.setEnabled(false);

            } else if (getBoardMode() <= 0) {
                final ShaperFrame2 sf = this;
                sf.printSlicesItem.setEnabled(true);
                sf.printOutlineItem.setEnabled(true);
                sf.printProfileItem.setEnabled(true);
                sf.importMenu.setEnabled(true);
                sf.exportMenu.setEnabled(true);
                sf.ghostBoardItem.setEnabled(true);
                sf.imageBoardMenu.setEnabled(true);
                sf.guidePointsMenu.setEnabled(true);
                sf.slicesMenu.setEnabled(true);
                sf.printMenu.setEnabled(true);
                sf.saveAsItem.setEnabled(true);
                sf.saveAndReloadItem.setEnabled(true);
                sf.addPointButton.setEnabled(true);
                sf.addGuideButton.setEnabled(true);
                if (Flags.enabled && sf.makeBrxItem != null) {
                    sf.makeBrxItem.setEnabled(AppContext.isAllowed("1"));
                }
                if (sf.boardTabs.getSelectedPanel() instanceof HullPanel) {
                    sf.tRockerButton.setEnabled(true);
                    sf.nRockerButton.setEnabled(true);
                }
                DimensionPanel.editButton.setEnabled(true);
            }

            changeSupport.firePropertyChange("newBoardSet", null, null);
            return true;
        } catch (IOException ex) {
            // A read failure prints the trace, beeps, shows a status message, turns it red and
            // returns false.
            ex.printStackTrace();
            Toolkit.getDefaultToolkit().beep();
            showMessage("Unable to open file", false);
            drawingCanvas.setVolumeColor(Color.RED);
            return false;
        } catch (BadBoardException ex) {
            // Trace: a message starting with "IllegalArgumentException" shows Error 5632 but has
            // no return, so it also reaches the final warning with its dialog. "Bad checksum"
            // shows Error 7852 and returns. Any other message goes straight to the Error 4286
            // warning dialog.
            if (ex.getMessage().startsWith("IllegalArgumentException")) {
                Toolkit.getDefaultToolkit().beep();
                showMessage("Error 5632, bad board", false);
                drawingCanvas.setVolumeColor(Color.RED);
            }
            if (ex.getMessage().equals("Bad checksum")) {
                Toolkit.getDefaultToolkit().beep();
                showMessage("Error 7852, bad board", false);
                drawingCanvas.setVolumeColor(Color.RED);
                return false;
            }
            Toolkit.getDefaultToolkit().beep();
            showWarning("Error 4286, Bad board", true);
            drawingCanvas.setVolumeColor(Color.RED);
            return false;
        }
    }

    /**
     * Warns and returns true when saving boards is not licensed.
     */
    private boolean checkSaveLicense() {
        // Returns true, after a beep and an error dialog, when AppContext.isBlocked("25") holds.
        // save and saveAs stop on true.
        if (AppContext.isBlocked("25")) {
            final String message = "<html>Sorry, a license is required to save boards.<br><br>Plans start at $7 / month. Please visit board-plans.example for more details.<br><br>Subscribers! Make sure to activate your license through the Licensing menu.</html>";
            Toolkit.getDefaultToolkit().beep();

            JOptionPane.showMessageDialog(this, message, "Warning", JOptionPane.ERROR_MESSAGE);
            return true;
        }

        return false;
    }

    public final boolean save() {
        if (checkSaveLicense()) {
            return false;
        }

        // After the license check, no board returns true with nothing written. A board with no
        // current file, or whose format has no writer, goes to saveAs instead.
        if (board == null) {
            return true;
        } else if (currentFile == null) {
            // They're opening a saveAs window after hitting save
            return saveAs();
        } else if (boardFile.getLoader().createWriter() == null) {
            // the format can't be written, so open up the saveAs window
            return saveAs();
        } else {
            // Pending text-field edits are applied, and the current units and the Show Original
            // Board state are stored in the board before writing.
            boardTabs.getBoardInfoView().applyTextFields();
            boardTabs.getMachineParametersView().applyChanges(false);
            board.setCurveType(drawingCanvas.getUnits());

            board.setEnabled(showOriginalBoardItem.isSelected());
            try {
                final String cs = ExtensionFileFilter.getExtension(currentFile);

                // A current file with the brx extension is never written by save: it beeps, shows
                // a warning and returns false.
                if (cs.equals("brx")) {
                    int noOfSlices = board.getMode();
                    if (noOfSlices <= 0) {
                        board.setMode(4);
                    }
                    Toolkit.getDefaultToolkit().beep();
                    showWarning("Unable to save this file.", false);
                    return false;
                } else {
                    boardFile.write(board);
                }

                // On success the file moves to the top of the recent list, the status shows
                // getTimeStamp, and the unsaved flag is cleared.
                this.addRecentFile(currentFile);
                this.showMessage("File Saved.   " + this.getTimeStamp(), false);
                this.setUnsavedChanges(false);
                return true;
            } // end try
            catch (final Exception e) {
                AppContext.log.warning("IO error in saving: " + e.getMessage());
                showWarning("Error 187. File Not Saved. There is something wrong with your file.", true);
                return false;
            }
        } // end else

    } // end save

    public final boolean makeBrxFile() {
        String message = "";
        // Preconditions, checked in order: a board is loaded, no unsaved changes,
        // AppContext.isAllowed("1"), a current file that is not .brx, and a board mode of 0 or
        // below. Each failure except the license check shows a warning dialog and returns false.
        if (board == null) {
            message = "You need to have a board loaded";
            showWarning(message, true);
            return false;
        } else if (this.unsavedChanges) {
            message = "You need to save your board before making a BRX file";
            showWarning(message, true);
            return false;
        }

        String password;
        String boardsDir = Preferences.userNodeForPackage(this.getClass()).get("boardsDir", null);

        if (boardsDir == null) {
            boardsDir = System.getProperty("user.dir");
        }

        if (!AppContext.isAllowed("1")) {
            return false;
        }

        if (currentFile == null) {
            message = "You need to save your board to a file before making a BRX file";
            showWarning(message, true);
            return false;
        } else if ("brx".equals(ExtensionFileFilter.getExtension(currentFile))) {
            message = "You can't make a BRX from a BRX file";
            showWarning(message, true);
            return false;
        } else {
            boardTabs.getBoardInfoView().applyTextFields();
            boardTabs.getMachineParametersView().applyChanges(false);
            board.setCurveType(drawingCanvas.getUnits());

            board.setEnabled(showOriginalBoardItem.isSelected());

            int prevMode = 0;
            prevMode = board.getMode();
            if (prevMode > 0) {
                // already a brx file
                message = "You can't make a BRX from a BRX file";
                showWarning(message, true);
                return false;
            }

            // A cancelled or empty password stops here. The entered text is trimmed, lowercased
            // and given a fixed suffix before it reaches writeBrx.
            if ((password = JOptionPane.showInputDialog(AppContext.mainFrame, "Give a password", "Create BRX", JOptionPane.WARNING_MESSAGE)) == null || password.length() == 0) {
                return false;
            }

            password = password.trim().toLowerCase() + "BRX_PASSWORD_SALT";

            try {
                // temporarily setting to brx (must reset at the end!!!)
                board.setMode(4);
                String brxFilePath = currentFile.getPath();
                // The extension is swapped: "/b/fish.brd" is cut to "/b/fish." and becomes
                // "/b/fish.brx", next to the source file.
                final int x = brxFilePath.lastIndexOf('.');
                if (x > 0) {
                    brxFilePath = brxFilePath.substring(0, x + 1);
                }
                brxFilePath = brxFilePath + "brx";
                File brxFile = new File(brxFilePath);

                BoardFileCodec.writeBrx(board, brxFile, password);

                this.showMessage(".brx file Saved.   " + this.getTimeStamp(), false);
                JOptionPane.showMessageDialog(this, "<html><center>.brx file created as:<br><br><font color=\"blue\">" + brxFile.getPath() + "</center></html>", "Making .brx file", JOptionPane.INFORMATION_MESSAGE);

            } // end try
            catch (final IOException e) {
                AppContext.log.warning("IO error in making brx file: " + e.getMessage());
                showWarning("IO Error. Unable to make brx file.", true);
                return false;
            } finally {
                // returning board to it's previous state
                board.setMode(prevMode);
            }
        } // end else

        return true;
    } // end makeBrxFile

    public final boolean saveAs() {
        // After the license check, no board returns true and a locked board, with mode above 0,
        // returns false without asking for a file.
        if (checkSaveLicense()) {
            return false;
        }

        if (board == null) {
            return true;
        }

        if (board.getMode() > 0) {
            return false;
        }

        final BoardFormat format = new AkuShaperFormat();

        // The chooser is seeded with the current file converted to the program's own format, or
        // nothing when there is no current file.
        final DocumentFile boardFile = AppContext.chooseBoardToSave(currentFile == null ? null : format.toFormatFile(currentFile));

        if (boardFile == null) {
            return false;
        } // end if

        try {
            if (boardFile.file.exists()) {
                Object[] options = {"Yes", "No"};

                int n = JOptionPane.showOptionDialog(null, "The board already exists. Overwrite?", "Board Exists", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

                // Anything but "Yes" (0) returns true without writing anything.
                if (n != 0) {
                    return true;
                }
            } // end if

            // set it to be the volume current board type - cm, inches, etc
            board.setCurveType(drawingCanvas.getUnits());

            board.setEnabled(showOriginalBoardItem.isSelected());

            final BoardWriter writer;
            // A format with no writer throws, and the catch below turns that into the same warning
            // as a write error.
            if ((writer = boardFile.getLoader().createWriter()) == null) {
                throw new Exception("Writing to " + boardFile.getLoader().getFilterDescription() + " not supported");
            }
            boardFile.write(board);

            File newFile = boardFile.file;
            // addRecentFile runs here and again inside applyFile; the second call finds the file
            // at index 0 and keeps the order. applyFile also makes the new file the target of
            // later saves and clears the title suffix.
            this.addRecentFile(newFile);
            this.applyFile(new DocumentFile(newFile), "");
            this.showMessage("File Saved as  " + this.getFileName() + "   " + this.getTimeStamp(), false);
            this.setUnsavedChanges(false);
            this.updateTitle();

            return true;

        } // end try
        catch (final Exception e) {
            AppContext.log.warning("IO error in saving: " + e.getMessage());
            e.printStackTrace();
            showWarning("Error 187. File Not Saved. There is something wrong with your file.", true);
            return false;
        } // end catch

    } // end saveAs

    /**
     * Exports the outline (0), the profile (1) or the current slice (other) to a file.
     */
    public final boolean exportPart(int action) throws IOException {

        // Returns true with no board, and false when the chooser or the overwrite prompt is
        // declined.
        if (board == null) {
            return true;
        } // end if

        // The parts folder is shared with importPart through the partsDir preference and field.
        String directory = Preferences.userNodeForPackage(getClass()).get("partsDir", null);
        if (directory == null) {
            directory = partsDir;
        }

        final JFileChooser fileChooser;
        if (directory != null) {
            fileChooser = new JFileChooser(directory);
        } // end if
        else {
            fileChooser = new JFileChooser();
        } // end else

        final String exts;
        final String title;
        if (action == 0) // outline
        {
            exts = "Outline Files (*.otl)";
            title = "otl";
        } // end if
        else if (action == 1) // profile
        {
            exts = "Profile Files (*.pro)";
            title = "pro";
        } // end if
        else // center curves
        {
            exts = "Slice Files (*.slc)";
            title = "slc";
        } // end else

        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(exts, title));

        if (fileChooser.showDialog(this, "Export") == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            partsDir = file.getParent();
            Preferences.userNodeForPackage(getClass()).put("partsDir", partsDir);

            if (file.exists()) {
                Object[] options = {"Yes", "No"};

                int n = JOptionPane.showOptionDialog(null, "The file already exists. Overwrite?", "File Exists", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

                // A closed prompt returns -1, which matches neither branch, so the export goes on
                // and overwrites the file.
                if (n == 0) {
                    showMessage("You choose yes");
                } else if (n == 1) {
                    showWarning("You choose no");
                    return false;
                }
            } // end if

            final boolean found = title.equals(ExtensionFileFilter.getExtension(file));

            // A name without the matching extension gets it appended to its canonical path: "nose"
            // becomes "nose.otl", and "nose.txt" becomes "nose.txt.otl".
            if (!found) // append the extension
            {
                file = new File(file.getCanonicalPath() + "." + title);
            } // end if

            if (action == 0) // outline
            {
                // Outline export writes the board's profile curve, profile export writes the
                // waterline and keel curves, and any other action writes the slice currently shown
                // in the slices view.
                BoardFileCodec.writeOutline(board.getProfileCurve(), file);
            } // end if
            else if (action == 1) // profile
            {
                BoardFileCodec.writeProfile(board.buildWaterlineCurve(), board.getKeelCurve(), file);
            } // end if
            else // center curves
            {
                BoardFileCodec.writeSlice(boardTabs.getSlicesView().getCurrentSlice(), file);
            } // end else

            showMessage("File Saved");
        } else {
            return false;
        }

        return true;
    }

    /**
     * Imports an outline (0), a profile (1) or a slice (other) from a file.
     */
    public final boolean importPart(int action) throws IOException, BadBoardException {
        // Returns true with no board and false when the chooser is declined. The PreviewPanel
        // accessory is given the same action code.
        if (this.board == null) {
            return true;
        } // end if

        String directory = Preferences.userNodeForPackage(getClass()).get("partsDir", null);
        if (directory == null) {
            directory = partsDir;
        }

        final JFileChooser fileChooser;
        if (directory != null) {
            fileChooser = new JFileChooser(directory);
        } // end if
        else {
            fileChooser = new JFileChooser();
        } // end else

        final String exts;
        final String title;
        if (action == 0) // outline
        {
            exts = "Outline Files (*.otl)";
            title = "otl";
        } // end if
        else if (action == 1) // profile
        {
            exts = "Profile Files (*.pro)";
            title = "pro";
        } // end if
        else // center curves
        {
            exts = "Slice Files (*.slc)";
            title = "slc";
        } // end else

        fileChooser.setAccessory(new PreviewPanel(this, fileChooser, action));
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(exts, title));

        if (fileChooser.showDialog(
                this, "Import") == JFileChooser.APPROVE_OPTION) {

            File file = fileChooser.getSelectedFile();
            partsDir = file.getParent();
            Preferences.userNodeForPackage(getClass()).put("partsDir", partsDir);

            if (action == 0) // outline
            {
                // The old curve is read first and, once the new one is set, pushed onto the
                // outline view's helper store.
                final Spline oldOutline = board.getProfileCurve();
                final Spline newOutline;

                // readOutline is given the board length. A null result leaves the board and the
                // unsaved flag untouched.
                if ((newOutline = BoardFileCodec.readOutline(file, board.getBoardLength())) != null) {
                    board.setProfileCurve(newOutline);
                    board.recomputeSlices();
                    boardTabs.getOutlineView().getHelper().push(oldOutline);
                    setUnsavedChanges(true);
                }

            } // end if
            else if (action == 1) // profile
            {
                final Spline oldWaterline = board.buildWaterlineCurve();
                final Spline oldKeel = board.getKeelCurve();
                final Spline[] newCurves;

                if ((newCurves = BoardFileCodec.readProfiles(file, board.getBoardLength())) != null) {
                    // Both curves are required. If either is missing, the board and the unsaved
                    // flag stay as they were.
                    if (newCurves[0] == null || newCurves[1] == null) {
                    } // end if
                    else {
                        board.setWaterlineCurve(newCurves[0]);
                        board.setKeelCurve(newCurves[1]);
                        final HullPanel profileView = boardTabs.getTopView();
                        profileView.getLeftStore().push(oldWaterline);
                        profileView.getRightStore().push(oldKeel);
                        setUnsavedChanges(true);
                    } // end else
                } // end if
            } // end if
            else // center curves
            {
                Station slice;

                // The slice is not added here. It is kept in pendingSlice, and the modal import
                // dialog built by buildSliceDialog(true) asks for its x-coordinate, blocking until
                // it closes.
                if ((slice = BoardFileCodec.readSliceFile(file)) != null) {
                    this.pendingSlice = slice;
                    buildSliceDialog(true);
                    importSliceDialog.setVisible(true);
                } // end if
            } // end else

            // These refreshes run after every approved import, including one that changed nothing.
            board.computeMaxDifference();
            drawingCanvas.refreshValues();
            this.showMessage("Import Complete");

        } // end if
        else {
            return false;
        }

        return true;

    } // end importPart()

    /**
     * Loads an outline (0) or profile (1) image.
     */
    public final boolean importImage(int action) throws IOException {
        // Any action other than 0 or 1 returns false before a chooser appears.
        String directory = Preferences.userNodeForPackage(getClass()).get("imageDir", null);
        if (directory == null) {
            directory = imageDir;
        }

        final JFileChooser fileChooser;
        if (directory != null) {
            fileChooser = new JFileChooser(directory);
        } // end if
        else {
            fileChooser = new JFileChooser();
        } // end else

        final String exts;

        if (action == 0) // outline
        {
            exts = "Images of Outlines (*.jpg, *.png, *.gif, *.tif)";
        } // end if
        else if (action == 1) // profile
        {
            exts = "Images of Profiles (*.jpg, *.png, *.gif, *.tif)";
        } else {
            return false;
        } // end else

        fileChooser.setAccessory(new FilePreviewComponent(fileChooser));
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter(exts, ExtensionFileFilter.imageExtensions));

        if (fileChooser.showDialog(this, "OK") == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            imageDir = file.getParent();
            Preferences.userNodeForPackage(getClass()).put("imageDir", imageDir);
            String filename = file.getCanonicalPath();
            BufferedImage image;

            // ImageIO.read returns null when no installed reader understands the file, which leads
            // to the warning branch.
            if ((image = ImageIO.read(new File(filename))) != null) {
                if (action == 0 && image != null) {
                    outlineImage = new ViewTransform(image);
                }

                if (action == 1 && image != null) {
                    profileImage = new ViewTransform(image);
                }

                // Listeners are told of the new image, and Show Image Board is checked. The status
                // text and dialog then explain how to set the tail and nose on the image.
                changeSupport.firePropertyChange("imageBoardChanged", null, null);
                showImageBoardItem.setSelected(true);

                showMessage("To Set Tail: hold \"t\" and click; To Set Nose: hold \"n\" and click");

                JOptionPane.showMessageDialog(this, "To Set Tail: hold \"t\" and click on tail of the image\nTo Set Nose: hold \"n\" and click on nose of the image", "Setting Image", JOptionPane.INFORMATION_MESSAGE);
            }
            else{
                showWarning("Unable to load image " + filename, true);
                return false;
            }


        } // end if
        else {
            return false;
        }
        return true;
    }

    public final void reloadCurrentFile() {
        // Hands the current board and file to loadBoard, which writes a PDF sheet. With no board
        // nothing is written.
        loadBoard(board, currentFile);
    }

    /**
     * Writes a PDF sheet of the given board, optionally with a logo.
     */
    @Override
    public final void loadBoard(HullModel hull, File file) {
        // The suggested PDF name comes from a .brd or .brx file by cutting four characters:
        // "fish.brd" gives "fish.pdf". Other or missing files leave the name empty.
        String pdfFileName = "";
        if (file != null && ("brd".equals(ExtensionFileFilter.getExtension(file)) || "brx".equals(ExtensionFileFilter.getExtension(file)))) {
            final String brdBaseFileName = file.getName();
            pdfFileName = brdBaseFileName.substring(0, brdBaseFileName.length() - 4);
            pdfFileName += ".pdf";
        }

        final HullModel hullToPrint = hull;
        final ShaperFrame2 shaperFrame = this;

        if (hullToPrint != null) {
            final Image image;
            // The logo question comes before the PDF chooser. Declining it passes a null image to
            // writePdf.
            image = shaperFrame.chooseLogo();

            // choose a file
            final File pdfFile;

            if ((pdfFile = shaperFrame.choosePdfFile(pdfFileName)) != null) {
                final ShapeSheet printer = new ShapeSheet(hullToPrint, file == null ? null : file.getName());
                try {
                    printer.writePdf(hullToPrint, pdfFile, image);
                } catch (BadSliceException ex) {
                    AppContext.log.warning("Unable to write pdf file: " + ex.getMessage());
                    showWarning("Unable to write pdf file");
                }
            }
        }
    }

    public final void printBoard(boolean forceLandscape) {
        // The system print dialog decides whether anything is printed. A PrinterException shows
        // its text in a dialog and is logged.
        final ShapeSheet printer = new ShapeSheet(this, forceLandscape);

        final PrinterJob printJob;

        final PageFormat pageFormat = (printJob = PrinterJob.getPrinterJob()).defaultPage();
        if (forceLandscape) {
            pageFormat.setOrientation(PageFormat.LANDSCAPE);
        }
        printJob.setPrintable(printer, pageFormat);

        if (printJob.printDialog()) {
            try {
                printJob.print();
            } // end try
            catch (PrinterException pe) {
                JOptionPane.showMessageDialog(this, pe.toString(), "PrinterException", JOptionPane.ERROR_MESSAGE);
                AppContext.log.info("Couldn't print: " + pe.getMessage());
            } // end catch
        }

    }

    @Override
    public final void setPoints(List files) {
        // Prints each given board file after one shared print dialog. "Printing 3 files" or
        // "Printing 1 file" is shown first, then each file is read, wrapped in a ShapeSheet, and
        // printed as its own job. A file that fails has its trace printed and is skipped.
        final PrinterJob printJob = PrinterJob.getPrinterJob();

        if (!printJob.printDialog()) {
            return;
        }

        String text = "Printing " + files.size() + (files.size() > 1 ? " files" : " file");
        showMessage(text);

        for (File file : (List<File>) files) {
            final PageFormat pageFormat = printJob.defaultPage();
            try {
                final HullModel wrapper = BoardReader2.openBoard(file);
                final ShapeSheet printer = new ShapeSheet(wrapper, file.getName());
                printJob.setPrintable(printer, pageFormat);
                printJob.print();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    private File choosePdfFile(final String fileName) {
        // Returns the file to write, or null when the chooser or the overwrite prompt is declined.
        // The status line already reports the PDF as written before loadBoard writes it.
        File selectedFile = null;
        String directory = Preferences.userNodeForPackage(getClass()).get("pdfDir", null);
        if (directory == null) {
            directory = pdfDir;
        }

        final JFileChooser fileChooser;
        if (directory != null) {
            fileChooser = new JFileChooser(directory);
        } // end if
        else {
            fileChooser = new JFileChooser();
        } // end else

        fileChooser.setSelectedFile(new File(fileName));
        fileChooser.setDialogTitle("Save your PDF file.");
        fileChooser.addChoosableFileFilter(new ExtensionFileFilter("PDF Files (*.pdf)", "pdf"));

        if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            selectedFile = file;

            pdfDir = file.getParent();
            Preferences.userNodeForPackage(getClass()).put("pdfDir", pdfDir);

            if (file.exists()) {
                Object[] options = {"Yes", "No"};

                int n = JOptionPane.showOptionDialog(null, "The file already exists. Overwrite?", "File Exists", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

                // Only "No" (1) stops. "Yes" and a closed prompt both keep the file.
                if (n == 1) {
                    // don't overwrite
                    return null;
                } else {
                    try {
                        showMessage("Nice work. PDF file written to: " + file.getCanonicalPath());
                    } catch (IOException ex) {
                        showWarning("Unable to write pdf file");
                    }
                }
            }

            // add the file extension, if it hasn't been added
            final String possibleExtenstion = ExtensionFileFilter.getExtension(file);

            // A name without .pdf gets it appended under its canonical path: "fish" becomes
            // "fish.pdf".
            if (possibleExtenstion == null || !possibleExtenstion.equals("pdf")) {
                try {
                    selectedFile = new File(file.getCanonicalPath() + ".pdf");
                    showMessage("Nice work. PDF file written to: " + selectedFile.getCanonicalPath());
                } catch (IOException ex) {
                    showWarning("Unable to write pdf file");
                }

            } // end if
        } else {
            selectedFile = null;
        }

        return selectedFile;
    }

    public final void setUnsavedChanges(final boolean unsavedChanges) {
        // With no board the flag is forced to false. The title is rebuilt on every call.
        if (board == null) {
            this.unsavedChanges = false;
        } else {
            this.unsavedChanges = unsavedChanges;
        }

        updateTitle();
    } // end setUnsavedChanges(boolean unsavedChanges)

    public final boolean isFitOnLoad() {
        return fitOnLoad;
    }

    private boolean confirmDiscardChanges() {
        // Returns true when nothing is pending. Otherwise "Save" (0) returns the result of save(),
        // "Discard" (1) returns true, and "Cancel" (2) or closing the prompt (-1) returns false.
        int n = -1;
        if (unsavedChanges) {
            Object[] options = {"Save", "Discard", "Cancel"};

            if ((n = JOptionPane.showOptionDialog(null, "Do you want to save your board?", "Save your Board?", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0])) == 0) {
                return save();
            } else if (n != 1) {
                // cancelled means false
                return false;
            }
            // user selected discard means true
        }
        return true;
    } // end confirmDiscardChanges()

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * Asks for a logo image; returns null if none was chosen.
     */
    private Image chooseLogo() {
        // ask if the they want to load a logo
        Object[] options = {"Yes", "No"};

        // Only "Yes" opens the chooser. The folder is stored under logoDir and also replaces
        // imageDir, and the full path is stored under logoFile. An IOException from the canonical
        // path shows a warning and returns null.
        int n = JOptionPane.showOptionDialog(null, "Do you want to add your Logo?", "Add your Logo?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

        if (n == 0) {
            try {
                String directory = Preferences.userNodeForPackage(getClass()).get("logoDir", null);
                if (directory == null) {
                    directory = imageDir;
                }

                final JFileChooser fileChooser;
                if (directory != null) {
                    fileChooser = new JFileChooser(directory);
                } // end if
                else {
                    fileChooser = new JFileChooser();
                } // end else

                final String exts = "Logo Images (*.jpg, *.png, *.gif, *.tif)";

                fileChooser.setAccessory(new FilePreviewComponent(fileChooser));
                fileChooser.addChoosableFileFilter(new ExtensionFileFilter(exts, ExtensionFileFilter.imageExtensions));

                if (fileChooser.showDialog(this, "OK") == JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    imageDir = file.getParent();
                    Preferences.userNodeForPackage(getClass()).put("logoDir", imageDir);
                    String filename = file.getCanonicalPath();

                    Preferences.userNodeForPackage(this.getClass()).put("logoFile", filename);
                    return (new ImageIcon(filename)).getImage();

                } // end if
                else {
                    return null;
                }

            } // end try
            catch (IOException ioe) {
                AppContext.log.warning("IO error in loading logo: " + ioe.getMessage());
                showWarning("Error 188. Couldn't load image file.", true);
            }
        }

        return null;

    } // end chooseLogo()

    public static String getTimeStamp() {
        // 12-hour clock, hour unpadded, minutes and seconds padded to two digits: 14:05:09 gives
        // "2:05:09 PM", and 00:03:07 gives "12:03:07 AM" because hour 0 maps to 12.
        String tS = "";
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        int amPm = now.get(Calendar.AM_PM);
        String hourS = null;
        String minuteS = null;
        String secondS = null;
        String amPmString = amPm == 0 ? "AM" : "PM";

        if (hour == 0) {
            hourS = "12";
        } else {
            hourS = new StringBuilder().append(hour).toString();
        }

        if (minute <= 9) {
            minuteS = new StringBuilder().append("0").append(minute).toString();
        } else {
            minuteS = new StringBuilder().append(minute).toString();
        }

        if (second <= 9) {
            secondS = new StringBuilder().append("0").append(second).toString();
        } else {
            secondS = new StringBuilder().append(second).toString();
        }

        tS = hourS + ":" + minuteS + ":" + secondS + " " + amPmString;

        return tS;
    }

    @Override
    public final File getFile() {
        return currentFile;
    }

    @Override
    public final String getFileName() {
        return currentFile == null ? null : currentFile.getName();
    }

    @Override
    public void setSize(Dimension dimension) {
        // Routes to setSize(int, int), so both overloads resize the auxiliary windows.
        setSize(dimension.width, dimension.height);
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // Auxiliary windows take 95 percent of the frame width, truncated: a 1366 pixel frame
        // gives 1297, so the production window becomes 1297 by 400 and the board manager 1297 by
        // 600, each centered on this frame.
        int adjustment = (int) ((float) getWidth() * 0.95);

        if (AppContext.isAllowed("14")) {
            productionWindow.setSize(adjustment, 400);
            productionWindow.setLocationRelativeTo(this);
        }

        if (AppContext.isAllowed("5")) {
            boardManager.setSize(adjustment, 600);
            boardManager.setLocationRelativeTo(this);
        }
    }

    private void applyFile(DocumentFile file, String newTitle) {
        // Makes file the target of later saves: boardFile and currentFile change together, and
        // null clears both. A non-null file moves to the top of the recent list, and the title
        // and, when allowed, the board manager's list are refreshed.
        boardFile = file;
        titleSuffix = newTitle;

        if (file != null) {
            currentFile = file.file;
            if (currentFile != null) {
                addRecentFile(currentFile);
            }
        } // end if
        else {
            currentFile = null;
        } // end else

        updateTitle();

        if (AppContext.isAllowed("5")) {
            boardManager.reloadBoards();
        }
    }

    /**
     * @return A user preferences instance associated with the ShaperFrame2 package
     */
    public final Preferences getPreferences() {
        return Preferences.userNodeForPackage(this.getClass());
    }

    private static JButton styleButton(JButton button) {
        // Empty five-pixel border and no opaque fill. resetToNormal returns buttons to this
        // non-opaque look.
        button.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        button.setOpaque(false);
        return button;
    }

    private static JRadioButton styleRadioButton(JRadioButton button) {
        button.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        button.setOpaque(false);
        return button;
    }

    public static void main(String[] command) {
        // anti-aliased text
        System.setProperty("swing.aatext", "true");

        String path = null;

        // Arguments: the first is the board path, except for "-open <path>", where the second is
        // used. A lone "-open" is taken as the path itself.
        if (command.length > 0) {
            for (int i = 0; i < command.length; i++) {
                AppContext.log.info("args[" + i + "] = " + command[i]);
            }

            path = command[0];

            if (command.length > 1 && path.equals("-open")) {
                path = command[1];
            }
        } // end if

        // The frame is built and the file opened before the frame is maximized and before
        // StartupTask is queued on the event thread.
        final ShaperFrame2 creator = new ShaperFrame2();

        if (path != null) {
            AppContext.log.info("Opening " + path);
            Object o = null;
            creator.openFile2(new File(path));
        }

        Properties properties = new Properties();

        try {
            properties.put("programversion", MathUtil.getVersion());
            properties.put("username", System.getProperty("user.name"));
            properties.put("userdir", System.getProperty("user.dir"));
            properties.put("userhome", System.getProperty("user.home"));
            properties.put("osname", System.getProperty("os.name"));
            properties.put("osarch", System.getProperty("os.arch"));
            properties.put("osversion", System.getProperty("os.version"));
            properties.put("machValid", "0");

        } // end try
        catch (final SecurityException sd) {
            // A SecurityException drops the whole property set, so no reporter thread starts.
            AppContext.log.info("Security exception");
            properties = null;

        } // end catch

        creator.setMinimumSize(new Dimension(0, 0));

        creator.setExtendedState(creator.getExtendedState() | Frame.MAXIMIZED_BOTH);

        isDefaultLookAndFeelDecorated();
        EventQueue.invokeLater(new StartupTask(creator));

        if (properties != null) {
            // The collected properties go to a PropertiesReporter run on its own thread, so main
            // returns without waiting for it.
            final PropertiesReporter propertyReporter = new PropertiesReporter(properties);
            final Thread propertyThread = new Thread(propertyReporter);
            propertyThread.setPriority(Thread.NORM_PRIORITY);
            propertyThread.start();

        } // end if

    } // end main( String[] command )

    public final void applyRenderingHints(Graphics2D g2d) {
        // Leaves the Graphics2D untouched when High Quality Rendering is off, so callers keep
        // whatever hints it already had.
        if (highQualityItem.isSelected()) {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        }
    }

    public final LicenseInfo getSliceRenderer() {
        return boardTabs.getMachineParametersView().createMachineFileWriter();
    }

    public static Color getToggleOnColor() {
        return toggleOnColor;
    }

    /**
     * Static accessors give other classes access to this frame's private buttons and radios.
     */
    public static JButton getZoomBoxButton(final ShaperFrame2 fab) {
        return fab.zoomBoxButton;
    }

    public static JButton getAddPointButton(final ShaperFrame2 fab) {
        return fab.addPointButton;
    }

    public static JButton getAddGuideButton(final ShaperFrame2 fab) {
        return fab.addGuideButton;
    }

    public static JButton getNRockerButton(final ShaperFrame2 fab) {
        return fab.nRockerButton;
    }

    public static JButton getTRockerButton(final ShaperFrame2 fab) {
        return fab.tRockerButton;
    }

    public static JRadioButton getFeetRadio(final ShaperFrame2 shaperFrame) {
        return shaperFrame.feetRadio;
    }

    public static JRadioButton getCmRadio(final ShaperFrame2 shaperFrame) {
        return shaperFrame.cmRadio;
    }

    public static JRadioButton getMmRadio(final ShaperFrame2 shaperFrame) {
        return shaperFrame.mmRadio;
    }

    public static JRadioButton getFeetDecimalRadio(final ShaperFrame2 shaperFrame) {
        return shaperFrame.feetDecimalRadio;
    }

    public static JRadioButton getFeetMmRadio(final ShaperFrame2 shaperFrame) {
        return shaperFrame.feetMmRadio;
    }

    public static void showAddSliceDialog(final ShaperFrame2 parameter) {
        // A fresh add-slice dialog is built on each call. Being modal, setVisible blocks until it
        // closes.
        parameter.buildSliceDialog(false);
        parameter.addSliceDialog.setVisible(true);
    }

    public static void showMoveSliceDialog(final ShaperFrame2 creator) {
        // The move dialog is built once and then reused until a unit change disposes it, so its
        // fields follow the current units.
        if (creator.moveSliceDialog == null) {

            // create a popup that asks for the slice
            creator.moveSliceDialog = new JDialog((Frame) null, true);
            creator.moveSliceDialog.setTitle("Move Slice?");
            creator.moveSliceDialog.getContentPane().setLayout(new BorderLayout());
            creator.moveSliceDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

            final JPanel panel1 = new JPanel();
            final JPanel panel2 = new JPanel();
            panel1.setLayout(new FlowLayout());
            panel2.setLayout(new FlowLayout());

            final JLabel prompt = new JLabel("New X-coordinate?", SwingConstants.CENTER);
            final JTextField feet = new JTextField(2);
            final JTextField inches = new JTextField(4);
            final JTextField mm = new JTextField(6);

            mm.setBackground(Color.YELLOW);

            // Units are read only when the dialog is first built. The field layout matches
            // buildSliceDialog.
            if (creator.drawingCanvas.getUnits() == UnitSystem.FT_IN || creator.drawingCanvas.getUnits() == UnitSystem.FT_IN_DEC) {
                JLabel ft = new JLabel("ft");
                JLabel in = new JLabel("in");
                panel1.add(feet);
                panel1.add(ft);
                panel1.add(inches);
                panel1.add(in);
                feet.addActionListener(new MoveSliceByXYAction(creator, feet, inches));
                inches.addActionListener(new MoveSliceNoRepaintAction(creator, feet, inches));
            } else if (creator.drawingCanvas.getUnits() == UnitSystem.MM || creator.drawingCanvas.getUnits() == UnitSystem.FT_MM) {
                JLabel mmLabel = new JLabel("mm");
                panel1.add(mm);
                panel1.add(mmLabel);
                mm.addActionListener(new MoveSliceMMAction(creator, mm));
            } else {
                JLabel cm = new JLabel("cm");
                panel1.add(mm);
                panel1.add(cm);
                mm.addActionListener(new MoveSliceCMAction(creator, mm));
            }

            final JButton okButton = new JButton("Ok");
            okButton.addActionListener(new MoveSliceByUnitAction(creator, feet, inches, mm));

            final JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(new HideSlicePanelAction(creator));

            panel2.add(okButton);
            panel2.add(cancelButton);

            creator.moveSliceDialog.getContentPane().add(BorderLayout.NORTH, prompt);
            creator.moveSliceDialog.getContentPane().add(BorderLayout.CENTER, panel1);
            creator.moveSliceDialog.getContentPane().add(BorderLayout.SOUTH, panel2);

            // Placed like the slice dialogs, at one fifteenth of the screen width and two fifths
            // of its height.
            final Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            final int x = (d.width / 15);
            final int y = (2 * d.height / 5);
            creator.moveSliceDialog.hide();
            creator.moveSliceDialog.setLocation(x, y);
            creator.moveSliceDialog.pack();
            creator.moveSliceDialog.validate();
        } // end if

        // Hidden on close rather than disposed, so the next call shows the same dialog with the
        // same fields.
        creator.moveSliceDialog.show();
    }

    public static void showHelpDialog(final ShaperFrame2 creator) {
        // Shows a modal feedback dialog centered on the frame; the call returns once it closes.
        System.err.println("show help dialog");
        final FeedbackDialog feedbackDialog = new FeedbackDialog();
        feedbackDialog.setLocationRelativeTo(creator);
        feedbackDialog.setModal(true);
        feedbackDialog.setVisible(true);
    }

    public static void showAboutDialog(final ShaperFrame2 creator) {
        // Opens the log viewer centered on the frame and then loads the log into it.
        final LogViewerDialog logViewerDialog = new LogViewerDialog();
        logViewerDialog.setLocationRelativeTo(creator);
        logViewerDialog.setVisible(true);
        logViewerDialog.loadLog();
    }
}
