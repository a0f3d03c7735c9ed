import javax.microedition.lcdui.Graphics;

/**
 * Paints the frame of a style's area; width is the frame's thickness.
 */
public abstract class Border {

    public int width;

    /**
     * Screen passes the area inside its margins.
     */
    public abstract void paint(int x, int y, int w, int h, Graphics g);

}
