package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

public final class GradientLabel extends JLabel {

    private GradientPaint gradient;
    private Color startColor, endColor;
    private int lastWidth, lastHeight;

    public GradientLabel(String text, Color startColor, Color endColor) {
        super(text);
        this.startColor = startColor;
        this.endColor = endColor;
        setOpaque(false);
    }

    public final void paintComponent(Graphics g) {
        getText();
        Graphics2D g2 = (Graphics2D) g;
        int currWidth = getWidth(), currHeight = getHeight();
        // The gradient is rebuilt only when the size changes, since its end points depend on the
        // size.
        if ((gradient == null) || ((lastWidth != currWidth) || (lastHeight != currHeight))) { // Create here, since only here we can get the proper width & height
            // Uses the label's own coordinates, so the gradient spans the label wherever it sits in
            // its parent.
            gradient = new GradientPaint(0, 0, startColor, getWidth(), getHeight(), endColor);
            lastWidth = currWidth;
            lastHeight = currHeight;
        }
        g2.setPaint(gradient);
        g2.fillRect(0, 0, getWidth(), getHeight());
        // The super call comes last so the text is drawn over the gradient.
        super.paintComponent(g);
    }

}
