package unnamed;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Main window, with a header holding the browse button and the board panel filling the center.
 */
public final class MainFrame extends JFrame
{
    private JLabel headerLabel = null;
    private JButton browseButton = null;

    private CutPanel boardPanel = null;

    private EditorHost session = null;

    public
    MainFrame(EditorHost session)
    {
        super("Production Log");

        this.session = session;

        // This tabbed pane is never kept or added, so it has no effect.
        new javax.swing.JTabbedPane();

        boardPanel = new CutPanel(this.session,
                                  CutLog.getCuts());
        // The queue panel is built but not added to the frame, so it never appears.
        new QueuePanel(this.session,
                       CutQueue.getQueue());

        this.setLayout(new BorderLayout());

        // Build the header panel with "browse"
        // button that allows select boards
        // via browse dialog.
        {
            JPanel p = new JPanel();

            // The label shows the log directory but is never added to a panel, so it stays hidden.
            headerLabel = new JLabel();
            headerLabel.setText(CutLog.getLogDir());
            browseButton = new JButton();
            browseButton.setText("Browse for boards");
            p.add(browseButton);

            this.add(p,
                     BorderLayout.NORTH);
        }

        // add the board panel
        this.add(boardPanel, BorderLayout.CENTER);

        // Set listeners

        // Add action listener, so the button can respond to the click.
        browseButton.addActionListener(new BrowseBoardsAction(this));
    }
}
