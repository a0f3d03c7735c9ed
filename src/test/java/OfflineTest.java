/*
 * Tests the MIDlet with nothing listening on its server port, then tests the message and table
 * rules directly on the same running MIDlet. The tests run in name order and share the singletons
 * (NetworkClient, GameState, TableCanvas, RoomScreen), so values one test sets stay in place for
 * the next. frame builds message bytes, and receive feeds them to MessageReader without the
 * leading byte 2. a1 comes first because it needs the failed connect from startup. c1 comes last
 * because it ends the MIDlet.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/**
 * The MIDlet with no server to reach, and the rules its jobs rest on: framing, the reply drops,
 * the table's pot arithmetic and text wrapping.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OfflineTest {

    @BeforeClass
    public static void start() throws Exception {
        // freePort closes its socket before returning the port, so nothing listens there and the
        // MIDlet's connect fails.
        Harness.startMidlet(Harness.freePort());
    }

    /**
     * The order is writeUTF of the code, one byte with the argument count, then writeUTF of each
     * argument. For example, frame("crsTables", "Green", "Blue") is 2+9, 1, 2+5 and 2+4 bytes, 25
     * in all.
     */
    static byte[] frame(String code, String... args) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(code);
        out.writeByte(args.length);
        for (String a : args) {
            out.writeUTF(a);
        }
        return bytes.toByteArray();
    }

    /** Hands one message to MessageReader as NetworkReader does after the byte 2. */
    static void receive(byte[] frame) throws Exception {
        MessageReader.read(new DataInputStream(new ByteArrayInputStream(frame)));
    }

    static void assertProtocolError(byte[] frame) throws Exception {
        try {
            // Only a ProtocolException passes. A frame that reads without error reaches
            // fail("accepted"), and any other exception escapes and fails the test.
            receive(frame);
            fail("accepted");
        } catch (ProtocolException e) {
        }
    }

    @Test
    public void a1StartWithoutServerShowsError() {
        Harness.await("the error", () -> PokerMIDletTest.shows("Server not found!"));
    }

    @Test
    public void b1MessagesAreFramed() throws Exception {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The output stream and the ready flag are set by hand, so sendMessage writes into the
        // byte array. ready is cleared right after the one send.
        NetworkClient.getInstance().output = sent;
        NetworkClient.getInstance().ready = true;
        NetworkClient.getInstance().sendMessage("crqLogin", new String[] { "ann", "pw" }, true);
        NetworkClient.getInstance().ready = false;
        byte[] expected = frame("crqLogin", "ann", "pw");
        // The first byte sent is 2, and the rest must equal frame byte for byte.
        assertEquals(2, sent.toByteArray()[0]);
        assertArrayEquals(expected, java.util.Arrays.copyOfRange(sent.toByteArray(), 1, sent.size()));
        receive(frame("crsTables", "Green", "Blue"));
        assertEquals("Blue", RoomScreen.getTableNameAt(1));
    }

    @Test
    public void b2MalformedMessagesAreProtocolErrors() throws Exception {
        byte[] whole = frame("crsTables", "Green", "Blue");
        // Cutting two bytes ends "Blue" partway, so the reader runs out of input. An unknown code,
        // and a crsLogin with three arguments or with none, must also be rejected as
        // ProtocolException.
        assertProtocolError(java.util.Arrays.copyOf(whole, whole.length - 2));
        assertProtocolError(frame("crsNothing"));
        assertProtocolError(frame("crsLogin", "ok", "x", "0"));
        assertProtocolError(frame("crsLogin"));
    }

    @Test
    public void b3BackedOutReplyIsDroppedOnce() throws Exception {
        receive(frame("crsTables", "Green"));
        // After begin("crsTables"), the first "Red" reply leaves the list at "Green" and only the
        // second one replaces it. The drop happens once.
        Navigation.begin("crsTables");
        receive(frame("crsTables", "Red"));
        assertEquals("Green", RoomScreen.getTableNameAt(0));
        receive(frame("crsTables", "Red"));
        assertEquals("Red", RoomScreen.getTableNameAt(0));
    }

    @Test
    public void b4GameMessagesWaitForTheTable() throws Exception {
        GameState.getInstance().reset();
        LocalPlayer.getInstance().seated = false;
        receive(frame("grqBoard", "1", "A"));
        // While not seated, grqBoard sets no card; once seated, the same frame sets card 0.
        assertNull(GameState.getInstance().getCard(0));
        LocalPlayer.getInstance().seated = true;
        receive(frame("grqBoard", "1", "A"));
        assertEquals("A", GameState.getInstance().getCard(0).text);
    }

    @Test
    public void b5PotFollowsBlindsCallsRaisesAndAllIn() {
        GameState state = GameState.getInstance();
        state.reset();
        state.maxStake = 20;
        state.minStake = 10;
        for (int seat = 1; seat <= 5; seat += 2) {
            Player p = new Player("p" + seat, 0, 0);
            p.stack = 1000;
            state.putPlayer(p, seat);
        }
        TableCanvas table = TableCanvas.getInstance();
        table.showNotify();
        // With stakes 10 and 20 the blinds make a pot of 30. A call of 20 by seat 5 makes 50, seat
        // 1's raise adds 20 for 70, and seat 3's call adds 10 for 80.
        table.postBlinds(1);
        assertEquals(30, state.pot);
        table.startRound("1", "5");
        table.applyAction("call", 5);
        table.applyAction("raise", 1); // the small blind pays 20 + 10 less its 10
        table.applyAction("call", 3); // the big blind pays the raised 30 less its 20
        assertEquals(80, state.pot);
        assertEquals(-1, (int) Harness.field(table, "actingSeat")); // all have acted
        table.startRound("3", "1");
        // A raise to 40 counted twice adds 60, so 80 becomes 140. Seat 5's all-in adds its
        // remaining 980 (1000 less its call of 20), giving 1120. The three stacks started at 3000
        // in total.
        table.applyAction("raise", 1); // from round 3 the stake is 40 and a raise counts twice
        assertEquals(140, state.pot);
        table.applyAction("allIn", 5);
        assertEquals(0, state.getPlayer(5).stack);
        assertEquals(1120, state.pot);
        assertEquals(3000, state.pot + state.getPlayer(1).stack + state.getPlayer(3).stack);
    }

    @Test
    public void b6TextWrapsAtSpacesAndNewlines() {
        BitmapFont font = BitmapFont.getFont("/censcbk.bmf");
        // words is the width of "ab cd" on one line. At that width the newline alone breaks it,
        // giving 2 lines and one 2 pixel gap. One pixel less forces a break at the space, which is
        // dropped, giving "ab", "cd", "ef" on 3 lines.
        int words = font.layout("ab cd").width;
        TextBlock block = font.layout("ab cd\nef");
        block.layout(words, 1000, 2, javax.microedition.lcdui.Graphics.LEFT);
        assertEquals(words, block.width);
        assertEquals(2 * block.lineHeight + 2, block.height);
        block.layout(words - 1, 1000, 2, javax.microedition.lcdui.Graphics.LEFT);
        assertEquals(3 * block.lineHeight + 4, block.height);
        assertEquals(Math.max(font.layout("ab").width, font.layout("cd").width), block.width);
        TextBlock word = font.layout("abcdef");
        // A word with no space is cut inside itself: "abcdef" at the width of "abc" takes 2 lines.
        word.layout(font.layout("abc").width, 1000, 0, javax.microedition.lcdui.Graphics.LEFT);
        assertEquals(2 * word.lineHeight, word.height);
    }

    @Test
    public void b7DisconnectDoesNotWaitForAHalfReadMessage() throws Exception {
        // the byte 2 of a message whose rest does not come until the stream is closed
        int[] reads = { 0 };
        // The first read returns 2, and later reads block until close. available reports 1 only
        // before the first read. wait releases the monitor, so the synchronized close can still
        // enter, set closed and wake the read, which then throws IOException.
        InputStream stalled = new InputStream() {
            boolean closed;

            public synchronized int read() throws IOException {
                if (reads[0]++ == 0) {
                    return 2;
                }
                while (!closed) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
                throw new IOException("closed");
            }

            public synchronized int available() {
                return reads[0] == 0 ? 1 : 0;
            }

            public synchronized void close() {
                closed = true;
                notifyAll();
            }
        };
        NetworkClient client = NetworkClient.getInstance();
        Field input = NetworkClient.class.getDeclaredField("input");
        input.setAccessible(true);
        // The client's input is set to the stalled stream by reflection before the reader starts
        // on it.
        input.set(client, stalled);
        ((NetworkReader) Harness.field(client, "reader")).start(stalled, client);
        // Once a second read has begun, the reader is blocked partway through a message.
        Harness.await("the reader to wait for the rest", () -> reads[0] > 1);
        // disconnect runs on a daemon thread, so a hang fails the assertion after 5 seconds
        // instead of holding the JVM.
        Thread exit = new Thread(client::disconnect);
        exit.setDaemon(true);
        exit.start();
        exit.join(5000);
        assertFalse("disconnect waits", exit.isAlive());
        Harness.await("the error", () -> PokerMIDletTest.shows("Network communication error!"));
    }

    @Test
    public void c1InvalidMessageIsShownAndExitExits() throws Exception {
        // The byte 2 is followed by a UTF length of 3 (bytes 0 and 3) but only one byte, so the
        // message ends early.
        new NetworkReader().start(new ByteArrayInputStream(new byte[] { 2, 0, 3, 'x' }), NetworkClient.getInstance());
        Harness.await("the error", () -> PokerMIDletTest.shows("Invalid network message received!"));
        // Exit ends the MIDlet, which is why this test must sort last.
        Harness.press("Exit");
        Harness.await("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof PokerMIDlet));
    }
}
