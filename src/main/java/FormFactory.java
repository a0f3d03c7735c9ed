/*
 * Builds a form with a single text label and one Back ActionCommand, which CommandRouter turns
 * into a switch to the given screen, or into exit when that screen is null.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class FormFactory {

    private FormFactory() {
    }
    public static final Container createBackForm(String msg, String labelText, Displayable back) {
	Container f = new Container("", Theme.roomMenuStyle);
	TextLabel label = new TextLabel("", msg);
	f.addItemWithAttributes(label, Theme.listStyle);
	f.addCommand(new ActionCommand(labelText, Command.BACK, 1, back, null));
	f.setCommandListener(CommandRouter.getInstance());
	return f;
    }

}
