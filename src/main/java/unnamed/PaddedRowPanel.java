/*
 * A form row whose preferred height is 18 plus its border's top and bottom insets, keeping the
 * layout's width. A border must be set before sizing, since getBorder is dereferenced.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

final class PaddedRowPanel extends FormPanel
{
    PaddedRowPanel(LayoutManager lm) {
        super(lm);
    }

    @Override
    public final Dimension getPreferredSize()
    {
        final Dimension preferredSize = super.getPreferredSize();
        final Insets borderInsets = getBorder().getBorderInsets(this);
        preferredSize.height = 18 + borderInsets.top + borderInsets.bottom;
        return preferredSize;
    }
}
