/*
 * Runs the application's life cycle. startApp records the Display and configures NetworkClient,
 * then connects behind a wait screen. onConnected logs in either from the stored record or through
 * the login form. storeLogin keeps the accepted login as a record of two UTF strings, name then
 * password.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet: connects to the server that the JAD property Poker-Server names (host:port) and
 * logs in, with the login stored in the record store "data" when there is one.
 */
public final class PokerMIDlet extends MIDlet {

    public static boolean navigating = false;

    private static Display display = null;

    public static final class Texts {
        public static final String ABOUT_TEXT = "Poker\nTexas hold'em at the tables of a poker server: "
                + "choose a room and a table, take a seat or watch, and play the hands.";
    }

    /**
     * What the table does when it opens, kept in LocalPlayer.state: choose a seat, or watch.
     */
    public static final class Mode {
        /**
         * Equal to player states so the mode can be kept in LocalPlayer.state; MessageReader
         * compares that field with OBSERVE.
         */
        public static final int JOIN = PlayerStates.emptyState;
        public static final int OBSERVE = PlayerStates.spectateState;
    }

    public static final Display getDisplay() {
        return display;
    }

    protected final void startApp() {
        // The router gets the MIDlet before any screen whose commands it handles is shown.
        CommandRouter.setMidlet(this);
        display = Display.getDisplay(this);
        final NetworkClient client = NetworkClient.getInstance();
        client.midlet = this;
        // getAppProperty gives null when the property is absent.
        client.host = getAppProperty("Poker-Server");
        display.setCurrent(WaitScreens.createWaitScreen("Exit", null, null));
        client.connect();
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(final boolean unconditional) {
        NetworkClient.getInstance().disconnect();
    }

    public final void exitApp() {
        // Disconnects before telling the platform the MIDlet is finished.
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Logs in with the stored login, or asks for one.
     */
    public final void onConnected() {
        // Any failure, such as an unreadable store or record, falls through to the login form.
        try {
            final RecordStore store = RecordStore.openRecordStore("data", true);
            try {
                // Only the first record returned by the enumeration is read.
                if (store.getNumRecords() > 0) {
                    final DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                            store.getRecord(store.enumerateRecords(null, null, false).nextRecordId())));
                    LocalPlayer.getInstance().name = in.readUTF();
                    LocalPlayer.getInstance().password = in.readUTF();
                    NetworkClient.getInstance().sendMessage("crqLogin",
                            new String[] { LocalPlayer.getInstance().name, LocalPlayer.getInstance().password }, true);
                    display.setCurrent(WaitScreens.createWaitScreen("Exit", null, null));
                    return;
                }
            } finally {
                // Closed on both the login path and the failure path.
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
        display.setCurrent(LoginScreen.getLoginForm(null));
    }

    /**
     * Keeps the login the server accepted as the one record of "data".
     */
    public static final void storeLogin() {
        // A failure here is ignored, and the login is simply not kept.
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(LocalPlayer.getInstance().name);
            out.writeUTF(LocalPlayer.getInstance().password);
            final byte[] record = bytes.toByteArray();
            final RecordStore store = RecordStore.openRecordStore("data", true);
            if (store.getNumRecords() > 0) {
                // Overwrites the existing record rather than adding one, so the store keeps a
                // single login.
                store.setRecord(store.enumerateRecords(null, null, false).nextRecordId(), record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public final void showError(final String msg) {
        display.setCurrent(FormFactory.createBackForm(msg, "Exit", null));
    }

}
