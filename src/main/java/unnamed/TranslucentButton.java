/*
 * Paints a button at the opacity held in alpha, which starts at 0.6. Every constructor adds the
 * mouse listener, which changes alpha and repaints.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JButton;

public final class TranslucentButton extends JButton {

    float alpha = 0.6f;

    public TranslucentButton() {
        super();
        initButton();
    }

    public TranslucentButton(Icon icon) {
        super(icon);
        initButton();
    }

    public TranslucentButton(String text, Icon icon) {
        super(text, icon);
        initButton();
    }

    public final void paint(Graphics g) {
        // Painting into a copy keeps the alpha composite off the caller's Graphics; the copy is
        // disposed once the button has been drawn.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.clearRect(0, 0, getWidth(), getHeight());
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
        super.paint(g2);
        g2.dispose();
    }

    private void initButton() {
        setOpaque(true);
        setBackground(AppContext.stateManager.backgroundColor);
        addMouseListener(new HoverListener(this));
    }

}
