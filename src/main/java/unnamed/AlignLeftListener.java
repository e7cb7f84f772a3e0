/*
 * Handles the align-left button: it shows the key hint, marks a hull editor as left-aligned, then
 * sends ALIGN_LEFT through perform to the selected panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlignLeftListener implements ActionListener
{
	private ActionDispatcher toolBar;
	
	AlignLeftListener(ActionDispatcher toolBar)
	{
		this.toolBar = toolBar;
	}
	
	@Override
	public final void actionPerformed(ActionEvent actionEvent)
	{
		toolBar.showHint();
		
		EditorPanel panelView = toolBar.getController().getSelectedPanel();
		// Only hull editors get an alignment value, and it is set before perform runs so it is
		// already in place when the viewport is realigned.
		if (panelView instanceof HullEditorPanel)
		{
			HullEditorPanel editor = (HullEditorPanel)panelView;
			editor.alignment = Alignment.LEFT;
		}		
		
		toolBar.perform(actionEvent, EditAction.ALIGN_LEFT);
	}
}
