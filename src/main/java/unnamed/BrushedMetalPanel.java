/*
 * Fills the panel with a tiled brushed-metal texture and draws an icon near its bottom-right
 * corner; both images are loaded once, when the class is initialised, from classpath resources.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class BrushedMetalPanel extends JPanel {

    private static ImageIcon seagullIcon = new ImageIcon(Theme.class.getClassLoader().getResource("images/seagul_icon.png"));
    private static Paint brushedPaint;

    static {
        ImageIcon brushedIcon = new ImageIcon(Theme.class.getClassLoader().getResource("images/brushed_metal.png"));
        // The icon is drawn into an ARGB image because TexturePaint needs a BufferedImage; the
        // anchor rectangle matches the image size, so the texture repeats at its natural scale.
        java.awt.image.BufferedImage buffered = new java.awt.image.BufferedImage(brushedIcon.getIconWidth(), brushedIcon.getIconHeight(), java.awt.image.BufferedImage.TYPE_INT_ARGB);
        brushedIcon.paintIcon(null, buffered.getGraphics(), 0, 0);
        brushedPaint = new TexturePaint(buffered, new Rectangle(0, 0, brushedIcon.getIconWidth(), brushedIcon.getIconHeight()));
    }

    protected final void paintComponent(Graphics g) {
        ((Graphics2D) g).setPaint(brushedPaint);
        g.fillRect(0, 0, getWidth(), getHeight());
        // The 8 and 10 pixel offsets keep the icon just inside the right and bottom edges.
        seagullIcon.paintIcon(this, g, getWidth() - seagullIcon.getIconWidth() - 8, getHeight() - seagullIcon.getIconHeight() - 10);
    }

}
