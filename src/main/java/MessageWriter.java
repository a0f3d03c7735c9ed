import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes one message on NetworkClient's output: the byte 2, the code, the argument count as one
 * byte, then the arguments.
 */
public final class MessageWriter {

    /**
     * Synchronized so that messages from different threads do not interleave on the stream.
     */
    public final synchronized void write(final String cmd, final String[] args) {
        final NetworkClient client = NetworkClient.getInstance();
        try {
            final DataOutputStream out = new DataOutputStream(client.output);
            out.writeByte(2);
            out.writeUTF(cmd);
            // Null args are sent as no arguments. The count is one byte, as MessageReader reads
            // it.
            final int count = args == null ? 0 : args.length;
            out.writeByte(count);
            for (int i = 0; i < count; i++) {
                out.writeUTF(args[i]);
            }
            out.flush();
        } catch (IOException e) {
            client.reportError("Network communication error!");
        }
    }

}
