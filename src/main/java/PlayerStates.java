// a player's state at the table, kept in Player.state; STATE_LABELS is indexed by it
public final class PlayerStates
{
	public static int		emptyState		= 0;
	public static int		activeState		= 1;
	public static int		sitState		= 2;
	public static int		foldState		= 3;
	public static int		checkState		= 4;
	public static int		allinState		= 5;
	public static int		spectateState	= 6;
	/**
	 * One label per state value from 0 to 6; empty and active show no label.
	 */
	public static String[]	STATE_LABELS	= { "", "", "sit", "fold", "check", "all-in", "watch" };
}
