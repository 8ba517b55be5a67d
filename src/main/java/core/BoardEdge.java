package core;

/**
 * An edge of the board, also naming a side of a tile.
 */
public enum BoardEdge {
    LEFT, RIGHT, TOP, BOTTOM;

    /**
     * Returns the edge on the other side.
     */
    public BoardEdge opposite() {
        // Serves both for the far edge of an insertion and for the facing side of a neighbouring
        // tile.
        switch (this) {
            case LEFT:
                return RIGHT;
            case RIGHT:
                return LEFT;
            case TOP:
                return BOTTOM;
            default:
                return TOP;
        }
    }
}
