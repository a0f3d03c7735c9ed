import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

/**
 * The Home menu, the one lobby of the program; its entries are in the order CommandRouter reads
 * them.
 */
public final class HomeScreen {

    private static MenuList screen = null;

    private HomeScreen() {
    }

    /**
     * Builds the menu once, titled with the name of the user logged in at that time.
     */
    public static final MenuList getScreen() {
        // Built once, and the title keeps the name from that time; reset is needed before the menu
        // can show a changed name.
        if (screen == null) {
            screen = new MenuList("Poker Menu: " + LocalPlayer.getInstance().name, List.IMPLICIT, Theme.roomMenuStyle);
            // CommandRouter reads these entries by index, so keep this order in step with it.
            screen.append("Rooms", null, Theme.listStyle);
            screen.append("Search player", null, Theme.listStyle);
            screen.append("Avatar", null, Theme.listStyle);
            screen.append("About", null, Theme.listStyle);
            screen.append("Reset", null, Theme.listStyle);
            screen.setSelected(0, true);
            screen.addCommand(MenuList.selectCommand);
            screen.addCommand(new Command("Exit", Command.EXIT, 1));
            screen.setCommandListener(CommandRouter.getInstance());
        }
        return screen;
    }

    /**
     * The next getScreen builds the menu again with the current name.
     */
    public static final void reset() {
        screen = null;
    }

}
