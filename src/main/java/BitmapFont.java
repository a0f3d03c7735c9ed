/*
 * Loads a bitmap font from a resource the first time it is laid out, then maps strings to glyph
 * indices. getFont keeps one instance per resource name in a static table. The resource starts
 * with a case flag, a charset string and one width byte per charset character, and the rest of the
 * stream is decoded as the glyph strip image. Each layout call passes the indices, together with
 * the strip, offsets and widths, to a TextBlock.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class BitmapFont {
    
    private static Hashtable fonts = new Hashtable();
    
    private String resourcePath;
    private Image glyphImage;
    private boolean caseSensitive;
    private byte[] glyphWidths;
    private short[] glyphOffsets;
    private String charset;
    private int imageHeight;
    private int spaceOffset;
    
    private BitmapFont(String resourceName) {
	resourcePath = resourceName;
    }

    public final TextBlock layout(String text) {
	if (glyphImage == null) {
	    InputStream in = null;
	    try {
		in = this.getClass().getResourceAsStream(resourcePath);

		if (in != null) {
		    DataInputStream data = new DataInputStream(in);
		    caseSensitive = data.readBoolean();
		    charset = data.readUTF();
		    spaceOffset = charset.indexOf(' ');
		    int count = charset.length();
		    glyphWidths = new byte[count];
		    glyphOffsets = new short[count];
		    short offset = 0;
		    for (int i = 0; i < count; i++) {
			byte chWidth = data.readByte();
			glyphWidths[i] = chWidth;
			// Offsets are a running sum of widths, so glyph i starts where glyph i-1 ends: widths
			// 5, 3, 4 give offsets 0, 5, 8.
			glyphOffsets[i] = offset;
			offset += chWidth;
		    }
		    glyphImage = Image.createImage(in);
		    imageHeight = glyphImage.getHeight();

		    // A non-null glyphImage is what stops a reload, so the path is no longer needed once
		    // loading has succeeded.
		    resourcePath = null;
		} else {
		    // A missing resource returns null and leaves the font unloaded, so a later call tries
		    // the load again.
		    return null;
		}
	    } catch (IOException e) {
		return null;
	    } finally {
		if (in != null) {
		    try {
			in.close();
		    } catch (IOException e) {}
		}
	    }
	}

	if (!caseSensitive) {
	    text = text.toLowerCase();
	}

	int[] indices = new int[text.length()];
	for (int i = indices.length - 1; i >= 0; i--) {
	    char ch = text.charAt(i);
	    if (ch == '\n') {
		// Newlines become -2, and characters absent from the charset get -1 from indexOf, so
		// TextBlock can tell line breaks from unknown glyphs.
		indices[i] = -2;
	    } else {
		indices[i] = charset.indexOf(ch);
	    }
	}
	return new TextBlock(glyphImage, 
			     indices, 
			     glyphOffsets,
			     glyphWidths,
			     imageHeight,
			     spaceOffset,
			     1);
    }

    public static final BitmapFont getFont(String resourceName) {
	BitmapFont font = (BitmapFont)fonts.get(resourceName);
	if (font == null) {
	    font = new BitmapFont(resourceName);
	    fonts.put(resourceName, font);
	}
	return font;
    }

}
