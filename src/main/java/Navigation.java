/**
 * Remembers the reply that the user stopped waiting for with Back on a wait screen, so that the
 * reply is dropped once when it comes.
 */
public final class Navigation {

    private static String abandoned = null;

    private Navigation() {
    }

    /**
     * Only one reply is remembered: a later begin replaces the earlier tag, and null drops
     * nothing.
     */
    public static final synchronized void begin(final String tag) {
        abandoned = tag;
    }

    /**
     * True, once, for the reply named by the last begin.
     */
    public static final synchronized boolean drop(final String code) {
        if (code.equals(abandoned)) {
            abandoned = null;
            return true;
        }
        return false;
    }

}
