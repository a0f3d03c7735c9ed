import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

/**
 * The tables of the room chosen in the room list.
 */
public final class RoomScreen {

    /**
     * Only the title uses it, and only when the screen is built.
     */
    private static String currentRoom = null;

    private static Vector tables = new Vector();

    private static MenuList screen = null;

    private RoomScreen() {
    }

    public static final void setCurrentRoom(final String name) {
        currentRoom = name;
    }

    /**
     * Takes the table names of a crsTables reply; the next getInstance lists them.
     */
    public static final void setTables(final Vector names) {
        tables = names;
        // Dropping the screen makes the next getInstance rebuild it with the new names and the
        // current room.
        screen = null;
    }

    public static final MenuList getInstance() {
        if (screen == null) {
            screen = new MenuList("Room: " + currentRoom, List.IMPLICIT, Theme.roomMenuStyle);
            for (int i = 0; i < tables.size(); i++) {
                screen.append((String) tables.elementAt(i), null, Theme.listStyle);
            }
            // An empty room gets no selection; getSelectedIndex then gives -1.
            if (screen.size() > 0) {
                screen.setSelected(0, true);
            }
            screen.addCommand(MenuList.selectCommand);
            screen.addCommand(new Command("Observe", Command.SCREEN, 1));
            screen.addCommand(new Command("Info", Command.HELP, 1));
            screen.addCommand(new Command("Back", Command.BACK, 1));
            screen.setCommandListener(CommandRouter.getInstance());
        }
        return screen;
    }

    /**
     * An empty string for an index outside the list.
     */
    public static final String getTableNameAt(final int index) {
        // An empty string, never null, for any index outside the list, including -1.
        if (index >= 0 && index < tables.size()) {
            return (String) tables.elementAt(index);
        }
        return "";
    }

}
