/*
 * One listener serves every screen and dispatches on the command and on the title of the screen it
 * came from. An ActionCommand carries its own target screen and skips the title checks. Every
 * other command goes through a title branch, and the branches that talk to the server read the
 * form's inputs, update the LocalPlayer and GameState singletons, send a request through
 * NetworkClient and show a wait screen naming the reply code it waits for. setMidlet must run
 * before any screen registers getInstance() as its listener, because until then getInstance
 * returns null.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class CommandRouter implements CommandListener {
    private PokerMIDlet midlet = null;

    private static CommandRouter instance = null;

    /**
     * The singleton is created on the first call, and the midlet is rebound on every call.
     */
    public static final void setMidlet(PokerMIDlet m) {
	if (instance == null) {
	    instance = new CommandRouter();
	}
	instance.midlet = m;
    }

    public static final CommandRouter getInstance() {
	return instance;
    }

    private CommandRouter() {
    }

    public final void commandAction(Command c, Displayable d) {
	// An ActionCommand with a target starts navigation with its tag and shows the target directly;
	// with a null target it exits the app.
	if (c instanceof ActionCommand) {
	    Displayable cont = ((ActionCommand)c).target;
	    if (cont != null) {
		PokerMIDlet.navigating = false;
		Navigation.begin(((ActionCommand)c).tag);
		PokerMIDlet.getDisplay().setCurrent(cont);
	    } else {
		midlet.exitApp();
	    }
	    return;
	}
	// A screen's title must match these exact strings or prefixes to be handled. A null title
	// becomes empty and matches no branch.
	String title = d.getTitle();
	if (title == null) {
	    title = "";
	}
	if (title.equals("Login Poker")) {
	    if (c.getCommandType() == Command.OK) {
		Container cont = (Container)d;
		// Item order is fixed by LoginScreen.getLoginForm: the user ID is at 0 and the password at
		// 1.
		String username = ((TextInput)cont.getItem(0)).getText();
		String password = ((TextInput)cont.getItem(1)).getText();
		LocalPlayer.getInstance().name = username;
		LocalPlayer.getInstance().password = password;
		NetworkClient.getInstance().sendMessage("crqLogin",
							new String[] {username, password},
							true);
		// This wait screen has no back target and no expected reply code.
		PokerMIDlet.getDisplay().setCurrent(
		    WaitScreens.createWaitScreen("Exit", null, null));
	    } else if (c.getCommandType() == Command.EXIT) {
		midlet.exitApp();
	    }
	} else if (title.startsWith("Poker Menu:")) {
            if (c.equals(MenuList.selectCommand)) {
		MenuList list = (MenuList)d;
		// The selected index picks the home menu action: 0 rooms, 1 player search, 2 avatar, 3
		// about text, 4 clear the stored data and reconnect.
		switch (list.getSelectedIndex()) {
		case 0:
		    NetworkClient.getInstance().sendMessage("crqRooms", null, true);
		    PokerMIDlet.getDisplay().setCurrent(
			WaitScreens.createWaitScreen("Back", HomeScreen.getScreen(), "crsRooms"));
		    break;
		case 1:
		    PokerMIDlet.getDisplay().setCurrent(PlayerSearchScreen.getScreen());
		    break;
		case 2:
		    AvatarForm form = new AvatarForm();
		    // The form is given this title so that its commands land in the "Select avatar" branch
		    // below.
		    form.setTitle("Select avatar");
		    form.setFullScreenMode(false);
		    PokerMIDlet.getDisplay().setCurrent(form);
		    break;
		case 3:
		    PokerMIDlet.getDisplay().setCurrent(
			FormFactory.createBackForm(PokerMIDlet.Texts.ABOUT_TEXT,
						   "Back",
						   HomeScreen.getScreen()));
		    break;
		case 4:
		    PokerMIDlet.getDisplay().setCurrent(
			WaitScreens.createWaitScreen("Exit", null, null));
		    // Clear the stored data, notify the server, then reconnect after a short pause.
		    (new Thread() {
			public final void run() {
			    RecordStore store = null;
			    try {
				store = RecordStore.openRecordStore("data", true);
				// Records are deleted one by one through an enumeration, and the count check skips
				// the enumeration for an empty store.
				if (store.getNumRecords() > 0) {
				    RecordEnumeration e = store.enumerateRecords(null, null, false);
				    while (e.hasNextElement()) {
					store.deleteRecord(e.nextRecordId());
				    }
				    e.destroy();
				}
			    } catch (Exception e) {
			    } finally {
				// Any store error above is swallowed, so the home reset, the notice to the server
				// and the reconnect still run.
				if (store != null) {
				    try {
					store.closeRecordStore();
				    } catch (RecordStoreException e) {
				    }
				}
			    }
			    HomeScreen.reset();
			    NetworkClient.getInstance().sendMessage("crqGameOver", null, false);
			    // wait needs the monitor of this thread object. Nothing notifies it, so it pauses
			    // up to 3.5 seconds before the disconnect and reconnect, unless the thread is
			    // interrupted.
			    synchronized(this) {
				try {
				    this.wait(3500);
				} catch (InterruptedException e) {
				}
			    }
			    NetworkClient.getInstance().disconnect();
			    NetworkClient.getInstance().connect();
			}
		    }).start();
		    break;
		}
	    } else if (c.getCommandType() == Command.EXIT) {
		midlet.exitApp();
	    }
	} else if (title.equals("Search player")) {
	    if (c.getCommandType() == Command.OK) {
		Container cont = (Container)d;
		// The search form holds a single text input at index 0.
		String player = ((TextInput)cont.getItem(0)).getText();
		NetworkClient.getInstance().sendMessage("crqPlayer",
							new String[] {player},
							true);
		PokerMIDlet.getDisplay().setCurrent(
		    WaitScreens.createWaitScreen(
			"Back",
			PlayerSearchScreen.getScreen(),
			"crsPlayer"));
	    } else if (c.getCommandType() == Command.BACK) {
		PokerMIDlet.getDisplay().setCurrent(HomeScreen.getScreen());
		// The search screen is reset after leaving it, so the next visit starts afresh.
		PlayerSearchScreen.reset();
	    }
	} else if (title.equals("Rooms")) {
	    if (c.equals(MenuList.selectCommand)) {
		// The room comes from RoomList's current selection and is recorded as RoomScreen's current
		// room before its tables are requested.
		int index = RoomList.getMenu().getSelectedIndex();
		String roomName = RoomList.getRoomName(index);
		RoomScreen.setCurrentRoom(roomName);
		NetworkClient.getInstance().sendMessage("crqTables", new String[] {roomName}, true);
		PokerMIDlet.getDisplay().setCurrent(
		    WaitScreens.createWaitScreen(
			"Back",
			RoomList.getMenu(), "crsTables"));
	    } else if (c.getCommandType() == Command.BACK) {
		PokerMIDlet.getDisplay().setCurrent(HomeScreen.getScreen());
	    }
	} else if (title.startsWith("Room:")) {
	    // The selected table is read before dispatch because the join, observe and info branches
	    // all use it.
	    int tableIndex = RoomScreen.getInstance().getSelectedIndex();
	    String tableName = RoomScreen.getTableNameAt(tableIndex);
	    if (c.equals(MenuList.selectCommand)) {
		// The player's state holds the join or observe mode here.
		LocalPlayer.getInstance().state = PokerMIDlet.Mode.JOIN;
		GameState.getInstance().reset();
		GameState.getInstance().tableName = RoomScreen.getTableNameAt(RoomScreen.getInstance().getSelectedIndex());
		Room room = RoomList.findRoom(RoomList.getRoomName(RoomList.getMenu().getSelectedIndex()));
		GameState state = GameState.getInstance();
		// Stake limits come from the room still selected in RoomList and are parsed as ints; a
		// non-numeric value throws NumberFormatException out of commandAction.
		state.maxStake = Integer.parseInt(room.maxStake);
		state.minStake = Integer.parseInt(room.minStake);
		// Joining first asks whether the table is full and waits for "crsTableFull"; Back on that
		// wait screen goes home.
		NetworkClient.getInstance().sendMessage("grqTableFull", new String[] {tableName}, true);
            	PokerMIDlet.getDisplay().setCurrent(WaitScreens.createWaitScreen("Back", HomeScreen.getScreen() , "crsTableFull"));
	    } else if (c.getCommandType() == Command.SCREEN) {
		LocalPlayer.getInstance().state = PokerMIDlet.Mode.OBSERVE;
		// A seat index of -1 records that an observer holds no seat.
		LocalPlayer.getInstance().seatIndex = -1;
		GameState.getInstance().reset();
		GameState.getInstance().tableName = RoomScreen.getTableNameAt(RoomScreen.getInstance().getSelectedIndex());
		Room room = RoomList.findRoom(RoomList.getRoomName(RoomList.getMenu().getSelectedIndex()));
		GameState state = GameState.getInstance();
		state.maxStake = Integer.parseInt(room.maxStake);
		state.minStake = Integer.parseInt(room.minStake);
            	NetworkClient.getInstance().sendMessage("grqObserveTable", new String[] {tableName}, true);
            	PokerMIDlet.getDisplay().setCurrent(WaitScreens.createWaitScreen("Back", HomeScreen.getScreen() , "crsObserveTable"));
	    } else if (c.getCommandType() == Command.HELP) {
		// The table name and seated=false are set before the request so that the reply can build
		// the "Table:" menu for this table.
		TableView.setTableName(tableName);
		TableView.setSeated(false);
		NetworkClient.getInstance().sendMessage("crqTableShort", new String[] {tableName}, true);
		PokerMIDlet.getDisplay().setCurrent(WaitScreens.createWaitScreen("Back", RoomScreen.getInstance(), "crsTableShort"));
	    } else if (c.getCommandType() == Command.BACK) {
		PokerMIDlet.getDisplay().setCurrent(RoomList.getMenu());
	    }
	} else if (title.startsWith("Table:")) {
	    // On the table screen, TableView's seated flag decides the path: when it is false the
	    // stakes come from the room selection as above, and when it is true room info is requested
	    // instead.
	    String tableName = TableView.getTableName();
	    if (c.getCommandType() == Command.OK) {
		GameState.getInstance().reset();
		GameState.getInstance().tableName = tableName;
		LocalPlayer.getInstance().state = PokerMIDlet.Mode.JOIN;
		if (!TableView.isSeated()) {
		    Room room = RoomList.findRoom(RoomList.getRoomName(RoomList.getMenu().getSelectedIndex()));
		    GameState state = GameState.getInstance();
		    state.maxStake = Integer.parseInt(room.maxStake);
		    state.minStake = Integer.parseInt(room.minStake);
		    NetworkClient.getInstance().sendMessage("grqTableFull", new String[] {tableName}, true);
            	    PokerMIDlet.getDisplay().setCurrent(WaitScreens.createWaitScreen("Back", HomeScreen.getScreen() , "crsTableFull"));
	        } else {
		    NetworkClient.getInstance().sendMessage("crqRoomInfo", new String[] {tableName}, true);
            	    PokerMIDlet.getDisplay().setCurrent(WaitScreens.createWaitScreen("Back", RoomScreen.getInstance(), "crsRoomInfo"));
	        }
	    } else if (c.getCommandType() == Command.SCREEN) {
		GameState.getInstance().reset();
		GameState.getInstance().tableName = tableName;
		LocalPlayer.getInstance().state = PokerMIDlet.Mode.OBSERVE;
		LocalPlayer.getInstance().seatIndex = -1;
		if (!TableView.isSeated()) {
		    Room room = RoomList.findRoom(RoomList.getRoomName(RoomList.getMenu().getSelectedIndex()));
		    GameState state = GameState.getInstance();
		    state.maxStake = Integer.parseInt(room.maxStake);
		    state.minStake = Integer.parseInt(room.minStake);
            	    NetworkClient.getInstance().sendMessage("grqObserveTable", new String[] {tableName}, true);
            	    PokerMIDlet.getDisplay().setCurrent(WaitScreens.createWaitScreen("Back", HomeScreen.getScreen() , "crsObserveTable"));
		} else {
		    NetworkClient.getInstance().sendMessage("crqRoomInfo", new String[] {tableName}, true);
            	    PokerMIDlet.getDisplay().setCurrent(WaitScreens.createWaitScreen("Back", RoomScreen.getInstance(), "crsRoomInfo"));
		}
	    } else if (c.getCommandType() == Command.BACK) {
		// Back goes to player search when the seated flag is set, and to the room list otherwise.
		if (TableView.isSeated()) {
            	    PokerMIDlet.getDisplay().setCurrent(PlayerSearchScreen.getScreen());
		} else {
            	    PokerMIDlet.getDisplay().setCurrent(RoomList.getMenu());
		}
	    }
	} else if (title.equals("Select avatar")) {
            if (c.getCommandType() == Command.OK) {
		// On OK the chosen body and head are copied to LocalPlayer and sent as decimal strings.
		// Every command on this screen then returns home.
		LocalPlayer.getInstance().body = ((AvatarForm)d).body;
		LocalPlayer.getInstance().head = ((AvatarForm)d).head;
		String[] args = {String.valueOf(LocalPlayer.getInstance().body),
				 String.valueOf(LocalPlayer.getInstance().head)};
		NetworkClient.getInstance().sendMessage("crqChangeAvatar", args, false);
	    }
	    PokerMIDlet.getDisplay().setCurrent(HomeScreen.getScreen());
	}
    }
}
