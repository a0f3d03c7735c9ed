import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Breaks a text into the lines of a system-font label.
 */
public final class TextWrapper {

    private TextWrapper() {
    }

    /**
     * Lines no wider than width, broken at the last space that fits (inside a word only when the
     * word alone is wider) and at each newline. The height is not applied: every line is kept.
     */
    public static final String[] wrap(final String text, final Font font, final int width, final int height) {
        final Vector lines = new Vector();
        int start = 0;
        // The <= adds an empty last line after a trailing newline and gives one empty line for an
        // empty text; height is not used.
        while (start <= text.length()) {
            int end = start;
            int lastSpace = -1;
            while (end < text.length() && text.charAt(end) != '\n'
                    && (end == start || font.substringWidth(text, start, end - start + 1) <= width)) {
                if (text.charAt(end) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            // end + 1 skips the newline or, at the text's end, ends the loop; on overflow the
            // character that did not fit starts the next line, unless a space after start breaks
            // it and is dropped.
            int next = end + 1;
            if (end < text.length() && text.charAt(end) != '\n') {
                next = end;
                if (lastSpace > start) {
                    end = lastSpace;
                    next = lastSpace + 1;
                }
            }
            lines.addElement(text.substring(start, end));
            start = next;
        }
        final String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

}
