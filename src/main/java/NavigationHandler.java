/**
 * Type of Theme.navigator; nothing in the program reads it yet.
 */
public interface NavigationHandler {
}
