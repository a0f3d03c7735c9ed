/**
 * Static fields holding the current host, user and room for the whole application.
 */
public final class Session {

	public static String currentHost = null;

	public static String currentUser = null;

	public static String currentRoom = null;

}
