package client.ai.data;

import core.Position;
import core.TileMove;

/**
 * A whole move: the insertion, then the player's walk to (x, y).
 */
public class Move {

    public final TileMove tileMove;
    /**
     * The moving player's id; (x, y) is his target on the board after the insertion.
     */
    public final int player;
    public final int x;
    public final int y;

    /**
     * Creates a move.
     */
    public Move(TileMove tileMove, int player, int x, int y) {
        this.tileMove = tileMove;
        this.player = player;
        this.x = x;
        this.y = y;
    }

    /**
     * Returns where the player moves to.
     */
    public Position getTargetPosition() {
        // A new Position on each call; positions compare by value.
        return new Position(x, y);
    }

    @Override
    public String toString() {
        return "Player " + player + ": " + tileMove + ", to " + getTargetPosition();
    }
}
