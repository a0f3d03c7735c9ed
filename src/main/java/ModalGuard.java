// marks the time the table shows a message, a menu or the leave prompt
public final class ModalGuard
{
	private static boolean	modal	= false;

	/**
	 * Synchronized on the class, so threads share one flag.
	 */
	public static synchronized void beginModal()
	{
		modal = true;
	}

	public static synchronized void endModal()
	{
		modal = false;
	}
}
