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

		// Nudge keys try, in order: moving the overlay while G is held, moving the held handle,
		// bending rocker, then panning the view.
		if (BoardEditorPanel.isNudgeKey(keyCode) && this.editor.getBoardModel() != null) {

			if (((BoardEditorPanel) this.editor).gKeyHeld && this.editor.currentViewport().isShowingOverlay()) {
				BoardEditorPanel editorRef = this.editor;
				BoardEditorPanel.nudgeByKey(keyCode, this.editor.getCachedTransform(), this.editor.getViewport().getTransform());
			} else if (this.editor.dragHandle != null) {

				// Only the first nudge of a run records undo, so a run of key presses undoes as
				// one step.
				if (!this.editor.dragActive) {
					this.editor.dragActive = true;
					this.editor.dragStartPath = (Path) this.editor.board.clone();
					this.editor.undoHistory.record(this.editor.dragStartPath);
				}

				this.editor.dragHandle.nudge(keyCode, this.editor.getViewport());
				this.editor.currentViewport().getChangeNotifier().fire();
			} else if (this.editor.frame.getMode() == EditMode.NOSE_ROCKER || this.editor.frame.getMode() == EditMode.TAIL_ROCKER) {
				// 224 and 225 are the keypad up and down codes, treated the same as the arrow
				// keys.
				if (keyCode != KeyEvent.VK_UP && keyCode != 224 && keyCode != KeyEvent.VK_DOWN && keyCode != 225) {
					return;
				}

				if (!this.editor.dragActive && (this.editor.frame.getMode() == EditMode.NOSE_ROCKER || this.editor.frame.getMode() == EditMode.TAIL_ROCKER)) {
					this.editor.dragActive = true;
					this.editor.dragStartPath = (Path) this.editor.board.clone();
					this.editor.undoHistory.record(this.editor.dragStartPath);
				}

				if (this.editor.frame.getMode() == EditMode.NOSE_ROCKER) {
					if (keyCode == KeyEvent.VK_UP || keyCode == 224) {
						// Each press bends by 1 percent; the true flag selects the nose end and
						// false the tail.
						this.editor.getBoardModel().bendCurves(1.01, true);
					} else {
						this.editor.getBoardModel().bendCurves(0.99, true);
					}

					this.editor.frame.setModified(true);
					this.editor.frame.getHistory().notifyChange();
					this.editor.repaint();

				}

				// In nose mode the method ends here, so tail bending runs only in TAIL_ROCKER
				// mode.
				if (this.editor.frame.getMode() != EditMode.TAIL_ROCKER) {
					return;
				}

				if (keyCode == KeyEvent.VK_UP || keyCode == 224) {
					this.editor.getBoardModel().bendCurves(1.01, false);
				} else {
					this.editor.getBoardModel().bendCurves(0.99, false);
				}

				this.editor.frame.setModified(true);
				this.editor.frame.getHistory().notifyChange();

			} else if (!(keyCode == KeyEvent.VK_LEFT || keyCode == 226)) {
				if (!(keyCode == KeyEvent.VK_RIGHT || keyCode == 227)) {
					if (!(keyCode == KeyEvent.VK_UP || keyCode == 224)) {
						if (keyCode == KeyEvent.VK_DOWN || keyCode == 225) {
							this.editor.getViewport().nudgeVertical(false);
						}
					} else {
						this.editor.getViewport().nudgeVertical(true);
					}
				} else {
					this.editor.getViewport().nudgeHorizontal(true, true);
				}
			} else {
				this.editor.getViewport().nudgeHorizontal(false, true);
			}

			this.editor.repaint();
		} else if (keyCode == KeyEvent.VK_G) {
			((BoardEditorPanel) this.editor).gKeyHeld = true;
			this.editor.repaint();
		} else if (keyCode == KeyEvent.VK_N) {
			((BoardEditorPanel) this.editor).nKeyHeld = true;
		} else if (keyCode == KeyEvent.VK_T) {
			((BoardEditorPanel) this.editor).tKeyHeld = true;
		} else if (keyCode == KeyEvent.VK_I) {
			((BoardEditorPanel) this.editor).iKeyHeld = true;
		} else if (keyCode == KeyEvent.VK_0) {
			this.editor.cachedTransform = null;
			this.editor.repaint();
		}

	}

	@Override
	public final void keyReleased(KeyEvent event) {
		int keyCode = event.getKeyCode();
		char keyChar = event.getKeyChar();

		if (keyCode == KeyEvent.VK_Z) {
			// Z, P and U all toggle panning.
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
					if (keyCode == KeyEvent.VK_A) {
						this.editor.stepCursor(true);
					}

					if (keyCode == KeyEvent.VK_D) {
						this.editor.stepCursor(false);
					}

					if ((keyCode == KeyEvent.VK_S || keyCode == KeyEvent.VK_W) && this.editor.dragHandle != null) {
						this.editor.finishDrag();
						this.editor.repaint();
					} else if (keyCode == KeyEvent.VK_G) {
						((BoardEditorPanel) this.editor).gKeyHeld = false;
						this.editor.repaint();
					} else if (keyCode == KeyEvent.VK_N) {
						((BoardEditorPanel) this.editor).nKeyHeld = false;
					} else if (keyCode == KeyEvent.VK_T) {
						((BoardEditorPanel) this.editor).tKeyHeld = false;
					} else if (keyCode == KeyEvent.VK_I) {
						((BoardEditorPanel) this.editor).iKeyHeld = false;
					} else if (keyCode == KeyEvent.VK_P) {
						ActionDispatcher.perform(EditAction.PAN_ON_OFF, this.editor);
					} else if (keyCode == KeyEvent.VK_U) {
						ActionDispatcher.perform(EditAction.PAN_ON_OFF, this.editor);
					} else if (keyCode == KeyEvent.VK_B) {
						this.editor.showOutline = !this.editor.showOutline;
						this.editor.repaint();
					}

					// arrow keys (37..40)
					if (this.editor.dragHandle != null && keyCode > 36 && keyCode < 41) {
						this.editor.getBoardModel().updateTotalWidth();
						this.editor.getBoardModel().computeMaxDifference();
						this.editor.getBoardModel().recomputeSlices();
						this.editor.currentViewport().getRenderer().getCanvas().refresh();
						this.editor.getBoardModel().shiftCurvesToMinimum();
						this.editor.frame.getHistory().notifyChange();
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
