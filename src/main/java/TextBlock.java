import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A text in a bitmap font: glyph indices into the font's strip, wrapped into lines by layout and
 * drawn glyph by glyph by paint. Index -2 is a newline, -1 a character the font lacks (not drawn).
 */
public final class TextBlock {

    /**
     * The width of the text on one line until layout wraps it.
     */
    public int width = 0;

    public int height = 0;

    public int lineHeight;

    private final Image glyphImage;

    private final int[] indices;

    private final short[] glyphOffsets;

    private final byte[] glyphWidths;

    private final int spaceIndex;

    private final int letterSpacing;

    private int lineSpacing = 0;

    private int alignment = Graphics.LEFT;

    /**
     * Each line as {first index, end index, width}.
     */
    private final Vector lines = new Vector();

    public TextBlock(final Image glyphImage, final int[] indices, final short[] glyphOffsets, final byte[] glyphWidths,
            final int imageHeight, final int spaceIndex, final int letterSpacing) {
        this.glyphImage = glyphImage;
        this.indices = indices;
        this.glyphOffsets = glyphOffsets;
        this.glyphWidths = glyphWidths;
        this.lineHeight = imageHeight;
        this.spaceIndex = spaceIndex;
        this.letterSpacing = letterSpacing;
        // Newlines and missing glyphs add nothing, so before layout width is the whole text on one
        // line and height is one line.
        for (int i = 0; i < indices.length; i++) {
            width += glyphWidth(i);
        }
        height = imageHeight;
    }

    private int glyphWidth(final int i) {
        // Spacing follows every drawn glyph, the last of a line included, so a line's width ends
        // with letterSpacing.
        return indices[i] >= 0 ? glyphWidths[indices[i]] + letterSpacing : 0;
    }

    /**
     * Breaks the text into lines no wider than maxWidth, at the last space that fits or, for a
     * word longer than the line, inside the word; a newline always ends a line. The height limit
     * is not applied: every line is kept.
     */
    public final void layout(final int maxWidth, final int maxHeight, final int lineSpacing, final int alignment) {
        this.lineSpacing = lineSpacing;
        this.alignment = alignment;
        // Reset so that after layout width is the widest line, not the unwrapped text.
        lines.removeAllElements();
        width = 0;
        int start = 0;
        // The <= gives an empty last line after a trailing newline and one empty line for an empty
        // text; the loop ends once next passes the length.
        while (start <= indices.length) {
            int end = start;
            int w = 0;
            int lastSpace = -1;
            while (end < indices.length && indices[end] != -2) {
                final int gw = glyphWidth(end);
                // end > start lets a glyph wider than maxWidth take a line of its own, so start
                // always advances.
                if (w + gw > maxWidth && end > start) {
                    break;
                }
                if (indices[end] == spaceIndex) {
                    lastSpace = end;
                }
                w += gw;
                end++;
            }
            int next = end;
            // A newline ends the line and is skipped; a space at the line's first index is no wrap
            // point, and without a later one the word breaks where it overflowed.
            if (end < indices.length && indices[end] == -2) {
                next = end + 1;
            } else if (end < indices.length && lastSpace > start) {
                // wrap at the last space; the space itself is dropped
                end = lastSpace;
                next = lastSpace + 1;
            } else if (end == indices.length) {
                next = end + 1;
            }
            // Summed again because end may have moved back to the space.
            w = 0;
            for (int i = start; i < end; i++) {
                w += glyphWidth(i);
            }
            lines.addElement(new int[] { start, end, w });
            if (w > width) {
                width = w;
            }
            start = next;
        }
        // Spacing falls only between lines: 3 lines of height 10 with spacing 2 give 3 * 12 - 2 =
        // 34.
        height = lines.size() * (lineHeight + lineSpacing) - lineSpacing;
    }

    /**
     * x is the left edge, the centre or the right edge of each line, by the alignment of layout.
     */
    public final void paint(final int x, int y, final Graphics g) {
        for (int l = 0; l < lines.size(); l++) {
            final int[] line = (int[]) lines.elementAt(l);
            int gx = x;
            // HCENTER is tested before RIGHT; line[2] includes the trailing letterSpacing.
            if ((alignment & Graphics.HCENTER) != 0) {
                gx = x - line[2] / 2;
            } else if ((alignment & Graphics.RIGHT) != 0) {
                gx = x - line[2];
            }
            for (int i = line[0]; i < line[1]; i++) {
                final int index = indices[i];
                if (index >= 0) {
                    // A zero-width glyph is not drawn but still moves on by letterSpacing;
                    // negative indices move nothing.
                    if (glyphWidths[index] > 0) {
                        g.drawRegion(glyphImage, glyphOffsets[index], 0, glyphWidths[index], lineHeight, Sprite.TRANS_NONE, gx, y,
                                Graphics.TOP | Graphics.LEFT);
                    }
                    gx += glyphWidth(i);
                }
            }
            y += lineHeight + lineSpacing;
        }
    }

}
