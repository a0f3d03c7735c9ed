/*
 * Background layout that paints its whole area in the single colour given to the constructor, for
 * styles that need a plain backdrop.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Fills the whole area with one colour.
 */
public final class FillLayout extends Layout {

    private final int color;

    public FillLayout(final int color) {
        this.color = color;
    }

    public final void paint(final int x, final int y, final int width, final int height, final Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

}
