import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;

public final class WaitScreens {
    
    /**
     * Shows a "Wait screen".
     * @param cmdName label of the back command
     * @param parent the screen handed to the back command
     * @param resultHandler the id handed to the back command
     */
    public final static Container createWaitScreen(final String cmdName, final Displayable parent, final String resultHandler) {
        // The bar is created as running, and it registers for animation once layout finds its
        // screen.
        final Container c = new Container("", Theme.roomMenuStyle);
        
        final ProgressBar b = new ProgressBar("Please wait...", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING, Theme.colorStyle);
        c.addItem(b);
        
        // Back carries the parent screen and the handler id to the command router.
        final Command back = new ActionCommand(cmdName, Command.BACK, 1, parent, resultHandler);
        c.addCommand(back);
        c.setCommandListener(CommandRouter.getInstance());
        
        return c;
    }
    
}
