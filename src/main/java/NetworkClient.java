/*
 * A single shared socket client. connect starts a thread whose run opens the socket to host,
 * starts the reader on its input stream, sets ready and then tells the midlet. Messages go out
 * through the writer only once ready is true. Every failure goes to reportError, which disconnects
 * (clearing ready and closing input, output and socket) before the midlet shows the message.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class NetworkClient implements Runnable {

    public PokerMIDlet midlet = null;

    private final NetworkReader reader = new NetworkReader();
    private final MessageWriter sender = new MessageWriter();

    private SocketConnection socket;
    private InputStream input;
    public OutputStream output;

    private static NetworkClient instance;

    public String host;
    /**
     * Set only after both streams are open and the reader has started; disconnect clears it before
     * anything else.
     */
    public boolean ready = false;

    private NetworkClient() {
    }

    public static final NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }

        return instance;
    }

    /**
     * Returns at once; host must be set beforehand, since run builds the address from it.
     */
    public final void connect() {
        final Thread t = new Thread(this);
        t.start();
    }

    public final void sendMessage(final String cmd, final String[] args, final boolean wait) {
        if (!ready) {
            reportError("Network is not initialized yet!");
            return;
        }

        sender.write(cmd, args);
    }

    public final void reportError(final String msg) {
        disconnect();
        if (midlet != null) {
            midlet.showError(msg);
        }
    }

    public final synchronized void disconnect() {
        // all kinds of fatal exceptions ends here
        ready = false;
        // not under the reader's lock, which it holds while it reads or reports an error
        if (reader != null) {
            reader.stop();
        }

        try {
            if (null != input) {
                input.close();
            }

            synchronized (sender) {
                if (null != output) {
                    output.close();
                }
            }

            if (socket != null) {
                socket.close();
            }
        } catch (final IOException e) {
            // do nothing
        }
    }

    public final synchronized void run() {
        // bring the network connection up
        try {
            socket = (SocketConnection) Connector.open("socket://" + host);

            socket.setSocketOption(SocketConnection.KEEPALIVE, 1);
            output = socket.openOutputStream();
            input = socket.openInputStream();

            reader.start(input, this);

            ready = true;

            // notify the midlet about connection success
            midlet.onConnected();
        } catch (final Exception e) {
            // Any exception from opening the socket, its streams, the reader or the midlet
            // callback ends here and tears down whatever was opened.
            reportError("Server not found!");
            return;
        }
    }

}
