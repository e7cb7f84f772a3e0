/*
 * Shared look-and-feel constants: colors, a border and fonts held in static fields, with a private
 * constructor so the class is never instantiated.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.Border;

public class Theme
{

    private static Color borderGray = new Color(175, 175, 175);

    public static Color darkText = new Color(50, 50, 50);

    public static Border defaultBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, borderGray);
    
    /**
     * Built from a fresh JLabel's default font made bold at 16 points; labelFont derives bold 14
     * points from it.
     */
    public static Font titleFont = new JLabel().getFont().deriveFont(Font.BOLD, 16f);
    
    public static Font labelFont = titleFont.deriveFont(Font.BOLD, 14f);
    
    /**
     * Each shadow and highlight pair shares its RGB and differs only in alpha.
     */
    public static Color shadowColor = new Color(30,30,30,130);
    
    public static Color shadowFadeColor = new Color(30,30,30,0);
    
    public static Color highlightColor = new Color(170, 170, 170, 100);
    
    public static Color highlightFadeColor = new Color(170, 170, 170, 0);
    
    public static Color lightText = new Color(230, 230, 230);

    public static Color mutedText = new Color(90, 90, 90);

    private Theme() {}
}
