/*
 * Builds a transparent panel with a gradient title bar at the top and an inner panel below it that
 * stacks its children vertically.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;

public final class TitledSection extends FormPanel
{
    public FormPanel content;

    public GradientLabel titleLabel;

    public TitledSection(String sectionTitle, Color gradientStart, Color gradientEnd)
    {
        this.setOpaque(false);

        GradientLabel titleLabel = new GradientLabel(" " + sectionTitle, gradientStart, gradientEnd);
        titleLabel.setFont(Theme.titleFont);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
        titleLabel.setForeground(Theme.lightText);
        this.titleLabel = titleLabel;

        // The implicit FormPanel() constructor set a BorderLayout, so the title goes north and
        // content, added without constraint, fills the center.
        this.add(titleLabel, BorderLayout.NORTH);

        this.content = new FormPanel(LayoutFactory.vertical());
        this.content.setOpaque(false);
        this.content.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));

        this.add(this.content);
    }
}
