package core;

import java.io.Serializable;

/**
 * The insertion of the free tile at one edge of a movable row or column.
 */
public class TileMove implements Serializable {

    /**
     * The row index for LEFT and RIGHT, the column index for TOP and BOTTOM.
     */
    public final int position;
    public final BoardEdge edge;
    /**
     * The rotation of the free tile as it is inserted.
     */
    public final TileType orientation;

    /**
     * Creates a tile move.
     */
    public TileMove(int position, BoardEdge edge, TileType orientation) {
        this.position = position;
        this.edge = edge;
        this.orientation = orientation;
    }

    /**
     * Copies a tile move.
     */
    public TileMove(TileMove other) {
        // All fields are immutable, so the copy equals the original.
        this(other.position, other.edge, other.orientation);
    }

    /**
     * Creates a move inserting at the left edge of a row.
     */
    public static TileMove left(int row, TileType orientation) {
        return new TileMove(row, BoardEdge.LEFT, orientation);
    }

    /**
     * Creates a move inserting at the top edge of a column.
     */
    public static TileMove top(int column, TileType orientation) {
        return new TileMove(column, BoardEdge.TOP, orientation);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TileMove)) {
            return false;
        }
        TileMove m = (TileMove) o;
        // Orientation counts here, unlike in revertsLastMove, so two rotations at one slot are
        // unequal.
        return position == m.position && edge == m.edge && orientation == m.orientation;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals.
        return (position * 31 + edge.hashCode()) * 31 + orientation.hashCode();
    }

    @Override
    public String toString() {
        return orientation + " at " + edge + " " + position;
    }
}
