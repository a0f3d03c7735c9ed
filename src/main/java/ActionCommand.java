import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * A command that names the screen it leads to (null: exit) and the tag of the reply it gives up
 * waiting for.
 */
public final class ActionCommand extends Command {

    public final Displayable target;

    public final String tag;

    /**
     * Only label, type and priority reach Command; target and tag are kept here as given.
     */
    public ActionCommand(final String label, final int commandType, final int priority, final Displayable target, final String tag) {
        super(label, commandType, priority);
        this.target = target;
        this.tag = tag;
    }

}
