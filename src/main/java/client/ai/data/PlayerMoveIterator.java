package client.ai.data;

import core.Position;

import java.util.Iterator;

/**
 * Every position a player can reach, his own included.
 */
public class PlayerMoveIterator implements Iterable<Position> {

    private final Iterable<Position> positions;

    /**
     * Finds the positions.
     */
    public PlayerMoveIterator(FastBoard board, int player, GameInfo info) {
        // Found once, on the board as it is now; later moves on that board do not change the list.
        positions = board.getReachablePositions(board.getPlayerPosition(player));
    }

    @Override
    public Iterator<Position> iterator() {
        return positions.iterator();
    }
}
