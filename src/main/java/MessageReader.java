/*
 * Turns one incoming message into updates of GameState, LocalPlayer and TableCanvas, and into the
 * next screen. A truncated stream, a malformed string, an unparseable number or a missing argument
 * becomes a ProtocolException, as does an unknown code. The whole message is consumed from the
 * stream before anything is decided. Dropping an abandoned reply therefore still leaves the stream
 * at the next message. dispatch selects its branch by exact code string, and each branch reads its
 * arguments by position.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

/**
 * Reads one message after its byte 2 (the code, a count byte and that many arguments) and does
 * what the reply asks for. A reply the user backed out of, or one MessageFilter refuses, is
 * dropped.
 */
public final class MessageReader {

    private MessageReader() {
    }

    public static final void read(final DataInputStream in) throws IOException, ProtocolException {
        final String code;
        final String[] args;
        try {
            code = in.readUTF();
            // The count is one unsigned byte, so a message carries 0 to 255 arguments.
            args = new String[in.readUnsignedByte()];
            for (int i = 0; i < args.length; i++) {
                args[i] = in.readUTF();
            }
        } catch (EOFException e) {
            // The stream ended part-way through a message.
            throw new ProtocolException();
        } catch (UTFDataFormatException e) {
            throw new ProtocolException();
        }
        // Checked before the filter, so an abandoned reply is never passed to MessageFilter or
        // acted on, and Navigation clears the mark at the same time.
        if (Navigation.drop(code)) {
            return;
        }
        try {
            if (MessageFilter.getInstance().accept(code, args)) {
                dispatch(code, args);
            }
        } catch (NumberFormatException e) {
            throw new ProtocolException();
        } catch (IndexOutOfBoundsException e) {
            // an empty code or too few arguments
            throw new ProtocolException();
        }
    }

    private static void show(final Displayable d) {
        PokerMIDlet.getDisplay().setCurrent(d);
    }

    /**
     * Puts the players given as seat, name, body, head and money, from args[from] on, into
     * GameState.
     */
    private static void putPlayers(final String[] args, final int from) {
        // Players come in groups of five, and a trailing incomplete group is ignored. For example,
        // from 1 with 12 arguments, i takes 1 and 6 (6 + 4 = 10 < 12) but not 11 (11 + 4 = 15), so
        // two players are read.
        for (int i = from; i + 4 < args.length; i += 5) {
            final Player p = new Player(args[i + 1], Integer.parseInt(args[i + 2]), Integer.parseInt(args[i + 3]));
            p.stack = Integer.parseInt(args[i + 4]);
            GameState.getInstance().putPlayer(p, Integer.parseInt(args[i]));
        }
    }

    private static Vector tableEntries(final String[] args, final int from) {
        final Vector entries = new Vector();
        // Pairs of arguments; an odd last argument is ignored.
        for (int i = from; i + 1 < args.length; i += 2) {
            entries.addElement(new TableEntry(args[i], args[i + 1]));
        }
        return entries;
    }

    private static Reply card(final String[] args, final int at) {
        // A card is two consecutive arguments: a number at at, then text at at + 1.
        return new Reply(Integer.parseInt(args[at]), args[at + 1]);
    }

    private static void dispatch(final String code, final String[] args) throws ProtocolException {
        final GameState state = GameState.getInstance();
        final LocalPlayer me = LocalPlayer.getInstance();
        final TableCanvas table = TableCanvas.getInstance();
        if (code.equals("crsLogin")) {
            // On "ok" the server sends the saved body and head. The login is stored and the login
            // form discarded before the home menu is built. Otherwise args[1] is handed to the
            // login form.
            if (args[0].equals("ok")) {
                me.body = Integer.parseInt(args[1]);
                me.head = Integer.parseInt(args[2]);
                PokerMIDlet.storeLogin();
                LoginScreen.reset();
                show(HomeScreen.getScreen());
            } else {
                show(LoginScreen.getLoginForm(args[1]));
            }
        } else if (code.equals("crsRooms")) {
            final Vector rooms = new Vector();
            // Six arguments per room, in the order of the Room constructor; a trailing incomplete
            // room is dropped.
            for (int i = 0; i + 5 < args.length; i += 6) {
                rooms.addElement(new Room(args[i], args[i + 1], args[i + 2], args[i + 3], args[i + 4], args[i + 5]));
            }
            // The old menu is discarded first, so the next getMenu lists these rooms.
            RoomList.reset();
            RoomList.setRooms(rooms);
            show(RoomList.getMenu());
        } else if (code.equals("crsTables")) {
            final Vector names = new Vector();
            for (int i = 0; i < args.length; i++) {
                names.addElement(args[i]);
            }
            RoomScreen.setTables(names);
            show(RoomScreen.getInstance());
        } else if (code.equals("crsTableShort")) {
            TableView.showTable(tableEntries(args, 0));
            show(TableView.getTableMenu());
        } else if (code.equals("crsPlayer")) {
            // An empty reply means the search found no one.
            if (args.length == 0) {
                show(FormFactory.createBackForm("Player not found!", "Back", PlayerSearchScreen.getScreen()));
            } else {
                // The first argument is the player's table; the rest are name and value pairs.
                TableView.setTableName(args[0]);
                TableView.setSeated(true);
                TableView.showTable(tableEntries(args, 1));
                show(TableView.getTableMenu());
            }
        } else if (code.equals("crsRoomInfo")) {
            state.minStake = Integer.parseInt(args[1]);
            state.maxStake = Integer.parseInt(args[2]);
            // The mode chosen before the room info was requested decides the next request. The
            // wait screen is given the code of the reply that request brings.
            if (me.state == PokerMIDlet.Mode.OBSERVE) {
                NetworkClient.getInstance().sendMessage("grqObserveTable", new String[] {state.tableName}, true);
                show(WaitScreens.createWaitScreen("Back", HomeScreen.getScreen(), "crsObserveTable"));
            } else {
                NetworkClient.getInstance().sendMessage("grqTableFull", new String[] {state.tableName}, true);
                show(WaitScreens.createWaitScreen("Back", HomeScreen.getScreen(), "crsTableFull"));
            }
        } else if (code.equals("crsTableFull")) {
            // Only "full" refuses; otherwise the seated players follow from args[1].
            if (args[0].equals("full")) {
                show(FormFactory.createBackForm("The table is full!", "Back", HomeScreen.getScreen()));
            } else {
                putPlayers(args, 1);
                show(table);
            }
        } else if (code.equals("crsObserveTable")) {
            putPlayers(args, 0);
            show(table);
        } else if (code.equals("grsJoinTable")) {
            if (args[0].equals("ok")) {
                me.stack = Integer.parseInt(args[1]);
                table.sitAtCursor();
            } else {
                table.setState(0);
            }
        } else if (code.equals("grqPlayerIn")) {
            putPlayers(args, 0);
            // The same first four arguments, seat, name, body and head, are also read by
            // putPlayers above.
            table.drawPlayerSeat(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]), Integer.parseInt(args[3]));
        } else if (code.equals("grqPlayerOut")) {
            final int seat = Integer.parseInt(args[0]);
            // Looked up before removal so the name is still available; an empty seat gives an
            // empty name.
            final Player p = state.getPlayer(seat);
            state.removePlayer(seat);
            table.showActionResult(seat, p == null ? "" : p.name);
        } else if (code.equals("grqStartRound")) {
            table.showStartRoundPrompt();
        } else if (code.equals("grqBlinds")) {
            table.resetRound();
            // args[0] is passed to postBlinds; each later argument is a seat made active. Seats
            // that are neither the local player's nor occupied are skipped.
            for (int i = 1; i < args.length; i++) {
                final int seat = Integer.parseInt(args[i]);
                if (seat == me.seatIndex) {
                    me.state = PlayerStates.activeState;
                } else if (state.getPlayer(seat) != null) {
                    state.getPlayer(seat).state = PlayerStates.activeState;
                }
            }
            table.postBlinds(Integer.parseInt(args[0]));
        } else if (code.equals("grqCards")) {
            // Four arguments: the two hole cards, each a number and a text.
            me.setHoleCards(card(args, 0), card(args, 2));
            table.repaint();
        } else if (code.equals("grqRound")) {
            table.startRound(args[0], args[1]);
        } else if (code.equals("grqBoard")) {
            for (int i = 0; i + 1 < args.length; i += 2) {
                state.addCard(card(args, i));
            }
            table.repaint();
        } else if (code.equals("grqYourChoice")) {
            table.showMenu(Integer.parseInt(args[0]));
        } else if (code.equals("grqAction")) {
            table.applyAction(args[0], Integer.parseInt(args[1]));
        } else if (code.equals("grqWinner")) {
            // The revealed cards are optional and, when present, sit in arguments 2 to 5 after the
            // two numbers.
            if (args.length >= 6) {
                table.revealedCards = new Reply[] {card(args, 2), card(args, 4)};
            }
            table.showWinnings(Integer.parseInt(args[0]), Integer.parseInt(args[1]), true);
        } else {
            throw new ProtocolException();
        }
    }

}
