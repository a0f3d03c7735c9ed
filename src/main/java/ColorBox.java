import javax.microedition.lcdui.Graphics;

/**
 * A small box of one colour at the left of the area, vertically centred, as a bullet.
 */
public final class ColorBox extends Layout {

    private final int color;

    private final int boxWidth;

    private final int boxHeight;

    public ColorBox(final int color, final int boxWidth, final int boxHeight) {
        this.color = color;
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
    }

    public final void paint(final int x, final int y, final int width, final int height, final Graphics g) {
        g.setColor(color);
        // Centred by integer halving: area height 20 and box 7 give y + 6. A box taller than the
        // area starts above y.
        g.fillRect(x, y + (height - boxHeight) / 2, boxWidth, boxHeight);
    }

}
