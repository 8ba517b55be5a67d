package core;

import java.io.Serializable;

/**
 * A position on the board: x is the column, y the row.
 */
public class Position implements Serializable {

    public final int x;
    public final int y;

    /**
     * Creates a position.
     */
    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        // False for null, which shift and center rely on for removed players.
        if (!(o instanceof Position)) {
            return false;
        }
        Position p = (Position) o;
        return x == p.x && y == p.y;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so positions work as set and map keys.
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
