// state the table is left in once a menu has been closed
public final class TableStates
{
	public static int	idleState		= 1;
}
