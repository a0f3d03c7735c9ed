/*
 * Polls a network stream on its own thread every 250 ms and hands each message to MessageReader.
 * start wraps the stream and launches the thread, and stop clears the volatile flag so the loop
 * ends after its current pass.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class NetworkReader implements Runnable {
    private DataInputStream input;
    private NetworkClient listener;
    private volatile boolean running = false;

    public final void start(InputStream in, NetworkClient listener) {
	this.listener = listener;

	this.input = new DataInputStream(in);

	running = true;
	new Thread(this).start();
    }

    public final void stop() {
	running = false;
    }

    public final void run() {
	while (running) {
	    // Reading holds this object's monitor, and the sleep runs outside it.
	    synchronized(this) {
		try {
		    if (input.available() > 0)  {
			readMessages();
		    }
		} catch (IOException e) {
		}
	    }
	    try {
		Thread.sleep(250);
	    } catch (InterruptedException e) {
	    }
	}
    }

    private void readMessages() {
	try {
	    while (input.available() > 0) {
		byte id = input.readByte();
		// Each message is preceded by one id byte; id 2 hands the stream to MessageReader, and any
		// other byte is read and skipped.
		if (id == 2) {
		    MessageReader.read(input);
		}
	    }
	} catch (ProtocolException e) {
	    listener.reportError("Invalid network message received!");
	} catch (IOException e) {
	    listener.reportError("Network communication error!");
	}
    }
}
