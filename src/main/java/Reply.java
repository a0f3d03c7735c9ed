/**
 * Holds a numeric code and a text, which default to 0 and an empty string.
 */
public final class Reply {
    public int code = 0;

    public String text = "";

    public Reply(final int code, final String text) {
        this.code = code;
        this.text = text;
    }

    public Reply() {
        // do nothing
    }
}
