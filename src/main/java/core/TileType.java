/*
 * Each constant keeps its open sides in an EnumSet, which isOpen reads. rotate turns each open
 * side a quarter clockwise (TOP to RIGHT to BOTTOM to LEFT to TOP), then scans values() for the
 * constant with that exact set.
 */
package core;

import static core.BoardEdge.BOTTOM;
import static core.BoardEdge.LEFT;
import static core.BoardEdge.RIGHT;
import static core.BoardEdge.TOP;

import java.util.EnumSet;

/**
 * The shape of a tile: which of its sides are open.
 */
public enum TileType {
    BLANK(),
    STRAIGHT_HORIZONTAL(LEFT, RIGHT),
    STRAIGHT_VERTICAL(TOP, BOTTOM),
    CORNER_TOP_RIGHT(TOP, RIGHT),
    CORNER_RIGHT_BOTTOM(RIGHT, BOTTOM),
    CORNER_BOTTOM_LEFT(BOTTOM, LEFT),
    CORNER_LEFT_TOP(LEFT, TOP),
    T_CLOSED_LEFT(TOP, RIGHT, BOTTOM),
    T_CLOSED_TOP(RIGHT, BOTTOM, LEFT),
    T_CLOSED_RIGHT(BOTTOM, LEFT, TOP),
    T_CLOSED_BOTTOM(LEFT, TOP, RIGHT),
    CROSS(LEFT, RIGHT, TOP, BOTTOM);

    private final EnumSet<BoardEdge> open = EnumSet.noneOf(BoardEdge.class);

    TileType(BoardEdge... open) {
        for (BoardEdge edge : open) {
            this.open.add(edge);
        }
    }

    /**
     * Tells whether a side of the tile is open.
     */
    public boolean isOpen(BoardEdge side) {
        return open.contains(side);
    }

    /**
     * Returns this shape turned a quarter clockwise.
     */
    public TileType rotate() {
        EnumSet<BoardEdge> turned = EnumSet.noneOf(BoardEdge.class);
        for (BoardEdge edge : open) {
            // For example, CORNER_TOP_RIGHT {TOP, RIGHT} turns into {RIGHT, BOTTOM}, which is
            // CORNER_RIGHT_BOTTOM; BLANK keeps its empty set and maps to itself.
            turned.add(edge == TOP ? RIGHT : edge == RIGHT ? BOTTOM : edge == BOTTOM ? LEFT : TOP);
        }
        for (TileType type : values()) {
            if (type.open.equals(turned)) {
                return type;
            }
        }
        // Each listed shape's quarter turn is itself a listed shape, so this is not reached from
        // the constants above.
        throw new IllegalStateException("No tile type has the open sides " + turned);
    }
}
