/*
 * When the nose checkbox is clicked, fires a valueless "noseDirectionChanged" property change on
 * the settings of the frame held in ActionDispatcher.frame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoseDirectionListener3 implements ActionListener
{
	@Override
	public final void actionPerformed(ActionEvent arg0)
	{
		ActionDispatcher.frame.getSettings().firePropertyChange("noseDirectionChanged", null, null);
	}
}
