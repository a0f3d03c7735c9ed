public class Player {

    public String name = "Unknown";

    public int body = 0;

    public int head = 0;

    public int state = PokerMIDletDefaults.initialState;

    public int stack = 0;

    public int wins = 0;

    public Player(final String name, final int body, final int head) {
        this.name = name;
        this.body = body;
        this.head = head;

    }

    /**
     * Subtracts an amount paid into the pot from the stack.
     */
    public final void deductStack(final int amount) {
        stack = stack - amount;
    }

}
