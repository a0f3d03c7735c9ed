/*
 * A text item that lays its text out in one of two ways: through a bitmap font into a TextBlock,
 * when the attributes name one under key 38, or by wrapping it into lines measured with the
 * platform font. Layout must run before paint, because it fills rendered or lines and sets width
 * and height. Paint then draws whichever form layout produced, honouring centered and
 * rightAligned.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextLabel extends Item {

    public String text;

    public String[] lines;

    public int color;

    public Font font;

    public BitmapFont fontSet;

    public TextBlock rendered;

    public TextLabel(final String label, final String text) {
        this(label, text, 0);
    }

    public TextLabel(final String label, final String text, final Attributes style) {
        this(label, text, 0, style);
    }

    public TextLabel(final String label, final String text, final int layoutFlags) {
        this(label, text, layoutFlags, null);
    }

    public TextLabel(final String label, final String text, final int layoutFlags, final Attributes style) {
        super(label, 0, layoutFlags, style);
        this.text = text;
    }

    /**
     * Dropping lines on null text and then invalidating makes the next layout size the label to
     * zero.
     */
    public final void setText(final String text) {
        this.text = text;
        if (text == null) {
            this.lines = null;
        }
        invalidate();
    }

    public void paint(int x, final int y, final int leftBorder, final int rightBorder, final Graphics g) {
        if (text != null) {
            if (rendered != null) {
                // The bitmap path takes one x plus the alignment chosen in layout, so centered
                // text is anchored at the middle of the borders and right-aligned text at the
                // right border.
                if (centered) {
                    x = leftBorder + (rightBorder - leftBorder) / 2;
                } else if (rightAligned) {
                    x = rightBorder;
                }
                rendered.paint(x, y, g);
            } else {

                // Font
                g.setFont(font);

                // Draw text
                g.setColor(color);

                int yy = y;
                final int stepY = font.getHeight() + lineSpacing;
                int xx = 0;
                if (centered) {
                    xx = leftBorder + (rightBorder - leftBorder) / 2;
                }
                for (int i = 0; i < lines.length; i++) {
                    final String line = lines[i];
                    if (rightAligned) {
                        // when rightAligned is in effect, ignore
                        // centered.
                        g.drawString(line, rightBorder, yy, Graphics.TOP | Graphics.RIGHT);
                    } else if (centered) {
                        g.drawString(line, xx, yy, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        // default orientation
                        g.drawString(line, x, yy, Graphics.TOP | Graphics.LEFT);
                    }
                    // Only the first line starts at the given x; later lines restart at
                    // leftBorder, which matters for left-aligned text whose x is indented.
                    x = leftBorder;
                    yy += stepY;
                }
            }
        }
    }

    public void layout(final int w, final int h) {

        if (this.text != null && font == null) {
            font = Font.getDefaultFont();
        }

        // Null text gives a zero-sized item and leaves rendered and lines untouched.
        if (this.text == null) {
            height = 0;
            width = 0;
            return;
        }

        // Handle line wrapping
        if (fontSet != null) {

            int align = Graphics.LEFT;

            if (centered) {
                align = Graphics.HCENTER;
            } else if (rightAligned) {
                align = Graphics.RIGHT;
            }

            this.rendered = fontSet.layout(this.text);
            rendered.layout(w, h, lineSpacing, align);

            this.height = rendered.height;
            this.width = rendered.width;

        } else {
            final String[] split = TextWrapper.wrap(this.text, this.font, w, h);

            final int fontHeight = font.getHeight();
            // Lines are separated by lineSpacing, with none after the last: three lines of 12
            // pixels with a spacing of 2 give 3*14-2 = 40.
            this.height = split.length * (fontHeight + lineSpacing) - lineSpacing;

            int maxWidth = 0;
            for (int i = 0; i < split.length; i++) {
                final String line = split[i];

                final int z = font.stringWidth(line);
                if (z > maxWidth) {
                    maxWidth = z;
                }
            }

            this.width = maxWidth;

            this.lines = split;
        }
    }

    public void applyAttributes(final Attributes attr) {
        super.applyAttributes(attr);

        this.color = attr.color;
        this.font = attr.font;

        // Key 38 names the bitmap font resource. Without it the cached block is dropped, so paint
        // falls back to the wrapped lines.
        final String tmp = attr.getString(38);
        if (tmp != null) {
            this.fontSet = BitmapFont.getFont(tmp);
        } else {
            fontSet = null;
            rendered = null;
        }

    }

}
