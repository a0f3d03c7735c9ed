/**
 * Singleton Player for the user of this device, adding the login password, a seat index (-1 for
 * none), a seated flag and two hole cards. getHoleCard returns null before setHoleCards, after
 * clearHoleCards, or for an index of 2 or more.
 */
public final class LocalPlayer extends Player {
    private static LocalPlayer instance = null;

    public String password = null;
    public int seatIndex = -1;
    private Reply holeCards[];
    public boolean seated = false;

    private LocalPlayer(String name, int body, int head) {
	super(name, body, head);
    }
    
    public static final LocalPlayer getInstance() {
	if (instance == null) {
	    instance = new LocalPlayer(null, 0, 0);
	}
	return instance;
    }


    public final void setHoleCards(Reply c1, Reply c2) {
	holeCards = new Reply[2];
	holeCards[0] = c1;
	holeCards[1] = c2;
    }

    public final Reply getHoleCard(final int index) {
	if (holeCards != null) {
	    if (holeCards.length > index) {
		return holeCards[index];
	    }
	    return null;
	}
	return null;
    }

    public final void clearHoleCards() {
	holeCards = null;
    }

}
