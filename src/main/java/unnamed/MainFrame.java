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
    JLabel headerLabel = null;
    private JButton browseButton = null;

    private CutPanel boardPanel = null;

    private EditorHost session = null;

    public
    MainFrame(EditorHost session)
    {
        super("Production Log");

        this.session = session;

        // The cut log and the cut queue are shown as two tabs.
        javax.swing.JTabbedPane tabs = new javax.swing.JTabbedPane();

        boardPanel = new CutPanel(this.session,
                                  CutLog.getCuts());
        tabs.addTab("Log", boardPanel);
        tabs.addTab("Queue", new QueuePanel(this.session,
                       CutQueue.getQueue()));

        this.setLayout(new BorderLayout());

        // Build the header panel with "browse"
        // button that allows select boards
        // via browse dialog.
        {
            JPanel p = new JPanel();

            // The label shows the log directory, beside the button.
            headerLabel = new JLabel();
            headerLabel.setText(CutLog.getLogDir());
            browseButton = new JButton();
            browseButton.setText("Browse for boards");
            p.add(browseButton);
            p.add(headerLabel);

            this.add(p,
                     BorderLayout.NORTH);
        }

        // add the tabs with the board panel and the queue panel
        this.add(tabs, BorderLayout.CENTER);

        // Set listeners

        // Add action listener, so the button can respond to the click.
        browseButton.addActionListener(new BrowseBoardsAction(this));
    }
}
