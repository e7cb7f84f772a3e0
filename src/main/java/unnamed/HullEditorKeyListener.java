package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener for the slices view. Space and Tab step to the next inner slice (with Shift, to the
 * previous one) and the number keys 1 to 9 pick an inner slice; while G is held these keys and the
 * arrows act on the ghost slice instead.
 */
final class HullEditorKeyListener extends KeyAdapter {

    private HullEditorPanel editor;

    HullEditorKeyListener(HullEditorPanel editor) {
        this.editor = editor;
    }

    @Override
    public final void keyPressed(KeyEvent event) {
        int keyCode = event.getKeyCode();

        // Like the mouse, the keys do nothing without a slice or on a locked board.
        if (editor.getCurrentSliceObject() == null || editor.getSection().getMode() > 0) {
            return;
        }

        if (EditorPanel.isArrowKey(keyCode)) {
            if (editor.getViewport() == null) {
                editor.updateDisplayTransform();
            }

            if (editor.grabMode && editor.getSection().getMirrorHull() != null
                    && editor.getFrame().isShowGhostBoard()) {
                // The arrows move the ghost slice by one pixel.
                EditorPanel.applyArrowKey(keyCode, editor.getGhostTransform(),
                        editor.getViewport().getTransform());
            } else if (editor.selectedHandle != null) {
                // Only the first nudge of a run records undo, so a run of key presses undoes as
                // one step; the release of the arrow key ends the run.
                if (!editor.editing) {
                    editor.editing = true;
                    editor.saveCurves();
                }
                editor.selectedHandle.nudge(keyCode, editor.getViewport());
                editor.getFrame().getSidePanel().refresh();
            } else if (keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_KP_LEFT) {
                editor.getViewport().moveX(false, true);
            } else if (keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_KP_RIGHT) {
                editor.getViewport().moveX(true, true);
            } else if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_KP_UP) {
                editor.getViewport().moveY(true);
            } else {
                editor.getViewport().moveY(false);
            }
            editor.repaint();
        } else if (keyCode == KeyEvent.VK_G) {
            editor.grabMode = true;
            editor.repaint();
        } else if (keyCode == KeyEvent.VK_0) {
            // Dropping the ghost transforms puts every ghost slice back in place.
            editor.ghostTransforms = null;
            editor.repaint();
        }
    }

    @Override
    public final void keyReleased(KeyEvent event) {
        int keyCode = event.getKeyCode();
        char keyChar = event.getKeyChar();

        if (editor.getCurrentSliceObject() == null || editor.getSection().getMode() > 0) {
            return;
        }

        if (keyCode == KeyEvent.VK_Z || keyCode == KeyEvent.VK_P || keyCode == KeyEvent.VK_U) {
            ActionDispatcher.perform(EditAction.PAN_ON_OFF, editor);
        } else if (keyChar == '+' || keyChar == '=') {
            ActionDispatcher.perform(EditAction.IN, editor);
        } else if (keyChar == '-' || keyChar == '_') {
            ActionDispatcher.perform(EditAction.OUT, editor);
        } else if (keyCode == KeyEvent.VK_R && !(event.isShiftDown() && event.isControlDown())) {
            // As with the toolbar button, the side is kept for the following slices.
            editor.alignment = Alignment.RIGHT;
            ActionDispatcher.perform(EditAction.ALIGN_RIGHT, editor);
        } else if (keyCode == KeyEvent.VK_L) {
            editor.alignment = Alignment.LEFT;
            ActionDispatcher.perform(EditAction.ALIGN_LEFT, editor);
        } else if ((keyCode == KeyEvent.VK_S || keyCode == KeyEvent.VK_W) && editor.selectedHandle != null) {
            editor.cycleSelectedHandle();
        } else if (keyCode == KeyEvent.VK_G) {
            editor.grabMode = false;
        } else if (keyCode == KeyEvent.VK_SPACE || keyCode == KeyEvent.VK_TAB) {
            if (event.isShiftDown()) {
                editor.previousSlice();
            } else {
                editor.nextSlice();
            }
            editor.clearSelection();
        } else if (keyCode >= KeyEvent.VK_1 && keyCode <= KeyEvent.VK_9) {
            // Only inner slices can be picked, as with the mouse.
            int index = keyCode - KeyEvent.VK_0;
            if (index < editor.getSection().getSlices().size() - 1) {
                editor.setSliceIndex(index);
                editor.clearSelection();
            }
        } else if (EditorPanel.isArrowKey(keyCode) && editor.selectedHandle != null) {
            // The end of a keyboard move rebuilds the slice as the end of a drag does.
            editor.editing = false;
            Station slice = editor.getCurrentSliceObject();
            editor.getSection().recomputeSlices();
            slice.refresh();
            editor.refreshProbe();
            slice.invalidateArea();
            editor.getSection().resetOffsets();
            editor.getFrame().getDrawingCanvas().refreshValues();
        }
        editor.repaint();
    }
}
