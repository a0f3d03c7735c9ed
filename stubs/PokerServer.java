/*
 * Stand-in game server for the poker MIDlet: a plain replacement that lets the client run, not a
 * poker server. It speaks the messages of PROTOCOL.md, reads its users, rooms, tables and bots from
 * a data file (poker-data.txt beside it) and keeps everything else in memory.
 *
 * Run: java stubs/PokerServer.java PORT [DATA FILE] [PAUSE MS]
 * It listens on 127.0.0.1 only and prints one line per message it receives.
 *
 * A hand runs at a table whenever two or more players sit there and a client sits or watches
 * there. Each player acts once per betting round, clockwise. Costs follow the client's own rules:
 * blinds of half and all of the max stake; a call costs the round's stake (the max stake, doubled
 * from round 3 on), less the blind already paid in round 1; a raise costs the call plus the min
 * stake (twice the min stake from round 3 on) and lifts the stake as much; all-in puts the whole
 * stack in. Bots check when nobody has bet in the round, else call, else go all-in.
 * Winner rule: of the players still in the hand, the one whose two hole cards have the highest
 * sum of ranks (2 to 14, ace high) takes the whole pot; a tie goes to the lowest seat.
 */
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

public class PokerServer {

    static final int START_MONEY = 1000;
    static final String[] RANKS = { "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A" };

    static final Map<String, String[]> users = new LinkedHashMap<>(); // name -> password, body, head
    static final List<Room> rooms = new ArrayList<>();
    static final Map<String, Table> tables = new LinkedHashMap<>();
    static long pause = 1600;

    static class Room {
        String id, name, max;
        int minStake, maxStake;
        List<Table> tables = new ArrayList<>();
    }

    static class Seated {
        String name;
        int body, head, money, startMoney;
        Client client; // null for a bot
        int[] cards;
        boolean folded, allIn;
    }

    static class Table {
        String name;
        Room room;
        final Seated[] seats = new Seated[8];
        final Set<Client> observers = new LinkedHashSet<>();
        final Set<Client> joiners = new LinkedHashSet<>();
        int smallBlind = -1;

        synchronized List<Client> present() {
            List<Client> list = new ArrayList<>(observers);
            for (Seated s : seats) {
                if (s != null && s.client != null) {
                    list.add(s.client);
                }
            }
            return list;
        }

        synchronized List<String> players() {
            List<String> args = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                if (seats[i] != null) {
                    args.addAll(playerArgs(i, seats[i]));
                }
            }
            return args;
        }

        /** Name and money of each seated player, as the table info lists them. */
        synchronized List<String> entries() {
            List<String> args = new ArrayList<>();
            for (Seated s : seats) {
                if (s != null) {
                    args.addAll(List.of(s.name, String.valueOf(s.money)));
                }
            }
            return args;
        }

        synchronized int count() {
            int n = 0;
            for (Seated s : seats) {
                n += s == null ? 0 : 1;
            }
            return n;
        }

        void tell(Client except, String code, List<String> args, boolean joinersToo) {
            List<Client> to = present();
            if (joinersToo) {
                synchronized (this) {
                    to.addAll(joiners);
                }
            }
            for (Client c : to) {
                if (c != except) {
                    c.send(code, args);
                }
            }
        }
    }

    static List<String> playerArgs(int seat, Seated s) {
        return List.of(String.valueOf(seat), s.name, String.valueOf(s.body), String.valueOf(s.head), String.valueOf(s.money));
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        load(args.length > 1 ? args[1] : "stubs/poker-data.txt");
        if (args.length > 2) {
            pause = Long.parseLong(args[2]);
        }
        for (Table t : tables.values()) {
            Thread dealer = new Thread(() -> deal(t), "table " + t.name);
            dealer.setDaemon(true);
            dealer.start();
        }
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("stand-in poker server on 127.0.0.1:" + port);
            while (true) {
                Client c = new Client(server.accept());
                new Thread(c::run).start();
            }
        }
    }

    static void load(String file) throws IOException {
        Map<String, Room> byId = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("user")) {
                users.put(w[1], new String[] { w[2], w[3], w[4] });
            } else if (w[0].equals("room")) {
                Room r = new Room();
                r.id = w[1];
                r.name = w[2];
                r.max = w[3];
                r.minStake = Integer.parseInt(w[4]);
                r.maxStake = Integer.parseInt(w[5]);
                rooms.add(r);
                byId.put(r.id, r);
            } else if (w[0].equals("table")) {
                Table t = new Table();
                t.room = byId.get(w[1]);
                t.name = w[2];
                t.room.tables.add(t);
                tables.put(t.name, t);
            } else if (w[0].equals("bot")) {
                Seated s = new Seated();
                s.name = w[3];
                s.body = Integer.parseInt(w[4]);
                s.head = Integer.parseInt(w[5]);
                s.money = s.startMoney = Integer.parseInt(w[6]);
                tables.get(w[1]).seats[Integer.parseInt(w[2])] = s;
            }
        }
    }

    static class Client {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
        String user = "?";
        String[] avatar;
        Table table;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        synchronized void send(String code, List<String> args) {
            try {
                out.writeByte(2);
                out.writeUTF(code);
                out.writeByte(args.size());
                for (String a : args) {
                    out.writeUTF(a);
                }
                out.flush();
            } catch (IOException e) {
                // the reader sees the connection close
            }
        }

        void run() {
            try {
                while (true) {
                    if (in.readUnsignedByte() != 2) {
                        continue;
                    }
                    String code = in.readUTF();
                    String[] args = new String[in.readUnsignedByte()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = in.readUTF();
                    }
                    System.out.println(user + ": " + code + " " + String.join(" ", args));
                    handle(code, args);
                }
            } catch (IOException e) {
                leave();
                System.out.println(user + ": disconnected");
            }
        }

        int mySeat() {
            if (table != null) {
                synchronized (table) {
                    for (int i = 0; i < 8; i++) {
                        if (table.seats[i] != null && table.seats[i].client == this) {
                            return i;
                        }
                    }
                }
            }
            return -1;
        }

        void leave() {
            Table t = table;
            if (t == null) {
                return;
            }
            int seat = mySeat();
            synchronized (t) {
                t.observers.remove(this);
                t.joiners.remove(this);
                if (seat >= 0) {
                    t.seats[seat] = null;
                }
            }
            table = null;
            answers.add(""); // a question still waiting for this client gets no answer
            if (seat >= 0) {
                t.tell(this, "grqPlayerOut", List.of(String.valueOf(seat)), true);
            }
        }

        void handle(String code, String[] a) {
            List<String> r = new ArrayList<>();
            switch (code) {
            case "crqLogin": {
                String[] u = users.get(a[0]);
                if (a[0].isEmpty() || a[1].isEmpty()) {
                    send("crsLogin", List.of("error", "Enter user ID and password!"));
                } else if (u == null || !u[0].equals(a[1])) {
                    send("crsLogin", List.of("error", "Wrong user ID or password!"));
                } else {
                    user = a[0];
                    avatar = new String[] { u[1], u[2] };
                    send("crsLogin", List.of("ok", avatar[0], avatar[1]));
                }
                break;
            }
            case "crqChangeAvatar":
                avatar = new String[] { a[0], a[1] };
                break;
            case "crqRooms":
                for (Room room : rooms) {
                    int players = 0;
                    for (Table t : room.tables) {
                        players += t.count();
                    }
                    r.addAll(List.of(room.id, room.name, String.valueOf(players), room.max, String.valueOf(room.minStake),
                            String.valueOf(room.maxStake)));
                }
                send("crsRooms", r);
                break;
            case "crqTables":
                for (Room room : rooms) {
                    if (room.name.equals(a[0])) {
                        room.tables.forEach(t -> r.add(t.name));
                    }
                }
                send("crsTables", r);
                break;
            case "crqTableShort": {
                Table t = tables.get(a[0]);
                if (t != null) {
                    r.addAll(t.entries());
                }
                send("crsTableShort", r);
                break;
            }
            case "crqPlayer":
                for (Table t : tables.values()) {
                    synchronized (t) {
                        for (Seated s : t.seats) {
                            if (s != null && s.name.equals(a[0]) && r.isEmpty()) {
                                r.add(t.name);
                                r.addAll(t.entries());
                            }
                        }
                    }
                }
                send("crsPlayer", r);
                break;
            case "crqRoomInfo": {
                Table t = tables.get(a[0]);
                if (t != null) {
                    send("crsRoomInfo", List.of(t.room.name, String.valueOf(t.room.minStake), String.valueOf(t.room.maxStake)));
                }
                break;
            }
            case "grqTableFull": {
                leave();
                Table t = tables.get(a[0]);
                if (t == null || t.count() == 8) {
                    send("crsTableFull", List.of("full"));
                } else {
                    synchronized (t) {
                        t.joiners.add(this);
                        table = t;
                        r.add("free");
                        r.addAll(t.players());
                    }
                    send("crsTableFull", r);
                }
                break;
            }
            case "grqObserveTable": {
                leave();
                Table t = tables.get(a[0]);
                if (t != null) {
                    synchronized (t) {
                        t.observers.add(this);
                        table = t;
                        send("crsObserveTable", t.players());
                    }
                }
                break;
            }
            case "grqJoinTable": {
                Table t = tables.get(a[0]);
                int seat = Integer.parseInt(a[1]);
                Seated s = new Seated();
                synchronized (t) {
                    if (t != table || t.seats[seat] != null || mySeat() >= 0) {
                        send("grsJoinTable", List.of("taken"));
                        break;
                    }
                    s.name = user;
                    s.body = Integer.parseInt(avatar[0]);
                    s.head = Integer.parseInt(avatar[1]);
                    s.money = s.startMoney = START_MONEY;
                    s.client = this;
                    s.folded = true; // not in a hand running now
                    t.joiners.remove(this);
                    t.seats[seat] = s;
                }
                send("grsJoinTable", List.of("ok", String.valueOf(s.money)));
                t.tell(this, "grqPlayerIn", playerArgs(seat, s), true);
                break;
            }
            case "grqPlayerOut":
            case "grqObserverOut":
            case "crqGameOver":
                leave();
                break;
            case "grsStartRound":
            case "grsYourChoice":
                answers.add(a[0]);
                break;
            default:
                System.out.println(user + ": unknown message " + code);
            }
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    static String ask(Client c, String code, List<String> args) {
        c.answers.clear();
        c.send(code, args);
        try {
            String answer = c.answers.poll(30, TimeUnit.SECONDS);
            return answer == null ? "" : answer;
        } catch (InterruptedException e) {
            return "";
        }
    }

    static int next(Table t, int from, boolean inHandOnly) {
        for (int i = 1; i <= 8; i++) {
            int seat = (from + i) % 8;
            Seated s = t.seats[seat];
            if (s != null && (!inHandOnly || !s.folded)) {
                return seat;
            }
        }
        return -1;
    }

    static List<String> card(int c) {
        return List.of(String.valueOf(c / 13), RANKS[c % 13]);
    }

    /** The dealer of one table: runs a hand whenever the table has one to run. */
    static void deal(Table t) {
        while (true) {
            sleep(Math.max(pause, 500));
            boolean clientSeated = false;
            for (Seated s : t.seats.clone()) {
                clientSeated |= s != null && s.client != null;
            }
            if (t.count() >= 2 && (clientSeated || !t.observers.isEmpty())) {
                try {
                    hand(t);
                } catch (RuntimeException e) {
                    System.out.println("table " + t.name + ": hand stopped: " + e); // players came or went
                }
            }
        }
    }

    static void hand(Table t) {
        Room room = t.room;
        Seated[] seats = t.seats.clone();
        for (int i = 0; i < 8; i++) {
            Seated s = seats[i];
            if (s != null && s.client != null && !ask(s.client, "grqStartRound", List.of()).equals("ack")) {
                s.client.leave();
                seats[i] = null;
            }
        }
        List<String> dealt = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            if (seats[i] != null && t.seats[i] == seats[i]) {
                seats[i].folded = false;
                seats[i].allIn = false;
                dealt.add(String.valueOf(i));
            } else {
                seats[i] = null;
            }
        }
        if (dealt.size() < 2) {
            return;
        }
        int sb = next(t, t.smallBlind, true);
        t.smallBlind = sb;
        int bb = next(t, sb, false);
        int max = room.maxStake;
        int[] credit = new int[8];
        credit[sb] = max / 2;
        credit[bb] = max;
        int pot = 0;
        for (int seat : new int[] { sb, bb }) {
            seats[seat].money -= credit[seat];
            pot += credit[seat];
        }
        List<String> blinds = new ArrayList<>(List.of(String.valueOf(sb)));
        blinds.addAll(dealt);
        t.tell(null, "grqBlinds", blinds, false);
        List<Integer> deck = new ArrayList<>();
        for (int i = 0; i < 52; i++) {
            deck.add(i);
        }
        Collections.shuffle(deck);
        for (Seated s : seats) {
            if (s != null) {
                s.cards = new int[] { deck.remove(0), deck.remove(0) };
                if (s.client != null) {
                    List<String> cards = new ArrayList<>(card(s.cards[0]));
                    cards.addAll(card(s.cards[1]));
                    s.client.send("grqCards", cards);
                }
            }
        }
        sleep(pause);
        for (int round = 1; round <= 4; round++) {
            int inHand = 0;
            for (Seated s : seats) {
                inHand += s != null && !s.folded ? 1 : 0;
            }
            if (inHand < 2) {
                break;
            }
            if (round > 1) {
                List<String> board = new ArrayList<>();
                for (int i = round == 2 ? 3 : 1; i > 0; i--) {
                    board.addAll(card(deck.remove(0)));
                }
                t.tell(null, "grqBoard", board, false);
            }
            int stake = round > 2 ? 2 * max : max;
            int raise = round > 2 ? 2 * room.minStake : room.minStake;
            boolean betMade = round == 1;
            int first = round == 1 ? bb : (sb + 7) % 8;
            first = next(t, first, true);
            t.tell(null, "grqRound", List.of(String.valueOf(round), String.valueOf(first)), false);
            sleep(pause);
            for (int i = 0; i < 8; i++) {
                int seat = (first + i) % 8;
                Seated s = seats[seat];
                if (s == null || s.folded || s.allIn) {
                    continue;
                }
                int call = stake - (round == 1 ? credit[seat] : 0);
                String action;
                if (t.seats[seat] != s) {
                    s.folded = true; // left the table
                    continue;
                } else if (s.client != null) {
                    int menu = s.money < call ? 4 : s.money < call + raise ? (betMade ? 3 : 2) : (betMade ? 1 : 0);
                    action = ask(s.client, "grqYourChoice", List.of(String.valueOf(menu)));
                    boolean allowed = menu == 4 ? action.equals("allIn")
                            : action.equals("call") || action.equals("raise") && menu < 2 || action.equals("check") && menu % 2 == 0;
                    if (!allowed || t.seats[seat] != s) {
                        action = "fold";
                    }
                } else {
                    action = !betMade ? "check" : s.money >= call ? "call" : "allIn";
                }
                int paid = 0;
                switch (action) {
                case "fold":
                    s.folded = true;
                    break;
                case "call":
                    paid = call;
                    betMade = true;
                    break;
                case "raise":
                    paid = call + raise;
                    stake += raise;
                    betMade = true;
                    break;
                case "allIn":
                    paid = s.money;
                    s.allIn = true;
                    break;
                default:
                }
                s.money -= paid;
                pot += paid;
                t.tell(s.client, "grqAction", List.of(action, String.valueOf(seat)), false);
                sleep(pause);
            }
        }
        int winner = -1;
        for (int i = 0; i < 8; i++) {
            Seated s = seats[i];
            // The board cards dealt in rounds 2 to 4 play no part in picking the winner; only the
            // sum of the two hole card ranks counts. In real Texas hold'em, the best five-card
            // hand made from the hole cards and the board wins.
            if (s != null && !s.folded && (winner < 0 || value(s) > value(seats[winner]))) {
                winner = i;
            }
        }
        if (winner < 0) {
            return; // everybody left
        }
        Seated w = seats[winner];
        w.money += pot;
        List<String> result = new ArrayList<>(List.of(String.valueOf(winner), String.valueOf(pot)));
        result.addAll(card(w.cards[0]));
        result.addAll(card(w.cards[1]));
        t.tell(null, "grqWinner", result, false);
        for (Seated s : seats) {
            if (s != null && s.client == null && s.money < 2 * max) {
                s.money = s.startMoney;
            }
        }
        sleep(3 * pause);
    }

    static int value(Seated s) {
        return s.cards[0] % 13 + s.cards[1] % 13;
    }
}
