/*
 * Draws a solid rectangular border in the given color as nested one-pixel outlines stepping
 * inward; a width of 3 draws outlines at insets 0, 1 and 2.
 */
import javax.microedition.lcdui.Graphics;

public final class RectBorder extends Border {
    
    private final int color;

    public RectBorder(int color, int borderWidth) {
        this.color = color;
        this.width = borderWidth;
    }

    public final void paint(int x, int y, int w, int h, final Graphics g) {
        g.setColor(color);
        g.drawRect(x, y, w, h);
        if (width > 1) {
            for (int i = width - 1; i > 0; i--) {
                g.drawRect(x+i, y+i, w-(2 * i), h-(2 * i));
            }
        }
    }
}
