/**
 * Owner of a Container; nothing in the program sets one yet.
 */
public interface Host {
}
