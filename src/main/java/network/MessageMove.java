package network;

import core.Position;
import core.TileMove;
import core.TileType;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * A player's move: announced by the client, sent to all by the server with the collections it caused.
 */
public class MessageMove extends Message {

    private final int player;
    private final TileMove tileMove;
    /**
     * The free tile before insertion; after it, the free tile is the one pushed out.
     */
    private final TileType freeTile;
    /**
     * The walk target, on the board as it is after the insertion.
     */
    private final Position playerMove;
    /**
     * Keyed by player id, each set holding the objectives that player collected by this move.
     */
    private final Map<Integer, Set<Integer>> collectionEvents;

    /**
     * Creates the message.
     */
    public MessageMove(int player, TileMove tileMove, TileType freeTile, Position playerMove,
            Map<Integer, Set<Integer>> collectionEvents) {
        this.player = player;
        this.tileMove = tileMove;
        this.freeTile = freeTile;
        this.playerMove = playerMove;
        this.collectionEvents = collectionEvents;
    }

    /**
     * Returns the moving player.
     */
    public int getPlayer() {
        return player;
    }

    /**
     * Returns the insertion.
     */
    public TileMove getTileMove() {
        return tileMove;
    }

    /**
     * Returns the type of the free tile before the insertion.
     */
    public TileType getFreeTile() {
        return freeTile;
    }

    /**
     * Returns where the player moves to.
     */
    public Position getPlayerMove() {
        return playerMove;
    }

    /**
     * Returns the objectives each player collected by the move.
     */
    public Map<Integer, Set<Integer>> getCollectionEvents() {
        return collectionEvents;
    }

    @Override
    public void dispatch(NetworkController.Listener listener) throws IOException {
        // The static type of this picks the MessageMove overload of handleMessage.
        listener.handleMessage(this);
    }
}
