package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse event listener of a button that changes its transparency.
 */
final class HoverListener extends MouseAdapter {

    private TranslucentButton button;

    HoverListener(TranslucentButton button) {
        super();
        this.button = button;
    }

    /**
     * Increase button opacity.
     *
     * @param e mouse event
     */
    public final void mouseEntered(MouseEvent e) {
        // Disabled buttons keep their current opacity on hover and press.
        if (button.isEnabled()) {
            button.alpha = 0.8f;
            button.repaint();
        }
    }

    /**
     * Decrease button opacity.
     *
     * @param e mouse event
     */
    public final void mouseExited(MouseEvent e) {
        if (button.isEnabled()) {
            button.alpha = 0.6f;
            button.repaint();
        }
    }

    /**
     * Set full button opacity.
     *
     * @param e mouse event
     */
    public final void mousePressed(MouseEvent e) {
        if (button.isEnabled()) {
            // Pressed is fully opaque; release returns to the hover level of 0.8 because the
            // pointer is still over the button.
            button.alpha = 1.0f;
            button.repaint();
        }
    }

    /**
     * Set partial button opacity.
     *
     * @param e mouse event
     */
    public final void mouseReleased(MouseEvent e) {
        if (button.isEnabled()) {
            button.alpha = 0.8f;
            button.repaint();
        }
    }

}
