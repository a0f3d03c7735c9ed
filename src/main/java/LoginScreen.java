/*
 * Builds the login form once and reuses it until reset. An error text passed in is shown as a
 * label after the two input fields. isShowing reports only that the form exists, not that it is on
 * screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

public final class LoginScreen {

    private static Container loginForm = null;

    private LoginScreen() {
    }

    public static final Container getLoginForm(String err) {
	if (loginForm == null) {
	    loginForm = new Container("Login Poker",
				      Theme.rootStyle);
	    loginForm.addItemWithAttributes(new TextInput("User ID:",
						 "",
						 20,
						 TextField.ANY),
		Theme.hintStyle);
					    
	    loginForm.addItemWithAttributes(new TextInput("Password:",
						 "",
						 20,
						 TextField.PASSWORD),
		Theme.hintStyle);

            loginForm.addCommand(new Command("OK", Command.OK, 1));
            loginForm.addCommand(new Command("Exit", Command.EXIT, 1));
            // Commands on this form go to CommandRouter, which matches the "Login Poker" title and
            // reads the two inputs by position.
            loginForm.setCommandListener(CommandRouter.getInstance());	    
	}
				 
	// Each call with an error adds another label. Position 2 puts it after both fields, and if
	// insertion there is out of range the label is appended instead.
	if (err != null) {
	    TextLabel errLabel = new TextLabel("", err, Theme.errorStyle);
	    try {
		loginForm.insertItem(2, errLabel); 
	    } catch (IndexOutOfBoundsException e) {
		loginForm.addItem(errLabel);
	    }
	} 
	
	return loginForm;
    }

    public static final void reset() {
	loginForm = null;
    }

    public static final boolean isShowing() {
	if (loginForm != null) {
	    return true;
	} else {
	    return false;
	}
    }

}
