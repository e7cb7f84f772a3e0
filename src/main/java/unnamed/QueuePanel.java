/*
 * Builds the queue tab: a bar with Print and Delete buttons above a scrollable table over
 * QueueTableModel. The helper listeners each keep a reference to this panel and read its
 * package-visible fields. A list change reaches QueueRefresher, which fires a table data change.
 * That change in turn reaches QueuePrintEnabler, while selection changes reach
 * QueueSelectionEnabler.
 */
package unnamed;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class QueuePanel extends JPanel
{
    /**
     * The list shown in the table; the mouse and open actions read items from it directly.
     */
    CutList queue       = null;
    JTable table        = null;
    QueueTableModel tableModel = null;
    JButton deleteButton = null;
    JButton printButton  = null;
    EditorHost session = null;

    public QueuePanel(EditorHost session, CutList cuts)
    {
        super();

        this.session = session;
        queue = cuts;

        this.setLayout(new BorderLayout());

        {
            // header and control/menu bar
            JPanel p = new JPanel();

            printButton = new JButton("Print");
            // The initial state is set here because QueuePrintEnabler only reacts to later model
            // events.
            printButton.setEnabled(queue.size() > 0);

            deleteButton = new JButton("Delete selected");
            // Starts disabled, since the table begins with no selection.
            deleteButton.setEnabled(false);

            p.add(printButton);
            p.add(deleteButton);

            this.add(p, BorderLayout.NORTH);
        }

        // instantiate the table model
        tableModel = new QueueTableModel(queue);

        // instantiate the table
        table = new JTable(tableModel);

        // The observer reads panel.tableModel, so the model must already be assigned before the
        // list notifies.
        queue.addObserver(new QueueRefresher(this)); // attach generic observer
        table.addMouseListener(new QueueMouseListener(this));

        // put the table in a scroll pane
        JScrollPane scrollPane = new JScrollPane (table);
        this.add(scrollPane, BorderLayout.CENTER);

        // add listeners

        // printButton
        printButton.addActionListener(new PrintCutQueueAction(this));
        // fireTableDataChanged from QueueRefresher reaches this listener, keeping the Print button
        // in step with the row count.
        tableModel.addTableModelListener(new QueuePrintEnabler(this));

        // deleteButton
        deleteButton.addActionListener(new DeleteQueueRowsAction(this));
        // The Delete button follows the selection count through this listener.
        table.getSelectionModel().addListSelectionListener(new QueueSelectionEnabler(this));
    }
}
