import javax.microedition.lcdui.Graphics;

/**
 * Paints the background of a style's area.
 */
public abstract class Layout {

    /**
     * Screen calls this before painting the items, so it lies beneath them.
     */
    public abstract void paint(int x, int y, int width, int height, Graphics g);

}
