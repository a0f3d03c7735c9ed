/**
 * One room of the server, its numbers kept as the text they came in.
 */
public final class Room {

    /**
     * In the argument order of a crsRooms reply; the numbers stay as text and are never parsed.
     */
    public final String id, name, playerCount, maxPlayers, minStake, maxStake;

    public Room(final String id, final String name, final String playerCount, final String maxPlayers,
            final String minStake, final String maxStake) {
        this.id = id;
        this.name = name;
        this.playerCount = playerCount;
        this.maxPlayers = maxPlayers;
        this.minStake = minStake;
        this.maxStake = maxStake;
    }

}
