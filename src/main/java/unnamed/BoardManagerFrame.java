/*
 * Lists board files from a managed directory in a sortable, filterable table, and lets the user
 * open, edit, delete, print, log and export them. A BoardLibrary built from the host holds the
 * directory, filter and entries; the frame reads it to fill the table and passes user changes back
 * to it. Listener classes get the frame and use its package-visible fields and methods, so the
 * table, filter field and library are shared between them. Table refreshes go through
 * reloadBoards, which rescans, or loadBoards, which only refilters.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;

public final class BoardManagerFrame extends JFrame
{
    /**
     * Source of entries, directory and filter settings; actions reach it directly through this
     * package-visible field.
     */
    BoardLibrary  library;
    /**
     * Its text is the filter applied on every reload, so a rescan keeps what the user has typed.
     */
    JTextField    filterField;
    /**
     * Shows the managed path or "(Not set)"; BrowseDirectoryAction also uses its text as the
     * chooser's starting path.
     */
    JLabel        directoryLabel;
    JCheckBox     includeSubfolders;
    BoardTable    boardTable;
    private JSplitPane     splitPane;
    /**
     * Sits below the table in the split pane.
     */
    FileLocationPanel detailPanel;
    /**
     * These three are assigned only when editBoardInfo builds a dialog, and SaveBoardInfoAction
     * reads them later, so they refer to the fields of the most recent edit dialog and are null
     * until one has been opened.
     */
    AutoCompleteField shaperField;
    AutoCompleteField riderField;
    AutoCompleteField modelField;
    StatusPanel   statusBar;

    /**
     * Constructor
     */
    public BoardManagerFrame(final EditorHost host)
    {
        super();
        library = new BoardLibrary(host);
        // When the "newBoardSet" setting changes, ModelRefreshListener is told, and it receives
        // both this frame and the host.
        host.getSettings().addPropertyChangeListener("newBoardSet", new ModelRefreshListener(this, host));
        setLayout(new BorderLayout());

        this.setTitle("Aku Shaper Board Manager");

        //Outermost panel
        final JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        //North panel -- this contains the filter text
        JPanel northPanel = new JPanel();
        northPanel.setLayout(new FlowLayout());
        JPanel filterPanel = new JPanel();
        final JLabel filterLabel = new JLabel();
        filterLabel.setText("Filter");
        filterField = new JTextField(20);
        // Each typed key refilters the current entries without rescanning the directory.
        filterField.addKeyListener(new FilterKeyListener(this));
        filterPanel.setLayout(new FlowLayout());
        filterPanel.add(filterLabel);
        filterPanel.add(filterField);
        northPanel.add(filterPanel);
        JPanel refreshPanel = new JPanel();
        JButton refreshButton = new JButton("Refresh");
        refreshPanel.add(refreshButton);
        refreshButton.addActionListener(new RefreshAction(this));
        northPanel.add(refreshPanel);
        mainPanel.add(northPanel, BorderLayout.NORTH);

        //Center panel -- this contains the board table
        detailPanel = new FileLocationPanel();
        JPanel centerPanel = new JPanel();
        JScrollPane scroll = new JScrollPane();
        boardTable = new BoardTable();
        // Several rows may be selected so the multiple-selection menu and its actions can work on
        // a batch.
        boardTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        boardTable.addMouseListener(new TableMouseHandler(this));
        boardTable.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
        scroll.setViewportView(boardTable);
        centerPanel.setLayout(new BorderLayout());
        centerPanel.add(scroll, BorderLayout.CENTER);
        // Table on top, detail panel underneath.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, centerPanel, detailPanel);
        splitPane.setOneTouchExpandable(true);
        // A proportional divider location is computed from the pane's current size, which is zero
        // before pack, so the call after pack is what sets the real half-and-half split.
        splitPane.setDividerLocation(0.4);
        mainPanel.add(splitPane, BorderLayout.CENTER);

        //South panel
        JPanel southPanel = new JPanel();
        statusBar = new StatusPanel();
        JPanel browsePanel = new JPanel();
        JLabel directoryTextLabel = new JLabel();
        directoryTextLabel.setText("Directory to search:");
        JButton browseButton = new JButton();
        browseButton.setText("Browse");
        browseButton.addActionListener(new BrowseDirectoryAction(this));
        directoryLabel = new JLabel();
        includeSubfolders = new JCheckBox("Include subfolders?");
        // Starts from the library's stored setting so the checkbox matches the scan that
        // reloadBoards will run.
        includeSubfolders.setSelected(library.isIncludeSubfolders());
        includeSubfolders.addActionListener(new IncludeSubfoldersAction(this));
        southPanel.setLayout(new BorderLayout());
        browsePanel.setLayout(new FlowLayout());
        browsePanel.add(directoryTextLabel);
        browsePanel.add(directoryLabel);
        browsePanel.add(browseButton);
        browsePanel.add(includeSubfolders);
        southPanel.add(browsePanel, BorderLayout.CENTER);
        southPanel.add(statusBar, BorderLayout.SOUTH);
        mainPanel.add(southPanel, BorderLayout.SOUTH);

        // Add this panel to the frame
        this.add(mainPanel, BorderLayout.CENTER);
        // Must run before the second divider call so the split pane has a size to divide.
        this.pack();
        splitPane.setDividerLocation(0.5);

        final String dirPath = library.getManagedDirPath();
        // A null and an empty path are both shown as "(Not set)".
        if ((dirPath == null ) || dirPath.equals(""))
        {
          directoryLabel.setText("(Not set)");
        }
        else
        {
          directoryLabel.setText(dirPath);
        }
        // Restores the saved filter before the first load so the initial table is filtered the
        // same way.
        filterField.setText(library.getFilter());
        // The constructor ends by scanning the library, so building the frame does file work on
        // the calling thread.
        reloadBoards();
    }

    /**
     * Returns true only for "Yes"; "No", "Cancel" and closing the dialog, which gives
     * CLOSED_OPTION, all return false.
     */
    boolean confirmDelete(final String message)
    {
        final String[] dialogOptions = {"Yes", "No", "Cancel"};
        final int option = JOptionPane.showOptionDialog(this, message, "Confirm delete" , 
                                                        JOptionPane.YES_NO_CANCEL_OPTION, 
                                                        JOptionPane.WARNING_MESSAGE, 
                                                        null, dialogOptions, dialogOptions[0]);
        if (option == JOptionPane.YES_OPTION)
        {
            return true;
        }
        return false;
    }

    /**
     * Used in pairs with showDefaultCursor around slow work; callers restore the default cursor
     * themselves.
     */
    final void showWaitCursor()
    {
        final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        this.setCursor(waitCursor);
    }

    final void showDefaultCursor()
    {
        final Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        this.setCursor(defaultCursor);
    }

    /**
     * Copies each entry's file into a raw List in the same order; an empty array gives an empty
     * list.
     */
    private static List toBoardList(final BoardEntry[] entries)
    {
        final List list = new ArrayList(entries.length);
        for (int i = 0; i < entries.length; i++)
        {
           list.add(entries[i].file);
        }
        return list;        
    }

    /**
     * Passes the board files to the cutter reached through the library's editor and its panel.
     */
    final void makeCuttingFiles(final BoardEntry[] entries)
    {
        final List list = toBoardList(entries);
        library.getEditor().getTabbedPane().getMachineParametersView().makeCuttingFiles(list);
    }

    /**
     * Hands the board files to the editor's setPoints, which is how printing is started from this
     * frame.
     */
    void printBoards(final BoardEntry[] entries)
    {
        final List list = toBoardList(entries);
        library.getEditor().setPoints(list);
    }

    /**
     * withReload false lets batch callers such as SetShaperAction update many boards and reload
     * once at the end; true shows the wait cursor and reloads straight after this single update.
     */
    final void applyBoardInfo(final BoardEntry board, final StringTriple info, final boolean withReload)
    {
        if (withReload)
        {
            showWaitCursor();
        }
        library.updateBoard(board, info);
        if (withReload)
        {
            reloadBoards();
            showDefaultCursor();
        }
    }

    /**
     * Rescans the library, then reapplies the current filter text. The default cursor is restored
     * only when both steps return normally.
     */
    public final void reloadBoards()
    {
        showWaitCursor();
        library.reload();
        loadBoards(filterField.getText());
        showDefaultCursor();
    }

    /**
     * A new model is built on every call. JTable recreates its columns on setModel by default, so
     * renderers and preferred widths have to be set again each time; the width indices expect at
     * least eight columns.
     */
    final void loadBoards(final String filter)
    {
        setStatus("Reloading managed boards");
        final ArrayList boards = library.filterEntries(filter);
        BoardTableModel2 model = new BoardTableModel2(boards);
        final SortableTableModel sortableModel = new SortableTableModel(model, boardTable.getTableHeader());
        if (boardTable.getModel() instanceof SortableTableModel)
            sortableModel.sortKeys.addAll(((SortableTableModel) boardTable.getModel()).sortKeys);
        boardTable.setModel(sortableModel);
        boardTable.setColumnRenderers();
        boardTable.getColumnModel().getColumn(7).setPreferredWidth(160);
        boardTable.getColumnModel().getColumn(3).setPreferredWidth(150);
        boardTable.getColumnModel().getColumn(2).setPreferredWidth(150);
    }

    void setStatus(final String msg)
    {
        statusBar.showStatus(msg);
    }

    /**
     * The view row is converted to a model row because sorting can reorder rows: if the sorted
     * view shows model row 5 first, view row 0 maps to 5. Returns null when nothing is selected.
     */
    final BoardEntry getSelectedBoard()
    {
        BoardEntry entry = null;
        final SortableTableModel model =
               (SortableTableModel) boardTable.getModel();
        if (boardTable.getSelectedRow() >= 0)
        {
            final int row = model.toModelRow(boardTable.getSelectedRow());
            entry = ((BoardTableModel2) model.getDelegate()).getBoard(row);
        }
        return entry;
    }

    /**
     * Entries follow the selected view order; an empty selection gives a zero-length array.
     */
    final BoardEntry[] getSelectedBoards()
    {
        final SortableTableModel model =
              (SortableTableModel) boardTable.getModel();
        final int[] rows = boardTable.getSelectedRows();
        final BoardEntry[] entries = new BoardEntry[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            final int row = rows[i];
            if (row >= 0)
            {
                final int modelRow = model.toModelRow(row);
                entries[i] = ((BoardTableModel2) model.getDelegate()).getBoard(modelRow);
            }
        }
        return entries;
    }

    /**
     * On failure the manager is brought to the front with an error and stays visible; on success
     * it is hidden and the table records the file as last opened.
     */
    final void openBoard(final BoardEntry board)
    {
        if (!library.openBoard(board))
        {
            requestFocus();
            toFront();
            JOptionPane.showMessageDialog(this, "Error opening " + board.file.getName());
            return;
        }
        setVisible(false);
        boardTable.setSelectedFile(board.file);
        statusBar.showStatus("Opened " + board.file.getName());
    }

    /**
     * Builds a new menu on each call, so listeners are bound to this frame afresh every time it is
     * shown.
     */
    final JPopupMenu createMultipleSelectionMenu()
    {
        final JPopupMenu menu = new JPopupMenu();
        final JMenuItem addToLogItem = new JMenuItem("Add to log");
        addToLogItem.addActionListener(new AddToLogAction(this));
        final JMenuItem setShaperItem = new JMenuItem("Set shaper");
        setShaperItem.addActionListener(new SetShaperAction(this));
        final JMenuItem setRiderItem = new JMenuItem("Set rider");
        setRiderItem.addActionListener(new SetRiderAction(this));
        final JMenuItem printItem = new JMenuItem("Print boards");
        printItem.addActionListener(new PrintBoardsAction(this));
        final JMenuItem cuttingItem = new JMenuItem("Make cutting files");
        cuttingItem.addActionListener(new MakeCuttingFilesSelectedAction(this));
        final JMenuItem cuttingAndPrintItem = new JMenuItem("Make cutting and printing files");
        cuttingAndPrintItem.addActionListener(new MakeCuttingAndPrintSelectedAction(this));
        final JMenuItem deleteItem = new JMenuItem("Delete selected");
        deleteItem.addActionListener(new DeleteSelectedAction(this));
        menu.add(addToLogItem);
        menu.add(new JSeparator());
        menu.add(setShaperItem);
        menu.add(setRiderItem);
        menu.add(new JSeparator());
        menu.add(printItem);
        // Cutting items appear only on a machine and when AppContext.isAllowed accepts "15"; the
        // same test is used in the single-selection menu.
        if (MachineDetector.isMachine() && AppContext.isAllowed("15"))
        {
            menu.add(cuttingItem);
            menu.add(cuttingAndPrintItem);
        }
        menu.add(new JSeparator());
        menu.add(deleteItem);
        return menu;
    }

    /**
     * Builds a new menu on each call; Open, Edit, PDF and Print are always shown.
     */
    final JPopupMenu createSingleSelectionMenu()
    {
        final JPopupMenu menu = new JPopupMenu();
        final JMenuItem openItem = new JMenuItem("Open");
        openItem.addActionListener(new OpenSelectedAction(this));
        final JMenuItem addToLogItem = new JMenuItem("Add to log");
        addToLogItem.addActionListener(new ShowDetailsAction(this));
        final JMenuItem editItem = new JMenuItem("Edit board info");
        editItem.addActionListener(new SecondaryAction(this));
        final JMenu exportMenu = new JMenu("Export");
        final JMenuItem sendableItem = exportMenu.add(new JMenuItem("Create sendable .brd file"));
        sendableItem.addActionListener(new TertiaryAction(this));
        final JMenuItem pdfItem = new JMenuItem("Create PDF file");
        pdfItem.addActionListener(new QuaternaryAction(this));
        final JMenuItem printItem = new JMenuItem("Print Board Info");
        printItem.addActionListener(new PrintBoardInfoAction(this));
        final JMenuItem cuttingItem = new JMenuItem("Make cutting files");
        cuttingItem.addActionListener(new MakeCuttingFilesAction(this));
        final JMenuItem cuttingAndPrintItem = new JMenuItem("Make cutting file and print");
        cuttingAndPrintItem.addActionListener(new MakeCuttingAndPrintAction(this));
        final JMenuItem deleteItem = new JMenuItem("Delete");
        deleteItem.addActionListener(new DeleteBoardAction(this));
        // "Add to log" and its separator come first, and only when AppContext.isAllowed accepts
        // "14".
        if (AppContext.isAllowed("14"))
        {
            menu.add(addToLogItem);
            menu.add(new JSeparator());
        }
        menu.add(openItem);
        menu.add(editItem);
        menu.add(exportMenu);
        menu.add(pdfItem);
        menu.add(printItem);
        if (MachineDetector.isMachine() && AppContext.isAllowed("15"))
        {
            menu.add(cuttingItem);
            menu.add(cuttingAndPrintItem);
        }
        menu.add(new JSeparator());
        menu.add(deleteItem);
        return menu;
    }

    /**
     * Reads the board without raising errors; a board that yields no hull is skipped with no
     * message.
     */
    static void addToLog(final BoardEntry entry)
    {
        final HullModel hull = BoardFileCodec.readBoardQuietly(entry.file);
        if (hull != null)
        {
            CutLog.createCut(entry.file, hull);
        }
    }

    /**
     * The dialog is modal, so setVisible(true) at the end blocks until Cancel or OK hides it. The
     * fields are stored on the frame so SaveBoardInfoAction can read their text when OK is
     * pressed; StringTriple(board) supplies the starting shaper, rider and model.
     */
    final void editBoardInfo(final BoardEntry board)
    {
        final SaveBoardInfoAction saveAction = new SaveBoardInfoAction(this, board);
        final StringTriple info = new StringTriple(board);
        final JDialog dialog = new JDialog(this, "Edit board info", true);

        //Button panel
        final JPanel buttonPanel = new JPanel();
        final JButton cancelButton = new JButton("Cancel");
        final JButton okButton = new JButton("Edit board info");
        // Pressing Enter in the dialog triggers the OK button.
        dialog.getRootPane().setDefaultButton(okButton);
        buttonPanel.setLayout(new FlowLayout());
        buttonPanel.add(cancelButton);
        buttonPanel.add(okButton);
        cancelButton.addActionListener(new CloseDialogAction(dialog));
        // ConfirmEditAction hides the dialog before running saveAction, so the save and its reload
        // happen once the modal wait has ended.
        okButton.addActionListener(new ConfirmEditAction(okButton, dialog, saveAction));
        dialog.setLayout(new BorderLayout());

        //Field panel
        final JPanel fieldPanel = new JPanel();
        final JLabel shaperLabel = new JLabel("Shaper");
        final JLabel riderLabel = new JLabel("Rider");
        final JLabel modelLabel = new JLabel("Model");
        shaperField = new AutoCompleteField(info.first, library.getTitles());
        riderField = new AutoCompleteField(info.second, library.getOwners());
        modelField = new AutoCompleteField(info.third, library.getPlaces());
        // Labels and fields are added as pairs in order, and makeCompactGrid runs only after all six
        // are on the panel.
        fieldPanel.setLayout(new SpringLayout());
        fieldPanel.add(shaperLabel);
        fieldPanel.add(shaperField);
        fieldPanel.add(riderLabel);
        fieldPanel.add(riderField);
        fieldPanel.add(modelLabel);
        fieldPanel.add(modelField);
        MathUtil.makeCompactGrid(fieldPanel);

        dialog.add(fieldPanel, BorderLayout.CENTER);
        dialog.add(buttonPanel, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * The default location is a "sendable_boards" folder beside the managed directory, made when
     * missing; mkdir creates only that last level. Writing happens only when the chosen file is
     * new or the user answers "Yes" to overwriting it.
     */
    final void createSendableFile(final BoardEntry board)
    {
        final String fileName = board.formatFileName("brd");
        final File sendableDir = new File(library.getManagedDir().getParentFile(), "sendable_boards");
        if (!sendableDir.exists())
        {
            sendableDir.mkdir();
        }
        final File defaultFile = new File(sendableDir, fileName);
        final BoardFileChooser2 chooser = new BoardFileChooser2("Save sendable board");
        chooser.setSelectedFile(defaultFile);
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            final File selectedFile = chooser.getSelectedFile();
            final String[] dialogOptions = {"Yes", "No", "Cancel"};
            // Ask before overwriting an existing file
            if (!selectedFile.exists()
                || JOptionPane.showOptionDialog(this, "File exists. Overwrite it?", "File exists",
                                                JOptionPane.YES_NO_CANCEL_OPTION,
                                                JOptionPane.WARNING_MESSAGE,
                                                null, dialogOptions, dialogOptions[0]) == JOptionPane.YES_OPTION)
            {
                BoardLibrary.copyBoard(selectedFile, board);
                setStatus("Sendable file created");
            }
        }
    }

    /**
     * All PDF work is left to the library.
     */
    final void createPdf(final BoardEntry board)
    {
        library.loadBoard(board);
    }

}
