/*
 * Table state singleton holding stake limits, table name, pot, blind seats, community cards and
 * the players keyed by seat number. reset clears cards, players and pot but keeps the stakes,
 * table name and blind seats, so callers set those after resetting.
 */
import java.util.Hashtable;
import java.util.Vector;

public final class GameState {
    public int minStake = 0;
    public int maxStake = 0;
    public String tableName = null;
    public int pot = 0;
    public int smallBlindSeat = -1;
    public int bigBlindSeat = -1;
    
    private Vector cards = new Vector(5);
    public Hashtable players = new Hashtable(7);
    private static GameState instance = null;

    public static final GameState getInstance() {
	if (instance == null) {
	    instance = new GameState();
	}
	return instance;
	
    }
    
    public final void putPlayer(Player player, int seat) {
	// Seats are boxed as Integer keys, and putting a player into an occupied seat replaces the
	// player already there.
	players.put(new Integer(seat), player);
    }

    public final Player getPlayer(int seat) {
	return (Player)players.get(new Integer(seat));
    }

    public final void removePlayer(int seat) {
	players.remove(new Integer(seat));
    }

    public final int getPlayerCount() {
	return players.size();
    }
	
    public final void addToPot(int amount) {
	pot = pot + amount;
    }
    
    private GameState() {
    }

    public final void reset() {
        cards.removeAllElements();
	players.clear();
	pot = 0;
	
    }

    public final void clearCards() {
	cards.removeAllElements();
    }
    
    public final Reply getCard(int i) {
	// Indices at or past the number of cards added give null.
	if (i < cards.size()) {
	    return (Reply)cards.elementAt(i);
	}
	return null;
    }
    
    public final void addCard(Reply r) {
	// Null cards are ignored, so the stored cards stay contiguous in the order they were added.
	if (r != null) {
	    cards.addElement(r);
	}
    }

}
