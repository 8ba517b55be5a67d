package network;

import core.LufBoard;

import java.io.IOException;
import java.util.Set;

/**
 * Starts the game: the receiver's id, his objectives, the board and the turn order.
 */
public class MessageGameStart extends Message {

    private final int playerId;
    private final Set<Integer> objectives;
    private final LufBoard board;
    private final int[] playerOrder;

    /**
     * Creates the message.
     */
    public MessageGameStart(int playerId, Set<Integer> objectives, LufBoard board, int[] playerOrder) {
        this.playerId = playerId;
        this.objectives = objectives;
        this.board = board;
        this.playerOrder = playerOrder;
    }

    /**
     * Returns a copy of the board at the start.
     */
    public LufBoard createBoard() {
        // A new copy on each call, so a receiver can change its board without touching the
        // message's.
        return board.copy();
    }

    /**
     * Returns the receiver's id.
     */
    public int getPlayerId() {
        return playerId;
    }

    /**
     * Returns the receiver's objectives.
     */
    public Set<Integer> getPlayerObjectives() {
        // The set itself, not a copy; GameInfo keeps and reads it.
        return objectives;
    }

    /**
     * Returns the player ids in turn order.
     */
    public int[] getPlayerOrder() {
        // The array itself is returned; GameInfo clones it before use.
        return playerOrder;
    }

    @Override
    public void dispatch(NetworkController.Listener listener) throws IOException {
        // The static type of this picks the MessageGameStart overload of handleMessage.
        listener.handleMessage(this);
    }
}
