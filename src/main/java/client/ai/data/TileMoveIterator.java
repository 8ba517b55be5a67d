/*
 * Builds the list of candidate insertions once, at construction: each of the four edges, each odd
 * line index and each distinct rotation of the free tile. Iteration just walks that list.
 */
package client.ai.data;

import core.BoardEdge;
import core.TileMove;
import core.TileType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every movable slot on the four edges, with each distinct rotation of the free tile.
 */
public class TileMoveIterator implements Iterable<TileMove> {

    private final List<TileMove> moves = new ArrayList<>();

    /**
     * Lists the moves.
     */
    public TileMoveIterator(GameInfo info, TileType freeTile) {
        for (BoardEdge edge : BoardEdge.values()) {
            int size = edge == BoardEdge.LEFT || edge == BoardEdge.RIGHT ? info.height : info.width;
            // Starting at 1 with step 2 keeps only odd indices, as isMovable requires; for height
            // 7 these are rows 1, 3 and 5.
            for (int i = 1; i < size; i += 2) {
                TileType type = freeTile;
                // Turning until the start type comes back gives symmetric shapes fewer moves:
                // CROSS gives 1, a straight 2, a corner 4.
                do {
                    moves.add(new TileMove(i, edge, type));
                    type = type.rotate();
                } while (type != freeTile);
            }
        }
    }

    @Override
    public Iterator<TileMove> iterator() {
        return moves.iterator();
    }
}
