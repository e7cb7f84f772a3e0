package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Arrow keys pan the view, and the shortcut keys act only on key release so that the modifier
 * state is known.
 */
final class KeyNavigationListener extends KeyAdapter
{
    private BoardCanvas canvas;

    KeyNavigationListener(BoardCanvas canvas) {
        this.canvas = canvas;
    }

    // pan view (arrow keys)
    @Override
    public final void keyPressed(KeyEvent keyEvent)
    {
        // With no board set loaded there is nothing to pan or edit, so every key is ignored.
        if (canvas.getFrame().getBoard() == null) {
            return;
        }
        int keyCode = keyEvent.getKeyCode();
        // Key codes 37 to 40 are VK_LEFT, VK_UP, VK_RIGHT and VK_DOWN. The code and modifiers are
        // passed on so nudgeBoard can pick the direction and step.
        if (keyCode > 36 && keyCode < 41) {
            BoardCanvas.nudgeBoard(canvas, keyCode, keyEvent.getModifiers());
            canvas.repaint();
        }
    }

    //main keyup handler intended for shortcuts - we have the modifier info here too
    @Override
    public final void keyReleased(KeyEvent keyEvent)
    {
        if (canvas.getFrame().getBoard() == null) {
            return;
        }
        int keyCode = keyEvent.getKeyCode();
        // Space toggles auto-fit only when AppContext allows feature "21"; otherwise it falls
        // through and does nothing.
        if (keyCode == KeyEvent.VK_SPACE && AppContext.isAllowed("21")) {
            canvas.toggleAutoFit();
            canvas.repaint();
        } else if (keyCode == KeyEvent.VK_EQUALS) {
            ActionDispatcher.perform(EditAction.IN, canvas);
            canvas.repaint();
        } else if (keyCode == KeyEvent.VK_MINUS) {
            ActionDispatcher.perform(EditAction.OUT, canvas);
            canvas.repaint();
        } else if (keyCode == KeyEvent.VK_R) {
            // shift-ctrl + r is ignored here
            if (keyEvent.isShiftDown() && keyEvent.isControlDown()) {
                return;
            } else {
                ActionDispatcher.perform(EditAction.ALIGN_RIGHT, canvas);
                canvas.repaint();
            }
        } else if (keyCode == KeyEvent.VK_L) {
            ActionDispatcher.perform(EditAction.ALIGN_LEFT, canvas);
            canvas.repaint();
        } else if (keyCode == KeyEvent.VK_P) {
            ActionDispatcher.perform(EditAction.PAN_ON_OFF, canvas);
            canvas.repaint();
        } else if (keyCode == KeyEvent.VK_U) {
            ActionDispatcher.perform(EditAction.PAN_ON_OFF, canvas);
            canvas.repaint();
        }
    }

}
