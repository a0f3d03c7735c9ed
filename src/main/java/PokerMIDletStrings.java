// texts the table shows
public final class PokerMIDletStrings
{
	/**
	 * Status lines for a seated player between rounds, while waiting, and while cards are dealt.
	 */
	public static final String	STATUS_SEATED		= "Waiting for a round";
	public static final String	STATUS_WAITING		= "Please wait";
	public static final String	STATUS_PLAYING		= "Dealing";
	/**
	 * Questions the table asks the player.
	 */
	public static final String	PROMPT_START_ROUND	= "Play next round?";
	public static final String	PROMPT_ACTION		= "Your move";
	public static final String	PROMPT_LEAVE		= "Leave the table?";
	/**
	 * Texts for the outcome of a hand.
	 */
	public static final String	RESULT_SPLIT		= "Split pot";
	public static final String	RESULT_DRAW			= "Draw";
	/**
	 * Appended to a player's name, hence the leading space.
	 */
	public static final String	SUFFIX_JOINED		= " joined";
	public static final String	SUFFIX_LEFT			= " left";
}
