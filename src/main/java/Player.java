public class Player {

    public String name = "Unknown";

    public int rank = 0;

    public int score = 0;

    public int state = PokerMIDletDefaults.initialState;

    public int bet = 0;

    public int wins = 0;

    public Player(final String name, final int rank, final int score) {
        this.name = name;
        this.rank = rank;
        this.score = score;

    }

    /**
     * Subtracts from the current bet; chips are not touched here.
     */
    public final void deductBet(final int b) {
        bet = bet - b;
    }

}
