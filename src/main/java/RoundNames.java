// the four betting rounds, indexed from 0
public final class RoundNames
{
	/**
	 * Index 0 is pre-flop through 3 the river; any other index throws.
	 */
	public static final String[]	NAMES	= { "Pre-flop", "Flop", "Turn", "River" };
}
