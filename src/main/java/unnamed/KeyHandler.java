package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyHandler extends KeyAdapter {

	private BoardEditorPanel editor;

	KeyHandler(BoardEditorPanel editorPanel) {
		super();
		editor = editorPanel;
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		int keyCode = event.getKeyCode();

		BoardEditorPanel editor = this.editor;

		if (EditorPanel.isArrowKey(keyCode) && this.editor.getSection() != null) {

			if (((BoardEditorPanel) this.editor).grabMode && this.editor.frame.isShowGhostBoard()) {
				BoardEditorPanel editorRef = this.editor;
				// Moves the overlay by changing the shared cachedTransform in place, so the offset
				// lasts until key 0 or the ghost listener drops it.
				EditorPanel.applyArrowKey(keyCode, this.editor.getCachedTransform(), this.editor.getViewport().getTransform());
			} else if (this.editor.selectedHandle != null) {

				// Only the first nudge of a run records undo, so a run of key presses undoes as
				// one step; the release of the arrow key ends the run.
				if (!this.editor.dragActive) {
					this.editor.dragActive = true;
					this.editor.dragStartPath = (Path) this.editor.board.clone();
					this.editor.undoHistory.push(this.editor.dragStartPath);
				}

				// Nudging changes only the handle; slice heights are written when the arrow key is
				// released.
				this.editor.selectedHandle.nudge(keyCode, this.editor.getViewport());
				this.editor.frame.getSidePanel().refresh();
			} else if (this.editor.frame.getEditMode() == EditMode.NOSE_ROCKER || this.editor.frame.getEditMode() == EditMode.TAIL_ROCKER) {
				// The keypad up and down keys are treated the same as the arrow keys.
				if (keyCode != KeyEvent.VK_UP && keyCode != KeyEvent.VK_KP_UP && keyCode != KeyEvent.VK_DOWN && keyCode != KeyEvent.VK_KP_DOWN) {
					return;
				}

				if (!this.editor.dragActive && (this.editor.frame.getEditMode() == EditMode.NOSE_ROCKER || this.editor.frame.getEditMode() == EditMode.TAIL_ROCKER)) {
					this.editor.dragActive = true;
					this.editor.dragStartPath = (Path) this.editor.board.clone();
					this.editor.undoHistory.push(this.editor.dragStartPath);
				}

				if (this.editor.frame.getEditMode() == EditMode.NOSE_ROCKER) {
					if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_KP_UP) {
						// Each up press scales by 1.01 and each down press by 0.99, compounding:
						// ten up presses give about 1.105; the true flag selects the nose.
						this.editor.getSection().bendCurves(1.01, true);
					} else {
						this.editor.getSection().bendCurves(0.99, true);
					}

					this.editor.frame.setUnsavedChanges(true);
					this.editor.frame.getDrawingCanvas().refreshValues();
					this.editor.repaint();

				}

				// Nose mode returns here after its own repaint; tail mode goes on and repaints
				// below.
				if (this.editor.frame.getEditMode() != EditMode.TAIL_ROCKER) {
					return;
				}

				if (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_KP_UP) {
					this.editor.getSection().bendCurves(1.01, false);
				} else {
					this.editor.getSection().bendCurves(0.99, false);
				}

				this.editor.frame.setUnsavedChanges(true);
				this.editor.frame.getDrawingCanvas().refreshValues();

			} else if (!(keyCode == KeyEvent.VK_LEFT || keyCode == KeyEvent.VK_KP_LEFT)) {
				if (!(keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_KP_RIGHT)) {
					if (!(keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_KP_UP)) {
						if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_KP_DOWN) {
							this.editor.getViewport().moveY(false);
						}
					} else {
						this.editor.getViewport().moveY(true);
					}
				} else {
					this.editor.getViewport().moveX(true, true);
				}
			} else {
				this.editor.getViewport().moveX(false, true);
			}

			this.editor.repaint();
		} else if (keyCode == KeyEvent.VK_G) {
			((BoardEditorPanel) this.editor).grabMode = true;
			this.editor.repaint();
		} else if (keyCode == KeyEvent.VK_N) {
			((BoardEditorPanel) this.editor).noseMode = true;
		} else if (keyCode == KeyEvent.VK_T) {
			((BoardEditorPanel) this.editor).tailMode = true;
		} else if (keyCode == KeyEvent.VK_I) {
			((BoardEditorPanel) this.editor).insertMode = true;
		} else if (keyCode == KeyEvent.VK_0) {
			// Key 0 drops the overlay offset back to identity on the next paint.
			this.editor.cachedTransform = null;
			this.editor.repaint();
		}

	}

	@Override
	public final void keyReleased(KeyEvent event) {
		int keyCode = event.getKeyCode();
		char keyChar = event.getKeyChar();

		// Z, P and U all toggle pan.
		if (keyCode == KeyEvent.VK_Z) {
			ActionDispatcher.perform(EditAction.PAN_ON_OFF, this.editor);

		} else if (keyChar != '+' && keyChar != '=') {
			if (keyChar != '-' && keyChar != '_') {
				if (keyCode == KeyEvent.VK_R) {
					// Ctrl+Shift+R is ignored here.
					if (event.isShiftDown() && event.isControlDown()) {
						return;
					} else {
						BoardEditorPanel editor = this.editor;
						ActionDispatcher.perform(EditAction.ALIGN_RIGHT, this.editor);
						this.editor.repaint();
					}
				} else if (keyCode == KeyEvent.VK_L) {
					BoardEditorPanel editor = this.editor;
					ActionDispatcher.perform(EditAction.ALIGN_LEFT, this.editor);
					this.editor.repaint();
				} else {
					// A and D sit outside the else-if chain below, so the chain still tests the
					// same key after them.
					if (keyCode == KeyEvent.VK_A) {
						this.editor.selectNeighbor(true);
					}

					if (keyCode == KeyEvent.VK_D) {
						this.editor.selectNeighbor(false);
					}

					// S and W cycle only with a selected handle; otherwise the key falls through
					// to the other tests.
					if ((keyCode == KeyEvent.VK_S || keyCode == KeyEvent.VK_W) && this.editor.selectedHandle != null) {
						this.editor.cycleSelectedHandle();
						this.editor.repaint();
					} else if (keyCode == KeyEvent.VK_G) {
						((BoardEditorPanel) this.editor).grabMode = false;
						this.editor.repaint();
					} else if (keyCode == KeyEvent.VK_N) {
						((BoardEditorPanel) this.editor).noseMode = false;
					} else if (keyCode == KeyEvent.VK_T) {
						((BoardEditorPanel) this.editor).tailMode = false;
					} else if (keyCode == KeyEvent.VK_I) {
						((BoardEditorPanel) this.editor).insertMode = false;
					} else if (keyCode == KeyEvent.VK_P) {
						ActionDispatcher.perform(EditAction.PAN_ON_OFF, this.editor);
					} else if (keyCode == KeyEvent.VK_U) {
						ActionDispatcher.perform(EditAction.PAN_ON_OFF, this.editor);
					} else if (keyCode == KeyEvent.VK_B) {
						this.editor.showOutline = !this.editor.showOutline;
						this.editor.repaint();
					}

					// arrow keys, main and keypad
					if (this.editor.selectedHandle == null && EditorPanel.isArrowKey(keyCode) && (this.editor.frame.getEditMode() == EditMode.NOSE_ROCKER || this.editor.frame.getEditMode() == EditMode.TAIL_ROCKER)) {
						this.editor.dragActive = false;
					}

					// Ending a handle run writes all anchors and runs the same recompute as a
					// mouse release; its undo copy was already pushed when the run began.
					if (this.editor.selectedHandle != null && EditorPanel.isArrowKey(keyCode)) {
						this.editor.dragActive = false;
						this.editor.writeAnchors();
						this.editor.getSection().updateTotalWidth();
						this.editor.getSection().computeMaxDifference();
						this.editor.getSection().recomputeSlices();
						this.editor.frame.getPanel().getBayView().getRenderer().invalidateDisplay();
						this.editor.getSection().shiftCurvesToMinimum();
						this.editor.frame.getDrawingCanvas().refreshValues();
						this.editor.repaint();
					}

				}
			} else {
				BoardEditorPanel editor = this.editor;
				ActionDispatcher.perform(EditAction.OUT, this.editor);
				this.editor.repaint();
			}
		} else {
			BoardEditorPanel editor = this.editor;
			ActionDispatcher.perform(EditAction.IN, this.editor);
			this.editor.repaint();
		}

	}
}
