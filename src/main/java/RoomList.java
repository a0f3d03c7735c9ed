/*
 * Static holder of the room list and of the menu built from it. setRooms stores the list. getMenu
 * builds the menu once, from whatever list is stored at that moment, and keeps it. reset clears
 * both, so the next getMenu rebuilds the menu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

public final class RoomList {

    private static Vector rooms = null;

    private static MenuList menu = null;

    private RoomList() {
    }

    public static final MenuList getMenu() {
        if (menu == null) {
            menu = new MenuList("Rooms", List.IMPLICIT , Theme.roomMenuStyle);
            
            for (int i = 0; i < rooms.size(); i++) {
                final Room r = (Room) rooms.elementAt(i);
                // Each entry reads as the id, a space, then players over maximum, for instance 3
                // 2/6.
                menu.append(r.id + " " + r.playerCount + "/" + r.maxPlayers, null, Theme.listStyle);
            }
            
            if (menu.size() > 0) {
                // set first selected
                menu.setSelected(0, true);
            }
            
            final Command back = new Command("Back", Command.BACK, 1);
            menu.addCommand(back);
            menu.setCommandListener(CommandRouter.getInstance());
            
            
        }
        return menu;
    }

    public final static void setRooms(final Vector rooms) {
        RoomList.rooms = rooms;
    }

    public final static String getRoomName(final int index) {
        String s = "";
        if (rooms != null) {
            // An index past the end gives the empty string instead of failing.
            if (rooms.size() > index) {
                s = ((Room) rooms.elementAt(index)).name;
            }
        }
        return s;
    }

    public final static Room findRoom(final String name) {
        if (rooms != null) {
            for (int i = 0; i < rooms.size(); i++) {
                final Room r = (Room) rooms.elementAt(i);
                // The first room whose name matches exactly wins; the result is null when there is
                // no match or no list.
                if (r.name.equals(name)) {
                    return r;
                }
            }
        }
        return null;
    }

    public static final void reset() {
        rooms = null;
        menu = null;
    }

}
