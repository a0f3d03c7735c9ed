/**
 * Thrown when the remote host violates the protocol.
 */
public final class ProtocolException extends Exception {
}
