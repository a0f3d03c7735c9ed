// the state a new Player starts in: just sat down
public final class PokerMIDletDefaults
{
	/**
	 * A new Player starts as seated, shown with the label sit.
	 */
	public static int	initialState	= PlayerStates.sitState;
}
