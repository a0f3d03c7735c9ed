/**
 * Drops messages whose code starts with 'g' while the local player is not seated, and passes every
 * other message.
 */
public final class MessageFilter {

    private static MessageFilter instance = new MessageFilter();
    
    private MessageFilter() {
    }

    public static final MessageFilter getInstance() {
	return instance;
    }

    public final boolean accept(String code, String[] args) {
	if (!LocalPlayer.getInstance().seated && code.charAt(0) == 'g') {
	    return false;
	}
	return true;
    }

}
