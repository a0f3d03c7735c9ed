import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * A list of text entries drawn by the toolkit; FIRE hands selectCommand to the command listener.
 */
public final class MenuList extends Screen {

    public static final Command selectCommand = new Command("Select", Command.ITEM, 1);

    /**
     * Entries always take the focus, and FIRE hands selectCommand to the listener.
     */
    public MenuList(final String title, final int listType, final Attributes style) {
        super(title, style, true);
    }

    /**
     * The image is not drawn.
     */
    public final int append(final String text, final Image image, final Attributes entryStyle) {
        final TextLabel entry = new TextLabel("", text, entryStyle);
        // entries take the focus, which marks the selected one
        entry.mode = 1;
        items.add(entry);
        refresh();
        // The index of the new entry, counted from 0.
        return items.size() - 1;
    }

    public final int size() {
        return items.size();
    }

    /**
     * Deselecting does nothing. The index is not checked here.
     */
    public final void setSelected(final int index, final boolean selected) {
        if (selected) {
            focus = index;
            repaint();
        }
    }

    public final int getSelectedIndex() {
        // Focus is -1 or an index; both -1 and a focus past the end give -1.
        return focus < items.size() ? focus : -1;
    }

    protected final void keyPressed(final int keyCode) {
        // FIRE on an empty list, or with no listener, goes to Screen instead.
        if (getGameAction(keyCode) == FIRE && listener != null && items.size() > 0) {
            listener.commandAction(selectCommand, this);
        } else {
            super.keyPressed(keyCode);
        }
    }

}
