/*
 * Builds the player search form on first use and keeps it until reset. The form has a text input
 * labelled "Player:" of up to 20 characters, and OK and Back commands handled by CommandRouter.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

/**
 * The form that asks for the name of a player to find.
 */
public final class PlayerSearchScreen {

    private static Container screen = null;

    private PlayerSearchScreen() {
    }

    public static final Container getScreen() {
        if (screen == null) {
            screen = new Container("Search player", Theme.rootStyle);
            screen.addItemWithAttributes(new TextInput("Player:", "", 20, TextField.ANY), Theme.hintStyle);
            screen.addCommand(new Command("OK", Command.OK, 1));
            screen.addCommand(new Command("Back", Command.BACK, 1));
            screen.setCommandListener(CommandRouter.getInstance());
        }
        return screen;
    }

    public static final void reset() {
        // The next getScreen builds a new form with an empty field.
        screen = null;
    }

}
