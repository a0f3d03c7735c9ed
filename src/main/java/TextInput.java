/*
 * Shows a labelled, editable line of text and leaves the editing to the platform's TextBox.
 * handleKey reacts only to FIRE. It builds a new TextBox from the current label, text, maxSize and
 * constraints, makes this item its listener and shows it. commandAction keeps the typed string
 * only for an OK command, then shows the item's screen again. Layout and paint use the device's
 * default font unless applyAttributes supplies another.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A text field: its label above a box with the text. FIRE opens the device's own TextBox with the
 * same constraints; its OK keeps the typed text and returns to the field's screen.
 */
public final class TextInput extends Item implements CommandListener {

    private String text;

    private final int maxSize;

    private final int constraints;

    private Font font = Font.getDefaultFont();

    public TextInput(final String label, final String text, final int maxSize, final int constraints) {
        super(label, 1, 0, null);
        this.text = text;
        this.maxSize = maxSize;
        this.constraints = constraints;
    }

    public final String getText() {
        return text;
    }

    public final void applyAttributes(final Attributes attr) {
        super.applyAttributes(attr);
        if (attr.font != null) {
            font = attr.font;
        }
    }

    public final void layout(final int w, final int h) {
        width = w;
        // One font line for the label and one for the box, plus 4 pixels; with a 12 pixel font
        // that is 28.
        height = 2 * font.getHeight() + 4;
    }

    public final void paint(final int x, final int y, final int leftBorder, final int rightBorder, final Graphics g) {
        g.setFont(font);
        g.setColor(0xffffff);
        g.drawString(label, x + 1, y, Graphics.TOP | Graphics.LEFT);
        final int boxY = y + font.getHeight() + 1;
        g.fillRect(x + 1, boxY, rightBorder - x - 3, font.getHeight() + 1);
        g.setColor(0);
        String shown = text;
        if ((constraints & TextField.PASSWORD) != 0) {
            final StringBuffer stars = new StringBuffer();
            // One star per character, so a password's length is visible but its characters are
            // not.
            for (int i = 0; i < text.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        g.drawString(shown, x + 3, boxY + 1, Graphics.TOP | Graphics.LEFT);
    }

    public final boolean handleKey(final int code, final int game) {
        if (game != Canvas.FIRE) {
            return false;
        }
        // The MIDP TextBox constructor throws IllegalArgumentException when the text is longer
        // than maxSize or does not fit the constraints.
        final TextBox box = new TextBox(label, text, maxSize, constraints);
        box.addCommand(new Command("OK", Command.OK, 1));
        box.addCommand(new Command("Cancel", Command.CANCEL, 1));
        box.setCommandListener(this);
        PokerMIDlet.getDisplay().setCurrent(box);
        return true;
    }

    public final void commandAction(final Command c, final Displayable d) {
        if (c.getCommandType() == Command.OK) {
            text = ((TextBox) d).getString();
        }
        // Cancel, or any other non-OK command, leaves the text as it was but still returns to the
        // screen.
        PokerMIDlet.getDisplay().setCurrent(getScreen());
    }

}
