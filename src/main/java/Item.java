import javax.microedition.lcdui.Graphics;

/**
 * Base of the widgets a Screen lays out top to bottom. A mode other than 0 lets the item take the
 * focus. The style given here is applied when the screen first lays the item out.
 */
public abstract class Item {

    public String label;

    public int width, height, preferredWidth, preferredHeight;

    public boolean laidOut = false;

    public int mode;

    public int labelGap = 0;

    public boolean centered, rightAligned;

    public int lineSpacing = 0;

    public Attributes style;

    /**
     * Set by Screen when it lays the item out; until then notifyChanged and requestRepaint do
     * nothing.
     */
    Screen screen = null;

    public Item(final String label, final int mode, final int layoutFlags, final Attributes style) {
        this.label = label;
        this.mode = mode;
        this.style = style;
        // the layout bits of javax.microedition.lcdui.Item: 3 is LAYOUT_CENTER, 2 LAYOUT_RIGHT
        centered = (layoutFlags & 3) == 3;
        rightAligned = (layoutFlags & 3) == 2;
    }

    /**
     * Screen calls this before every layout, so values set directly on lineSpacing or labelGap are
     * overwritten by the style.
     */
    public void applyAttributes(final Attributes attr) {
        style = attr;
        lineSpacing = attr.lineSpacing;
        labelGap = attr.spacing;
    }

    public final Screen getScreen() {
        return screen;
    }

    public final void notifyChanged() {
        if (screen != null) {
            screen.refresh();
        }
    }

    public final void requestRepaint() {
        if (screen != null) {
            screen.repaint();
        }
    }

    /**
     * The item is laid out again at the screen's next paint.
     */
    public final void invalidate() {
        laidOut = false;
        notifyChanged();
    }

    public abstract void layout(int w, int h);

    public abstract void paint(int x, int y, int leftBorder, int rightBorder, Graphics g);

    /**
     * Returns true when the key was used.
     */
    public boolean handleKey(final int code, final int game) {
        return false;
    }

}
