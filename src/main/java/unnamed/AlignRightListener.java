/*
 * Handles the align-right button: it shows the key hint, marks a hull editor as right-aligned,
 * then sends ALIGN_RIGHT through perform to the selected panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlignRightListener implements ActionListener
{
	private ActionDispatcher toolBar;
	
	AlignRightListener(ActionDispatcher toolBar)
	{
		this.toolBar = toolBar;
	}
	
	@Override
	public final void actionPerformed(ActionEvent actionEvent)
	{
		toolBar.showHint();
		
		EditorPanel panelView = toolBar.getController().getSelectedPanel();
		// Other panel types skip the alignment field and only receive the ALIGN_RIGHT action.
		if (panelView instanceof HullEditorPanel)
		{
			HullEditorPanel editor = (HullEditorPanel)panelView;
			editor.alignment = Alignment.RIGHT;
		}
		
		toolBar.perform(actionEvent, EditAction.ALIGN_RIGHT);		
	}
}
