/*
 * A JPanel, using BorderLayout unless given another manager, whose preferred width and height can
 * each be pinned by setting a public field, where -1 leaves that dimension to the layout.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class FormPanel extends JPanel
{
    public int preferredWidth;
    public int preferredHeight;

    public FormPanel()
    {
        super(new BorderLayout());
        this.resetSizeOverrides();
    }

    public FormPanel(LayoutManager manager)
    {
        super(manager);
        this.resetSizeOverrides();
    }

    private void resetSizeOverrides()
    {
        this.preferredHeight = -1;
        this.preferredWidth = -1;
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();

        // Only a set field replaces its dimension, so pinning just the width keeps the height the
        // layout computed.
        if(this.preferredWidth != -1)
            d.width = this.preferredWidth;
        if(this.preferredHeight != -1)
            d.height = this.preferredHeight;

        return d;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
    }
}
