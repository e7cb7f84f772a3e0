/*
 * Paints a header sort arrow as a triangle shaded from the component's background, darker and
 * brighter strokes giving a bevelled edge. The triangle points one way or the other by direction,
 * and depth makes it smaller.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
* Draws the sort arrow of a header cell; the arrow gets smaller for sort keys of lower priority.
*
*/
final class SortArrowIcon implements Icon {

	private boolean ascending;
	private int size;
	private int depth;

	
	public SortArrowIcon(boolean ascendingFlag, int iconSize, int iconDepth) {
		ascending = ascendingFlag;
		size = iconSize;
		depth = iconDepth;
	}

	public final void paintIcon(Component c, Graphics g, int x, int y) {
		
		Color bg = (c == null ? Color.GRAY : c.getBackground());

		final int yAdjust = size * 5 / 6; 
		// Each level of depth scales the arrow by 0.8. For example, size 12 at depth 1 gives ySize
		// (int)(6 * 0.8) = 4 and xOffset 2.
		final double fadingFactor = Math.pow(0.8, depth);
		
		final int ySize = (int) (size / 2 * fadingFactor), xOffset = ySize / 2,
		           ySign = ascending ? 1 : -1, yOffset = ascending ? ySize : -ySize;
		// Both directions span y+yAdjust-ySize to y+yAdjust. When ascending, the flat base is on
		// top and the tip is below, and otherwise the reverse.
		final int yTop = y + yAdjust + (ascending ? -yOffset : 0);

		g.translate(x, yTop);
		g.setColor(bg.darker());
		g.drawLine(xOffset, yOffset, 0, 0); 
		g.drawLine(xOffset, yOffset + ySign, 0, ySign);
		g.setColor(bg.brighter());
		g.drawLine(xOffset, yOffset, ySize, 0); 
		g.drawLine(xOffset, yOffset + ySign, ySize, ySign);

		if (ascending) 
			g.setColor(bg.darker().darker()); 
		else 
			g.setColor(bg.brighter().brighter());
		
		g.drawLine(ySize, 0, 0, 0);
		g.setColor(bg);
		// Undoes the earlier translate so the caller's Graphics origin is restored.
		g.translate(-x, -yTop);
	}

	public final int getIconWidth() {return size;}

	public final int getIconHeight() {return size;}

}
