package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ImageBoardListener2 implements PropertyChangeListener
{
    private BoardCanvas2 panel;

    ImageBoardListener2(BoardCanvas2 panel) { this.panel = panel; }

    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
  		// *** image transform needs updating if the image is changed
    	panel.inverseTransform = null;
    	panel.repaint();
    }
}
