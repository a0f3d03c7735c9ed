public class Player {

    public String name = "Unknown";

    public int rank = 0;

    public int score = 0;

    public int state = PokerMIDletDefaults.initialState;

    public int stack = 0;

    public int wins = 0;

    public Player(final String name, final int rank, final int score) {
        this.name = name;
        this.rank = rank;
        this.score = score;

    }

    /**
     * Subtracts an amount paid into the pot from the stack.
     */
    public final void deductStack(final int amount) {
        stack = stack - amount;
    }

}
