package unnamed;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * View for a table of boards - includes {@link BoardTableModel}
 */
public final class CutPanel extends JPanel {
    CutList cuts = null;
    JTable table = null;
    BoardTableModel model = null;
    JButton deleteButton = null;
    JButton printButton = null;

    // Host used to open boards for cutting
    EditorHost window = null;

    public CutPanel(EditorHost host, CutList cutQueue) {
        window = host;
        this.cuts = cutQueue;

        // Lay out the content of the tab
        this.setLayout(new BorderLayout());

        // add the buttons
        JPanel buttons = new JPanel();
        this.printButton = new JButton("Print");
        // Based on the global cut log, not on the list shown in this panel. BoardPrintEnabler
        // updates it later.
        printButton.setEnabled(CutLog.getCuts().size() > 0);
        this.deleteButton = new JButton("Delete selected");
        // Stays disabled until BoardSelectionEnabler sees a selection.
        deleteButton.setEnabled(false);

        buttons.add(printButton);
        buttons.add(deleteButton);
        add(buttons, BorderLayout.NORTH);

        // Create a new table instance based on our model
        this.model = new BoardTableModel(cuts);
        this.table = new JTable(model);
        // Follow changes of the list
        cuts.addObserver(new BoardTableRefresher(this));
        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane, BorderLayout.CENTER);
        resizeColumns();

        // Listeners for the table, the buttons and the selection
        table.addMouseListener(new BoardMouseListener(this));
        printButton.addActionListener(new PrintBoardLogAction(this));
        model.addTableModelListener(new BoardPrintEnabler(this));
        deleteButton.addActionListener(new DeleteBoardRowsAction(this));
        table.getSelectionModel().addListSelectionListener(
            new BoardSelectionEnabler(this));
    }

    /* Set the preferred widths of the columns */
    private void resizeColumns() {
        TableColumn column = null;

        for (int j = 0; j < this.model.getColumnCount(); j++) {
            column = table.getColumnModel().getColumn(j);

            int preferredWidth = 50;

            // Widths are keyed by CutColumn ordinals, so they assume the model's columns follow
            // that order.
            if (j == CutColumn.ID.ordinal()) {
                preferredWidth = 75;
            } else if ((j == CutColumn.BOARD.ordinal()) ||
                       (j == CutColumn.BLANK.ordinal())) {
                preferredWidth = 200;
            } else if (j == CutColumn.CUT_MARKS.ordinal()) {
                preferredWidth = 10;
            } else if (j == CutColumn.NOTES.ordinal()) {
                preferredWidth = 200;
            }

            column.setPreferredWidth(preferredWidth);
        }
    }

    static CutRecord selectedCut(CutPanel panel) {
        // Uses the view row as a list index. This needs the table to be unsorted and to have a
        // selection, since row -1 throws.
        return (CutRecord) panel.cuts.getItem(panel.table.getSelectedRow());
    }

    // Opens the board file of the cut, if it still exists
    static void openForCutting(CutPanel panel, CutRecord cut) {
        File file = new File(cut.boardPath);

        // A board file that has gone missing is skipped without notice.
        if (file.exists()) {
            panel.window.getTabbedPane().getFrame().resetToNormal();
            panel.window.openFile(file);
            panel.window.getTabbedPane().selectMachineParametersTab();
        }
    }

    static JPopupMenu createPopupMenu(CutPanel panel) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item = new JMenuItem("Open for cutting");
        item.addActionListener(new BoardOpenAction(panel));
        menu.add(item);

        return menu;
    }
}
