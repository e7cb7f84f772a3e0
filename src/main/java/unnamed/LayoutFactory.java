/*
 * Lays out a container's components in a single row or column, in the order they were added to
 * this manager. Each component is kept as a LayoutEntry with its constraint: null takes the
 * preferred size along the axis, an Integer fixes that size, and the string "fill" shares the
 * space left over. layoutContainer sums the fixed and preferred sizes of visible entries, splits
 * the remainder among fill entries, then places components one after another, with the last
 * visible fill entry absorbing what is still left. Every component spans the full inner size
 * across the axis.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingConstants;

/**
 * LayoutManager2 lets Container.add pass its constraint object through to addLayoutComponent;
 * SwingConstants supplies HORIZONTAL and VERTICAL.
 */
public final class LayoutFactory implements LayoutManager2, Serializable, SwingConstants
{
    /**
     * The components in this layout
     */
    private ArrayList entries;

    /**
     * One of HORIZONTAL or VERTICAL, fixed at construction; it selects the axis components are
     * stacked along.
     */
    private int orientation;

    /**
     * Create a new instance of this layout manager that stacks components vertically.
     *
     * @return The layout manager.
     */
    public static LayoutFactory vertical()
    {
        return new LayoutFactory(VERTICAL);
    }

    /**
     * Returns a manager that places components left to right in one row.
     */
    public static LayoutFactory horizontal() {
        return new LayoutFactory(HORIZONTAL);
    }

    /**
     * Private constructor.
     *
     * @param constraints The orientation of this layout.
     */
    private LayoutFactory(int constraints)
    {
        // Only the two SwingConstants orientations are accepted, so each later orientation test
        // takes one of its two branches.
        if(constraints != HORIZONTAL && constraints != VERTICAL)
            throw new IllegalArgumentException("Incorrect orientation passed");

        this.entries = new ArrayList();
        this.orientation = constraints;
    }

    @Override
    public void removeLayoutComponent(Component comp)
    {

        // A null component or an empty list has nothing to remove.
        if(comp == null || this.isEmpty())
            return;

        synchronized (comp.getTreeLock())
        {

            // Entries are matched by identity and only the first match is removed, so a component
            // added twice keeps one entry.
            for(Iterator it = this.entries.iterator(); it.hasNext();)
            {
                LayoutEntry ant = (LayoutEntry)it.next();
                if(ant.component == comp)
                {
                    it.remove();
                    break;
                }
            }

        }

    }

    // Returns user's preferred size for the layout manager.
    @Override
    public Dimension preferredLayoutSize(Container parent)
    {
        // With no parent there are no insets to measure, so null is returned.
        if(parent == null) return null;

        synchronized (parent.getTreeLock())
        {

            if(this.orientation == HORIZONTAL)
            {
                return this.preferredHorizontalSize(parent);
            }
            else if(this.orientation == VERTICAL)
            {
                return this.preferredVerticalSize(parent);
            }
            else return null;

        }

    }

    // Returns user's minimum size for the layout manager.
    @Override
    public Dimension minimumLayoutSize(Container parent)
    {
        // Same null rule as preferredLayoutSize; the horizontal case is computed inline and the
        // vertical one in minimumVerticalSize.
        if(parent == null) return null;

        synchronized (parent.getTreeLock())
        {

            if(this.orientation == HORIZONTAL)
            {

                Insets PaddingToUseOnContainer = parent.getInsets();
                if(PaddingToUseOnContainer == null)
                    PaddingToUseOnContainer = new Insets(0,0,0,0);

                Dimension calculatedSize;
                // Without entries the minimum is just the container's insets.
                if(parent == null || this.isEmpty())
                {
                    calculatedSize = new Dimension(
                            PaddingToUseOnContainer.left + PaddingToUseOnContainer.right,
                            PaddingToUseOnContainer.top + PaddingToUseOnContainer.bottom);
                    return calculatedSize;
                }

                int height = 0;
                int width = 0;

                for(Iterator it = this.entries.iterator(); it.hasNext();)
                {
                    LayoutEntry ant = (LayoutEntry)it.next();
                    // Hidden components contribute neither width nor height.
                    if(ant.component != null && ant.component.isVisible())
                    {
                        Dimension minSize = ant.component.getMinimumSize();
                        // Any constraint other than exactly "fill", matched case-sensitively here,
                        // is read as an Integer width; null and "fill" entries count their minimum
                        // width.
                        if(ant.constraint != null && !ant.constraint.toString().equals("fill"))
                        {
                            int componentPreferredWidth = ((Integer)ant.constraint).intValue();
                            width += componentPreferredWidth;
                        }
                        else
                        {
                            width += minSize.width;
                        }
                        if (minSize != null)
                        {
                            // The tallest minimum height plus top and bottom insets sets the
                            // height; for minimum heights 20 and 30 with insets of 5 and 5 the
                            // result is 40.
                            int componentPreferredHeight = minSize.height + PaddingToUseOnContainer.top + PaddingToUseOnContainer.bottom;
                            if (componentPreferredHeight > height)
                                height = componentPreferredHeight;
                        }
                    }
                }
                int visible = this.countVisibleEntries();
                // Only left and right insets are added now, since the height already includes top
                // and bottom.
                calculatedSize = new Dimension(
                        width + PaddingToUseOnContainer.left + PaddingToUseOnContainer.right,
                        height);
                return calculatedSize;
            }
            else if(this.orientation == VERTICAL)
            {

                return this.minimumVerticalSize(parent);
            }
            else return null;

        }

    }

    // Lays out the passed-in container and its children.
    @Override
    public void layoutContainer(Container parent)
    {

        // Nothing is placed when there is no parent or no entry.
        if(parent == null || this.isEmpty()) return;

        synchronized (parent.getTreeLock())
        {

            Insets PaddingToUseOnContainer = parent.getInsets();

            // Available space is the container's size minus its insets, and placement starts at
            // the inner top-left corner.
            int availableWidth = parent.getWidth() - (PaddingToUseOnContainer.left + PaddingToUseOnContainer.right);
            int availableHeight = parent.getHeight() - (PaddingToUseOnContainer.top + PaddingToUseOnContainer.bottom);
            int x = PaddingToUseOnContainer.left;
            int y = PaddingToUseOnContainer.top;
            if(this.orientation == HORIZONTAL)
            {

                // In a row every component gets the full inner height.
                int height = availableHeight;

                // First pass: preferredSum collects widths of visible null and Integer entries,
                // largestPreferred counts the fill entries, and preferredWidthOfAutoSize keeps the
                // widest preferred width among them.
                int preferredSum = 0;
                int largestPreferred = 0;

                int preferredWidthOfAutoSize = 0;

                for(Iterator it = this.entries.iterator(); it.hasNext(); )
                {
                    Object nextEntry = it.next();
                    // Null, non-LayoutEntry, componentless and hidden entries are skipped so they
                    // take no space.
                    if(nextEntry == null || !(nextEntry instanceof LayoutEntry) || ((LayoutEntry)nextEntry).component == null || !((LayoutEntry)nextEntry).component.isVisible())
                    {
                        continue;
                    }
                    Component component = ((LayoutEntry)nextEntry).component;

                    Dimension preferred = component.getPreferredSize();
                    if(((LayoutEntry)nextEntry).constraint == null)
                    {
                        if(preferred != null)
                            preferredSum += preferred.width;
                    }
                    else if(((LayoutEntry)nextEntry).constraint instanceof Integer)
                    {
                        int pw = ((Integer)((LayoutEntry)nextEntry).constraint).intValue();
                        preferredSum += pw;
                    }
                    else if(((LayoutEntry)nextEntry).constraint instanceof java.lang.String && "fill".equals(((LayoutEntry)nextEntry).constraint.toString()))
                    {
                        largestPreferred++;
                        if(preferred != null)
                        {
                            if(preferred.width > preferredWidthOfAutoSize)
                                preferredWidthOfAutoSize = preferred.width;
                        }
                    }
                }
                // Leftover width for fill entries, clamped to 0 when fixed and preferred widths
                // already use all the space.
                int preferredWidth = 0;
                if(availableWidth > preferredSum)
                    preferredWidth = availableWidth - preferredSum;
                int autoSizeWidth = 0;
                // Each fill entry gets an equal share of the leftover, truncated, but only when
                // the leftover exceeds the number of fill entries; for 300 pixels and two fill
                // entries the share is 150.
                if(largestPreferred > 0 && preferredWidth > 0 && (preferredWidth - largestPreferred) > 0)
                    autoSizeWidth = (int)Math.floor(preferredWidth / largestPreferred);
                int widthToUse = autoSizeWidth;
                // Fill entries start from the larger of the share and the widest fill preferred
                // width; with a share of 150 and a fill component preferring 180, every fill entry
                // starts at 180.
                if(preferredWidthOfAutoSize > autoSizeWidth)
                    widthToUse = preferredWidthOfAutoSize;
                int width = 0;

                // Second pass places visible components left to right, advancing x by each width;
                // hidden ones are neither sized nor moved.
                for(Iterator it = this.entries.iterator(); it.hasNext(); )
                {
                    LayoutEntry ant = (LayoutEntry)it.next();
                    if(ant.component.isVisible())
                    {
                        Dimension componentPreferredSize = ant.component.getPreferredSize();
                        if(ant.constraint == null)
                        {
                            // Null constraint: the component's own preferred width.
                            width = componentPreferredSize.width;
                        }
                        else if("fill".equals(ant.constraint.toString()))
                        {
                            width = widthToUse;
                            // The last visible fill entry is stretched or shrunk so the row ends
                            // at the inner right edge: actualWidth adds the space used so far,
                            // this entry's width and the sizes of the visible entries after it,
                            // and the difference from availableWidth is added. With no insets,
                            // entries 100, fill, fill, 100 in 501 pixels and small fill
                            // components, the share is 150, the second fill starts at x 250,
                            // actualWidth is 500, so it gets 151.
                            if(this.isLastFillComponent(ant.component))
                            {
                                this.isLastVisible(ant.component);
                                int actualWidth = x + width - PaddingToUseOnContainer.left;
                                int startIndex = this.entries.indexOf(ant) + 1;
                                int num_entries = this.entries.size();
                                for(int i = startIndex; i < num_entries; i++)
                                {
                                    // No visible fill entry follows the last one, so later entries
                                    // are sized by preferred width or their Integer.
                                    LayoutEntry en = (LayoutEntry)this.entries.get(i);
                                    if(!en.component.isVisible())
                                        continue;
                                    if(en.constraint == null)
                                    {
                                        actualWidth += en.component.getPreferredSize().width;
                                    }
                                    else
                                    {
                                        actualWidth += ((Integer)en.constraint).intValue();
                                    }
                                }
                                width += (availableWidth - actualWidth);
                            }
                            // The minimum width wins over the computed width, even if that pushes
                            // later components past the right edge.
                            int minimumSize = ant.component.getMinimumSize().width;
                            if(width < minimumSize)
                                width = minimumSize;
                        }
                        else if (ant.constraint instanceof Integer)
                        {
                            // Integer constraint: that exact width, regardless of the preferred
                            // size.
                            int cnst = ((Integer)ant.constraint).intValue();
                            width = cnst;
                        }
                        // Size is set before location, and x advances by the final width so the
                        // next component starts at this one's right edge.
                        ant.component.setSize(width, height);
                        ant.component.setLocation(x, y);
                        x += width;
                    }
                }

            }
            else if(this.orientation == VERTICAL)
            {

                // The column mirrors the row with axes swapped: x stays at the left inset, y
                // advances, and every component gets the full inner width.
                x = PaddingToUseOnContainer.left;
                y = PaddingToUseOnContainer.top;
                int width = availableWidth;

                int preferredSum = 0;
                int largestPreferred = 0;

                for(Iterator it = this.entries.iterator(); it.hasNext(); )
                {
                    Object nextEntry = it.next();
                    if(nextEntry == null || !(nextEntry instanceof LayoutEntry) || ((LayoutEntry)nextEntry).component == null || !((LayoutEntry)nextEntry).component.isVisible())
                    {
                        continue;
                    }
                    Component component = ((LayoutEntry)nextEntry).component;

                    Dimension preferred = component.getPreferredSize();
                    // preferredSum collects heights of visible null and Integer entries;
                    // largestPreferred counts fill entries, matched ignoring case here.
                    if(((LayoutEntry)nextEntry).constraint == null)
                    {
                        if(preferred != null)
                            preferredSum += preferred.height;
                    }
                    else if(((LayoutEntry)nextEntry).constraint instanceof Integer)
                    {
                        int pw = ((Integer)((LayoutEntry)nextEntry).constraint).intValue();
                        preferredSum += pw;
                    }
                    else if(((LayoutEntry)nextEntry).constraint instanceof java.lang.String &&
                            "fill".equalsIgnoreCase(((LayoutEntry)nextEntry).constraint.toString()))
                    {
                        largestPreferred++;
                    }
                }
                // Leftover height, clamped to 0 when fixed and preferred heights already fill the
                // space.
                int preferredHeight = 0;
                if(availableHeight > preferredSum)
                    preferredHeight = availableHeight - preferredSum;
                int autoSizeHeight = 0;
                // Unlike the horizontal branch, fill heights are not raised to any fill
                // component's preferred height, so only the minimum height below can raise them.
                if(largestPreferred > 0 && preferredHeight > 0 && (preferredHeight - largestPreferred) > 0)
                    autoSizeHeight = (int)Math.floor(preferredHeight / largestPreferred);
                int heightToUse = autoSizeHeight;

                int height = 0;

                for(Iterator it = this.entries.iterator(); it.hasNext(); )
                {
                    LayoutEntry ant = (LayoutEntry)it.next();
                    if(ant.component.isVisible())
                    {
                        Dimension componentPreferredSize = ant.component.getPreferredSize();
                        if(ant.constraint == null)
                        {
                            height = componentPreferredSize.height;
                        }
                        else if("fill".equals(ant.constraint.toString()))
                        {
                            height = heightToUse;
                            // As in the row, the last visible fill entry takes the remainder so
                            // the column ends at the inner bottom edge; in a 301-pixel column with
                            // no insets and only two small fill entries, they get 150 and 151.
                            if(this.isLastFillComponent(ant.component))
                            {
                                this.isLastVisible(ant.component);
                                int actualHeight = y + height - PaddingToUseOnContainer.top;
                                int startIndex = this.entries.indexOf(ant) + 1;
                                int num_entries = this.entries.size();
                                for(int i = startIndex; i < num_entries; i++)
                                {
                                    LayoutEntry en = (LayoutEntry)this.entries.get(i);
                                    if(!en.component.isVisible())
                                        continue;
                                    if(en.constraint == null)
                                    {
                                        actualHeight += en.component.getPreferredSize().height;
                                    }
                                    else
                                    {
                                        actualHeight += ((Integer)en.constraint).intValue();
                                    }
                                }
                                height += (availableHeight - actualHeight);
                            }
                            // The minimum height overrides the computed height.
                            int minimumSize = ant.component.getMinimumSize().height;
                            if(height < minimumSize)
                                height = minimumSize;
                        }
                        else if (ant.constraint instanceof Integer)
                        {
                            int cnst = ((Integer)ant.constraint).intValue();
                            height = cnst;
                        }
                        // Width is the full inner width; y moves down by the height just set.
                        ant.component.setSize(width, height);
                        ant.component.setLocation(x, y);
                        y += height;
                    }
                }
            }

        }
    }

    /**
     * Scans from the end for the last visible entry and reports whether its component is comp;
     * false when no entry is visible.
     */
    private boolean isLastVisible(Component comp) {
        for(int i = this.entries.size()-1; i >= 0; i--) {
            LayoutEntry entry = (LayoutEntry)this.entries.get(i);
            if(entry.component.isVisible()) {
                return entry.component == comp;
            }
        }
        return false;
    }

    /**
     * Scans from the end for the last visible entry whose constraint reads exactly "fill" and
     * reports whether it holds comp, by identity; false when there is none.
     */
    private boolean isLastFillComponent(Component comp)
    {
        for(int i = this.entries.size()-1; i >= 0; i--)
        {
            LayoutEntry en = (LayoutEntry)this.entries.get(i);
            if(en.component.isVisible())
            {
                if(en.constraint != null && en.constraint.toString().equals("fill"))
                {
                    return en.component == comp;
                }
            }
        }
        return false;
    }

    @Override
    public void addLayoutComponent(String name, Component comp)
    {
        // The name becomes the constraint, so passing "fill" marks the component as a fill entry.
        addLayoutComponent(comp, name);
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints)
    {

        // Null components are ignored; entries are appended, so placement follows the order of
        // these calls, and adding a component twice stores two entries.
        if(comp == null) return;

        synchronized(comp.getTreeLock())
        {
            LayoutEntry entry = new LayoutEntry((byte) 0);
            entry.component = comp;
            entry.constraint = constraints;
            this.entries.add(entry);
        }

    }

    @Override
    public Dimension maximumLayoutSize(Container parent)
    {

        // Maximum size equals the preferred size; null with no parent or no entries.
        if(parent == null) return null;

        synchronized (parent.getTreeLock())
        {

            if(this.isEmpty()) return null;

            if(this.orientation == HORIZONTAL)
            {
                return this.preferredHorizontalSize(parent);
            }
            else if(this.orientation == VERTICAL)
            {
                return this.preferredVerticalSize(parent);
            }
            else
                return null;

        }

    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        // Alignment is 0 on both axes.
        return 0;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0;
    }

    @Override
    public void invalidateLayout(Container target) { }

    /**
     * Preferred size of a row: widths of visible entries are summed, using the preferred width for
     * null and "fill" entries and the Integer for fixed ones, and height is the tallest preferred
     * height plus top and bottom insets.
     */
    private final Dimension preferredHorizontalSize(Container parent)
    {

        Insets PaddingToUseOnContainer = parent.getInsets();
        if(PaddingToUseOnContainer == null)
            PaddingToUseOnContainer = new Insets(0,0,0,0);

        Dimension calculatedSize;
        // Empty layout: insets only.
        if(parent == null || this.isEmpty())
        {
            calculatedSize = new Dimension(
                    PaddingToUseOnContainer.left + PaddingToUseOnContainer.right,
                    PaddingToUseOnContainer.top + PaddingToUseOnContainer.bottom);
            return calculatedSize;
        }

        int height = 0;
        int width = 0;

        for(Object nextEntry : this.entries)
        {
            if(nextEntry == null || !(nextEntry instanceof LayoutEntry) || ((LayoutEntry)nextEntry).component == null || !((LayoutEntry)nextEntry).component.isVisible())
            {
                continue;
            }
            Component component = ((LayoutEntry)nextEntry).component;
            Dimension componentPreferredSize = component.getPreferredSize();
            // Entries with a non-null constraint that is not a "fill" string, ignoring case, add
            // their Integer width; other types add nothing.
            if(((LayoutEntry)nextEntry).constraint != null && (!(((LayoutEntry)nextEntry).constraint instanceof String) || !"fill".equalsIgnoreCase(((LayoutEntry)nextEntry).constraint.toString())))
            {
                if(((LayoutEntry)nextEntry).constraint instanceof Integer)
                {
                    width += ((Integer)((LayoutEntry)nextEntry).constraint).intValue();
                }
            }
            else
            {
                if(componentPreferredSize != null)
                    width += componentPreferredSize.width;
            }
            if (componentPreferredSize != null)
            {
                // Preferred heights 24 and 30 with insets of 4 and 6 give a height of 40.
                int componentPreferredHeight = componentPreferredSize.height + PaddingToUseOnContainer.top + PaddingToUseOnContainer.bottom;
                if (componentPreferredHeight > height)
                    height = componentPreferredHeight;
            }
        }
        int visible = this.countVisibleEntries();
        calculatedSize = new Dimension(
                width + PaddingToUseOnContainer.left + PaddingToUseOnContainer.right,
                height);
        return calculatedSize;
    }

    /**
     * Preferred size of a column: heights are summed as in the row case on the other axis, and
     * width is the widest preferred width plus left and right insets.
     */
    private final Dimension preferredVerticalSize(Container parent)
    {

        Insets PaddingToUseOnContainer = parent.getInsets();
        if(PaddingToUseOnContainer == null)
            PaddingToUseOnContainer = new Insets(0,0,0,0);
        int height = 0;
        int width = 0;

        // Unlike the horizontal case, an empty column reports 0 by 0 without insets.
        if (this.isEmpty())
            return new Dimension(0, 0);

        for(Object nextEntry : this.entries)
        {
            if(nextEntry == null || !(nextEntry instanceof LayoutEntry) || ((LayoutEntry)nextEntry).component == null || !((LayoutEntry)nextEntry).component.isVisible())
            {
                continue;
            }
            Component component = ((LayoutEntry)nextEntry).component;

            Dimension componentPreferredSize = component.getPreferredSize();
            if(((LayoutEntry)nextEntry).constraint == null)
            {
                if(componentPreferredSize != null)
                    height += componentPreferredSize.height;
            }
            else
            {
                // Fill entries count their preferred height; other non-Integer constraint types
                // add nothing.
                if(((LayoutEntry)nextEntry).constraint instanceof String && "fill".equalsIgnoreCase(((LayoutEntry)nextEntry).constraint.toString()))
                    height += componentPreferredSize.height;
                else if(((LayoutEntry)nextEntry).constraint instanceof Integer)
                    height += ((Integer)((LayoutEntry)nextEntry).constraint).intValue();
            }
            if (componentPreferredSize != null)
            {
                int componentPreferredWidth = componentPreferredSize.width + PaddingToUseOnContainer.left + PaddingToUseOnContainer.right;
                if (componentPreferredWidth > width)
                    width = componentPreferredWidth;
            }
        }
        int visible = this.countVisibleEntries();
        // Top and bottom insets are added once to the summed height.
        Dimension calculatedSize = new Dimension(width, height + PaddingToUseOnContainer.top + PaddingToUseOnContainer.bottom);
        return calculatedSize;
    }

    /**
     * Minimum size of a column: Integer constraints give fixed heights, null and exactly "fill"
     * entries give minimum heights, and width is the widest minimum width plus left and right
     * insets.
     */
    private final Dimension minimumVerticalSize(Container parent)
    {

        Insets PaddingToUseOnContainer = parent.getInsets();
        if(PaddingToUseOnContainer == null)
            PaddingToUseOnContainer = new Insets(0,0,0,0);

        int height = 0;
        int width = 0;

        if (this.isEmpty())
            return new Dimension(0, 0);

        for(LayoutEntry ant : (ArrayList<LayoutEntry>) this.entries)
        {
            if(ant.component != null && ant.component.isVisible())
            {
                Dimension minSize = ant.component.getMinimumSize();
                // Any non-null constraint other than exactly "fill" is read as an Integer height.
                if(ant.constraint != null && !ant.constraint.toString().equals("fill"))
                {
                    int componentPreferredHeight = ((Integer)ant.constraint).intValue();
                    height += componentPreferredHeight;
                }
                else
                {
                    height += minSize.height;
                }
                if (minSize != null)
                {
                    int componentPreferredWidth = minSize.width + PaddingToUseOnContainer.left + PaddingToUseOnContainer.right;
                    if (componentPreferredWidth > width)
                        width = componentPreferredWidth;
                }
            }
        }
        int visible = this.countVisibleEntries();
        Dimension calculatedSize = new Dimension(width, height + PaddingToUseOnContainer.top + PaddingToUseOnContainer.bottom);
        return calculatedSize;
    }

    /**
     * Counts entries regardless of visibility, so a layout of only hidden components is not empty.
     */
    private final boolean isEmpty()
    {
        if(this.entries == null || this.entries.size() == 0)
            return true;
        else
            return false;
    }

    /**
     * Counts entries that hold a visible component, skipping nulls, non-LayoutEntry objects and
     * entries without a component.
     */
    private int countVisibleEntries()
    {

        if(this.isEmpty())
            return 0;

        int count = 0;
        for (Object ent : this.entries)
        {
            if (ent == null || !(ent instanceof LayoutEntry) ||
                    ((LayoutEntry) ent).component == null)
                continue;

            Component component = ((LayoutEntry) ent).component;
            if (component.isVisible())
                count++;
        }
        return count;
    }

}
