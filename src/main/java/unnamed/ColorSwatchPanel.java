package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 *  Small panel that draws a color swatch with a black border.
 */

final class ColorSwatchPanel extends JPanel
{

	private Color color;
    /**
     * initialize the panel color.
     */
    ColorSwatchPanel(Color color)
    {
        this.color = color;
        setBackground(PointEditPanel.backgroundColor);
        setPreferredSize(new Dimension(20, 20));
    }

    /**
     * draw a black square with a smaller square in the swatch
     * color inside, both centered in the panel.
     */
    @Override
    public final void paint(Graphics graphics)
    {
        Graphics2D graphics2d = (Graphics2D)graphics;
        double dx = getWidth() / 2.0;
        double dy = getHeight() / 2.0;
        // With a 20x20 panel the centre is (10,10), so black covers 4..16 and the color covers
        // 6..14, leaving a 2-pixel black border on each side.
        Rectangle2D.Double r1 = new Rectangle2D.Double(dx - 4D, dy - 4D, 8D, 8D);
        Rectangle2D.Double r2 = new Rectangle2D.Double(dx - 6D, dy - 6D, 12D, 12D);
        graphics2d.setColor(Color.BLACK);
        // The black square is filled first so the smaller colored square paints over its middle.
        graphics2d.fill(r2);
        graphics2d.setColor(color);
        graphics2d.fill(r1);
    }

}
