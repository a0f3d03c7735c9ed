import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import static org.junit.Assert.fail;

/**
 * Runs the stand-in server from stubs/ on a free loopback port and the MIDlet in MicroEmulator's
 * headless host, in this JVM, and drives it the way its screens do.
 */
final class Harness {

    /** Every line the server printed: one per message it received. */
    static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    static int freePort() throws IOException {
        // The socket is closed before returning, so the port is free again for the server to take.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static void startServer(int port) throws IOException {
        // A single source file run by the java launcher; errors are merged into the output so they
        // reach received and one reader drains the pipe.
        final Process server = new ProcessBuilder("java", "stubs/PokerServer.java", String.valueOf(port), "stubs/poker-data.txt", "150")
                .redirectErrorStream(true).start();
        // The server ends with this JVM.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // That first line is not logged, so received holds only the lines after it.
        out.readLine(); // it listens once it has said so
        final Thread log = new Thread(() -> {
            try {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    received.add(line);
                }
            } catch (IOException e) {
            }
        });
        // Daemon, so the log thread never keeps the JVM alive.
        log.setDaemon(true);
        log.start();
    }

    /** Starts PokerMIDlet as the host does, with a JAD naming the server at this port. */
    static void startMidlet(int port) throws IOException {
        final File jad = new File("target/test.jad");
        try (FileWriter w = new FileWriter(jad)) {
            w.write("MIDlet-Name: Poker\nMIDlet-Vendor: Poker\nMIDlet-Version: 1.0\nMIDlet-1: Poker, , PokerMIDlet\n"
                    + "Poker-Server: localhost:" + port + "\n");
        }
        // The system class loader lets the tests reach the same static instances the MIDlet uses.
        org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "PokerMIDlet", "--propertiesjad", jad.getPath() });
    }

    static Displayable current() {
        // Null until the MIDlet has a display.
        return PokerMIDlet.getDisplay() == null ? null : PokerMIDlet.getDisplay().getCurrent();
    }

    /** A private field of the table or the network client, as the tests check it. */
    static Object field(Object owner, String name) {
        try {
            // Only fields declared by the runtime class itself are found; one of a superclass
            // surfaces as IllegalStateException.
            final java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static String title() {
        final Displayable d = current();
        return d == null ? null : d.getTitle();
    }

    static void await(String what, BooleanSupplier condition) {
        // Polls every 20 ms for at most 15 seconds, then fails naming the screen showing.
        final long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what + "; showing " + current() + " \"" + title() + "\"");
            }
            pause(20);
        }
    }

    static void awaitTitle(String start) {
        await("a screen titled " + start, () -> title() != null && title().startsWith(start));
    }

    static void awaitSent(String line) {
        await("the server to receive " + line, () -> received.contains(line));
    }

    static void pause(long ms) {
        try {
            // An interrupt ends the pause early and is otherwise ignored.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** Presses the soft key of the command with this label on the screen showing. */
    static void press(String label) throws Exception {
        final Displayable d = current();
        // Displayable keeps its commands and listener behind non-public methods; the listener runs
        // on the test thread, and the first command with the label wins.
        final Method commands = Displayable.class.getDeclaredMethod("getCommands");
        final Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                ((CommandListener) listener.invoke(d)).commandAction((Command) c, d);
                return;
            }
        }
        fail("no command " + label + " on \"" + title() + "\"");
    }

    /** Selects entry index of the list showing and presses FIRE on it. */
    static void select(int index) {
        final MenuList list = (MenuList) current();
        list.setSelected(index, true);
        // FIRE reaches the list through its key code, as a device key would.
        list.keyPressed(list.getKeyCode(Canvas.FIRE));
    }

    /** Types text into the field at index of the form showing, through the field's TextBox. */
    static void type(int index, String text) {
        final Container form = (Container) current();
        final TextInput field = (TextInput) form.getItem(index);
        // The key code is ignored; only the FIRE game action opens the TextBox.
        field.handleKey(0, Canvas.FIRE);
        // setCurrent may take effect later, hence the waits.
        await("the TextBox", () -> current() instanceof TextBox);
        final TextBox box = (TextBox) current();
        box.setString(text);
        // A fresh OK command suffices, since only the command type is checked.
        field.commandAction(new Command("OK", Command.OK, 1), box);
        await("the form again", () -> current() == form);
    }
}
