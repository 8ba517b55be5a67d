package client.ai;

import client.ai.data.GameInfo;
import client.ai.data.Move;

import core.LufBoard;

/**
 * Chooses the client's moves.
 */
public interface AI {

    /**
     * Chooses the next move; the board is left unchanged.
     */
    Move calculateNextMove(LufBoard board, GameInfo info, long timeout);

    /**
     * Returns the AI's name.
     */
    String getName();
}
