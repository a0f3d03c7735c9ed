/*
 * Draws and measures text with a bitmap font loaded once from a resource path. Each call lays the
 * text out again through that font and then paints, or reads the size from, the resulting block.
 */
import javax.microedition.lcdui.Graphics;

public final class FontHolder {

	public BitmapFont fontSet = null;

	public FontHolder(final String fontPath) {
		fontSet = BitmapFont.getFont(fontPath);
	}

	public final void drawText(final Graphics g, final String text, final int x,
			final int y, final int alignment) {
		// The clip width becomes the wrap width.
		drawTextWidth(g, text, x, y, alignment, g.getClipWidth());
	}

	public final void drawTextWidth(final Graphics g, final String text, final int x,
			final int y, final int alignment, final int width) {
		final TextBlock tb = fontSet.layout(text);

		tb.layout(width, width, 3, alignment);
		tb.paint(x, y, g);
	}

	public final int getLineHeight() {
		final TextBlock tb = fontSet.layout("q");
		return tb.lineHeight;
	}

	public final int measureWidth(final String s) {
		final TextBlock tb = fontSet.layout(s);
		return tb.width;
	}
}
