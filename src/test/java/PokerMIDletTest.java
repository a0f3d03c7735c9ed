/*
 * Runs each job as one test against the server that Harness starts on a free port, with the MIDlet
 * it starts pointed at that port. The tests run in name order on one MIDlet, and each relies on
 * what earlier ones left. t02 logs in and stores the login, and later tests check the server's log
 * lines, prefixed with that user. The helpers navigate from Home by list position: 0 for rooms, 1
 * for search, 2 for avatar, 3 for about and 4 for reset. t13 resets the login and t14 exits, so
 * both must stay last. shows is also used by OfflineTest.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

/**
 * One test a job of JOBS.md, run in order on one MIDlet against the stand-in server.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PokerMIDletTest {

    @BeforeClass
    public static void start() throws Exception {
        int port = Harness.freePort();
        Harness.startServer(port);
        Harness.startMidlet(port);
    }

    static LocalPlayer me() {
        return LocalPlayer.getInstance();
    }

    static void home() {
        // Home is set directly rather than reached through Back, so each test starts there
        // whatever the last one left showing.
        PokerMIDlet.getDisplay().setCurrent(HomeScreen.getScreen());
        Harness.await("the Home menu", () -> Harness.current() == HomeScreen.getScreen());
    }

    /** Whether a form showing this text is showing. */
    static boolean shows(String text) {
        // True only for a Container whose first item is a TextLabel with exactly this text. A
        // TextBox, a canvas or a list yields false.
        return Harness.current() instanceof Container && ((Container) Harness.current()).getItem(0) instanceof TextLabel
                && text.equals(((TextLabel) ((Container) Harness.current()).getItem(0)).text);
    }

    /** Whether the table's menu of this mode is up; the table is given a moment to finish showing it. */
    static boolean menu(TableCanvas table, int mode) {
        // State 8 is the table's menu state. The tests use mode 0 for the action menu and mode 2
        // for the start-round prompt.
        if (table.state == 8 && (int) Harness.field(table, "menuMode") == mode) {
            Harness.pause(200);
            return true;
        }
        return false;
    }

    static void key(TableCanvas c, int gameAction) {
        // getKeyCode turns the game action into the device key code, so keyPressed sees what a
        // real key would send.
        c.keyPressed(c.getKeyCode(gameAction));
    }

    /** From Home: the room at roomIndex. */
    static void openRoom(int roomIndex) {
        home();
        Harness.select(0);
        Harness.awaitTitle("Rooms");
        Harness.select(roomIndex);
        // The wait is only for a title starting "Room: ", whichever room it is; callers check the
        // full title.
        Harness.awaitTitle("Room: ");
    }

    /** From Home: the room at roomIndex, then its table at tableIndex by the given command. */
    static TableCanvas openTable(int roomIndex, int tableIndex, String command) throws Exception {
        openRoom(roomIndex);
        // With no command, FIRE on the list opens the table. Otherwise the entry is selected and
        // the named soft key pressed, as with "Observe".
        if (command == null) {
            Harness.select(tableIndex);
        } else {
            RoomScreen.getInstance().setSelected(tableIndex, true);
            Harness.press(command);
        }
        TableCanvas table = TableCanvas.getInstance();
        // The wait also needs me().seated, which t06 shows is true when only observing.
        Harness.await("the table", () -> Harness.current() == table && me().seated);
        return table;
    }

    static void sit(TableCanvas table) {
        Harness.await("the seat choice", () -> table.state == 0);
        key(table, Canvas.FIRE);
        seated(table);
    }

    /** Waits until the granted seat is drawn. */
    static void seated(TableCanvas table) {
        // statusText is compared with == against the constant, so it must be that same String
        // object.
        Harness.await("the seat", () -> me().seatIndex >= 0 && me().state == PlayerStates.sitState
                && Harness.field(table, "statusText") == PokerMIDletStrings.STATUS_SEATED);
    }

    /** The pixels that the table paints in an area. */
    static int[] painted(TableCanvas table, int x, int y, int w, int h) {
        // The table paints into an off-screen image of its own size. getRGB with scan length w
        // gives w*h pixels row by row, so painted(table, 0, 0, 1, 1) is the top-left pixel.
        Image image = Image.createImage(table.getWidth(), table.getHeight());
        table.paint(image.getGraphics());
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, x, y, w, h);
        return rgb;
    }

    @Test
    public void t01StartShowsLoginForm() {
        Harness.awaitTitle("Login Poker");
    }

    @Test
    public void t02Login() throws Exception {
        Harness.type(0, "alice");
        Harness.type(1, "nope");
        Harness.press("OK");
        // A failed login adds a third item to the login form, holding the error text.
        Harness.await("the error", () -> ((Container) Harness.current()).items.size() == 3);
        assertEquals("Wrong user ID or password!", ((TextLabel) ((Container) Harness.current()).getItem(2)).text);
        Harness.type(1, "alice");
        Harness.press("OK");
        Harness.awaitTitle("Poker Menu: alice");
        // The store is opened with createIfNecessary false, so a missing store throws instead of
        // counting 0.
        RecordStore store = RecordStore.openRecordStore("data", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
        // the next start logs in with the stored login
        PokerMIDlet.getDisplay().setCurrent(LoginScreen.getLoginForm(null));
        ((PokerMIDlet) MIDletBridge.getCurrentMIDlet()).onConnected();
        Harness.awaitSent("alice: crqLogin alice alice");
        Harness.awaitTitle("Poker Menu: alice");
    }

    @Test
    public void t03Rooms() throws Exception {
        home();
        Harness.select(0);
        Harness.awaitTitle("Rooms");
        assertEquals("1 2/16", ((TextLabel) RoomList.getMenu().items.get(0)).text);
        Harness.select(0);
        Harness.awaitTitle("Room: Beginners");
        assertEquals("Blue", RoomScreen.getTableNameAt(1));
        Harness.press("Back");
        Harness.awaitTitle("Rooms");
    }

    @Test
    public void t04TableInfo() throws Exception {
        openRoom(0);
        Harness.awaitTitle("Room: Beginners");
        Harness.press("Info");
        Harness.awaitTitle("Table: \"Green\"");
        // Info shows the selected table's players. Back from there goes to Rooms, not to the room.
        assertTrue(((TextLabel) TableView.getTableMenu().items.get(0)).text.startsWith("Ann,money:"));
        Harness.press("Back");
        Harness.awaitTitle("Rooms");
    }

    @Test
    public void t05Join() throws Exception {
        openRoom(1);
        Harness.awaitTitle("Room: Highrollers");
        Harness.select(0);
        // Table 0 of room 1 is full, so the message shows. The test then joins table 0 of room 0,
        // which already has 2 players.
        Harness.await("the full table", () -> shows("The table is full!"));
        TableCanvas table = openTable(0, 0, null);
        assertEquals(2, GameState.getInstance().getPlayerCount());
        Harness.await("the seat choice", () -> table.state == 0);
        // RIGHT moves the cursor off its first seat and LEFT brings it back. grqJoinTable must
        // name that cursor seat.
        int first = (int) Harness.field(table, "cursorSeat");
        key(table, Canvas.RIGHT);
        assertNotEquals(first, (int) Harness.field(table, "cursorSeat"));
        key(table, Canvas.LEFT);
        assertEquals(first, (int) Harness.field(table, "cursorSeat"));
        sit(table);
        Harness.awaitSent("alice: grqJoinTable Green " + first);
        assertEquals(first, me().seatIndex);
        assertEquals(1000, me().stack);
        // hidden and shown again, the table offers a seat again
        home();
        PokerMIDlet.getDisplay().setCurrent(table);
        // Shown again, the table returns to seat choice (state 0), and a paint in that state must
        // not throw.
        Harness.await("the seat choice again", () -> Harness.current() == table && table.state == 0);
        painted(table, 0, 0, 1, 1);
        // with seven others seated, the one free seat is asked for at once
        openTable(1, 1, null);
        Harness.awaitSent("alice: grqJoinTable Silver 7");
        seated(table);
        assertEquals(7, me().seatIndex);
    }

    @Test
    public void t06Observe() throws Exception {
        openTable(1, 0, "Observe");
        assertEquals(PlayerStates.spectateState, me().state);
        assertEquals(8, GameState.getInstance().getPlayerCount());
        // the bots' blinds and calls reach the pot
        Harness.await("the others' play", () -> GameState.getInstance().pot > 150);
        home();
        Harness.awaitSent("alice: grqObserverOut ");
    }

    @Test
    public void t07PlayHand() throws Exception {
        TableCanvas table = openTable(0, 0, null);
        sit(table);
        // The sum of the three stacks before the hand must equal the sum after it, since the pot
        // goes back to the players.
        int stacks = me().stack + GameState.getInstance().getPlayer(1).stack + GameState.getInstance().getPlayer(5).stack;
        Harness.await("the start-round prompt", () -> menu(table, 2));
        key(table, Canvas.FIRE);
        Harness.awaitSent("alice: grsStartRound ack");
        // every action menu is answered with its first entry, call or all-in
        Harness.await("the winner", () -> {
            if (menu(table, 0)) {
                key(table, Canvas.FIRE);
            }
            return table.revealedCards != null;
        });
        assertNotNull(me().getHoleCard(1));
        // Hole card 1 and board card 4, the fifth, must both be dealt by then.
        assertNotNull(GameState.getInstance().getCard(4));
        assertEquals(stacks, me().stack + GameState.getInstance().getPlayer(1).stack + GameState.getInstance().getPlayer(5).stack);
        // # shows the names and * the stacks where the states are shown, while held
        int[] states = painted(table, 130, 70, 46, 20);
        table.keyPressed(Canvas.KEY_POUND);
        int[] names = painted(table, 130, 70, 46, 20);
        table.keyReleased(Canvas.KEY_POUND);
        table.keyPressed(Canvas.KEY_STAR);
        int[] stackLabels = painted(table, 130, 70, 46, 20);
        table.keyReleased(Canvas.KEY_STAR);
        assertFalse(java.util.Arrays.equals(states, names));
        assertFalse(java.util.Arrays.equals(names, stackLabels));
        // After both keys are released the region paints exactly as before, so neither label view
        // stays on.
        assertArrayEquals(states, painted(table, 130, 70, 46, 20));
        // the next hand's prompt replaces the leave prompt and its countdown; the action menu's
        // own countdown runs out and folds
        table.keyPressed(Canvas.KEY_NUM0);
        Harness.await("the next prompt", () -> menu(table, 2));
        Harness.pause(6000);
        key(table, Canvas.FIRE);
        Harness.await("the action menu", () -> menu(table, 0));
        Harness.pause(21000);
        assertFalse("a fold before the countdown ran out", Harness.received.contains("alice: grsYourChoice fold"));
        Harness.awaitSent("alice: grsYourChoice fold");
        assertEquals(PlayerStates.foldState, me().state);
    }

    @Test
    public void t08LeaveTable() throws Exception {
        TableCanvas table = openTable(0, 1, null);
        sit(table);
        table.keyPressed(Canvas.KEY_NUM0);
        // State 8 is set before keyPressed returns, so no wait is needed. RIGHT then FIRE picks
        // the second entry, giving state 5 with the table still showing.
        assertEquals(8, table.state);
        key(table, Canvas.RIGHT);
        key(table, Canvas.FIRE);
        assertEquals(5, table.state);
        assertSame(table, Harness.current());
        // The seat is read before leaving, because grqPlayerOut must name it.
        int seat = me().seatIndex;
        // The first entry of the leave prompt leaves the table and returns Home.
        table.keyPressed(Canvas.KEY_NUM0);
        key(table, Canvas.FIRE);
        Harness.await("the Home menu", () -> Harness.current() == HomeScreen.getScreen());
        Harness.awaitSent("alice: grqPlayerOut " + seat);
    }

    @Test
    public void t09SearchPlayer() throws Exception {
        home();
        Harness.select(1);
        Harness.awaitTitle("Search player");
        Harness.type(0, "Ann");
        Harness.press("OK");
        // A found player leads to the info of their table. Back returns to the search form, where
        // the field is typed over.
        Harness.awaitTitle("Table: \"Green\"");
        Harness.press("Back");
        Harness.awaitTitle("Search player");
        Harness.type(0, "Nobody");
        Harness.press("OK");
        Harness.await("not found", () -> shows("Player not found!"));
        Harness.press("Back");
        Harness.awaitTitle("Search player");
        Harness.type(0, "Max");
        Harness.press("OK");
        Harness.awaitTitle("Table: \"Green\"");
        // Observe from a found player's table asks for the room info first and ends with this user
        // spectating.
        Harness.press("Observe");
        Harness.awaitSent("alice: crqRoomInfo Green");
        Harness.await("the table", () -> Harness.current() == TableCanvas.getInstance());
        assertEquals(PlayerStates.spectateState, me().state);
    }

    @Test
    public void t10Avatar() throws Exception {
        home();
        Harness.select(2);
        Harness.await("the avatar form", () -> Harness.current() instanceof AvatarForm);
        AvatarForm form = (AvatarForm) Harness.current();
        form.keyPressed(form.getKeyCode(Canvas.RIGHT));
        form.keyPressed(form.getKeyCode(Canvas.DOWN));
        Harness.press("OK");
        // One step RIGHT and one DOWN on the avatar form send crqChangeAvatar 1 1.
        Harness.awaitSent("alice: crqChangeAvatar 1 1");
        Harness.await("the Home menu", () -> Harness.current() == HomeScreen.getScreen());
        // the table draws the chosen body, /body1z.png at seat 0
        TableCanvas table = openTable(0, 1, null);
        sit(table);
        assertEquals(0, me().seatIndex);
        // This pixel is 10 left of and 5 above seat 0's point, which is 136, 19. The mask drops
        // the alpha byte.
        assertEquals(0xa02020, painted(table, SeatLayout.seatX[0] - 10, SeatLayout.seatY[0] - 5, 1, 1)[0] & 0xffffff);
    }

    @Test
    public void t11About() throws Exception {
        home();
        Harness.select(3);
        // Home entry 3 shows the about text as a form.
        Harness.await("the about text", () -> shows(PokerMIDlet.Texts.ABOUT_TEXT));
        Harness.press("Back");
        Harness.await("the Home menu", () -> Harness.current() == HomeScreen.getScreen());
    }

    @Test
    public void t12BackOnWaitScreen() throws Exception {
        home();
        // the reader waits until Back is pressed, however fast the reply comes
        synchronized (Harness.field(NetworkClient.getInstance(), "reader")) {
            Harness.select(0);
            Harness.await("the wait screen", () -> Harness.current() != HomeScreen.getScreen());
            Harness.press("Back");
            Harness.await("the Home menu", () -> Harness.current() == HomeScreen.getScreen());
            Harness.awaitSent("alice: crqRooms ");
        }
        Harness.pause(600);
        // the late crsRooms was dropped
        assertSame(HomeScreen.getScreen(), Harness.current());
        openRoom(0);
        Harness.awaitTitle("Room: Beginners");
        // Back is pressed the same way while Observe's request is out. Home must be showing
        // afterwards, not the room or the table.
        synchronized (Harness.field(NetworkClient.getInstance(), "reader")) {
            Harness.press("Observe");
            Harness.await("the wait screen", () -> Harness.current() != RoomScreen.getInstance());
            Harness.press("Back");
            Harness.awaitSent("alice: grqObserveTable Green");
        }
        Harness.pause(600);
        // and so was the late crsObserveTable
        assertSame(HomeScreen.getScreen(), Harness.current());
    }

    @Test
    public void t13Reset() throws Exception {
        home();
        Harness.select(4);
        // Home entry 4 sends crqGameOver and returns to a fresh login form.
        Harness.awaitSent("alice: crqGameOver ");
        Harness.awaitTitle("Login Poker");
        // the fresh form, not the one of the login in t02 with its error
        Container form = (Container) Harness.current();
        assertEquals(2, form.items.size());
        assertEquals("", ((TextInput) form.getItem(0)).getText());
        assertEquals("", ((TextInput) form.getItem(1)).getText());
        RecordStore store = RecordStore.openRecordStore("data", false);
        // The store still exists, since it opens without being created, but its record is gone.
        assertEquals(0, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test
    public void t14ExitOnLoginForm() throws Exception {
        Harness.awaitTitle("Login Poker");
        // Exit on the login form ends the MIDlet, so this test must sort last.
        Harness.press("Exit");
        Harness.await("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof PokerMIDlet));
    }
}
