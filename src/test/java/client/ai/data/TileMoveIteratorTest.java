/*
 * Checks that TileMoveIterator lists each insertion slot once for every distinct rotation of the
 * free tile, with no duplicates. A 3 x 3 board and tile shapes of 1, 2 and 4 distinct rotations
 * are used.
 */
package client.ai.data;

import static org.junit.Assert.assertEquals;

import core.Position;
import core.TestBoards;
import core.TileMove;
import core.TileType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import network.MessageGameStart;

import org.junit.Test;

public class TileMoveIteratorTest {

    @Test
    public void yieldsEachMovableSlotAndDistinctRotationOnce() {
        TileType[] crosses = new TileType[9];
        Arrays.fill(crosses, TileType.CROSS);
        // No known objectives and a single player, so only the free tile type matters.
        GameInfo info = new GameInfo(new MessageGameStart(0, Collections.<Integer>emptySet(),
                TestBoards.board(TileType.CROSS, new Position[]{new Position(0, 0)}, crosses), new int[]{0}));
        // A 3 x 3 board has one movable line each way: four slots.
        TileType[] types = {TileType.CROSS, TileType.STRAIGHT_VERTICAL, TileType.CORNER_LEFT_TOP, TileType.T_CLOSED_TOP};
        // Four slots times the distinct rotations: a cross looks the same all four ways (4), a
        // straight has two (8), and a corner or T has four (16).
        int[] expected = {4, 8, 16, 16};
        for (int i = 0; i < types.length; i++) {
            Set<TileMove> moves = new HashSet<>();
            int count = 0;
            for (TileMove move : new TileMoveIterator(info, types[i])) {
                assertEquals(1, move.position);
                moves.add(move);
                count++;
            }
            assertEquals(types[i].toString(), expected[i], count);
            // The set size matches the count, so no move is yielded twice under TileMove equality.
            assertEquals(expected[i], moves.size());
        }
    }
}
