package unnamed;

import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * A form row whose preferred height is always 24, whatever its contents or border, while its width
 * comes from the layout.
 */
final class ShortRowPanel extends FormPanel
{
    ShortRowPanel(LayoutManager lm) {
        super(lm);
    }

    @Override
    public final Dimension getPreferredSize()
    {
        final Dimension preferredSize = super.getPreferredSize();
        preferredSize.height = 24;
        return preferredSize;
    }
}
