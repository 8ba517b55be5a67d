/*
 * Checks that FastBoard can apply a tile move and a player move, collect an objective, report a
 * win, and then undo both steps back to the exact starting state. The check covers the board text,
 * the forbidden move, objective positions, the collected count and the winner.
 */
package client.ai.data;

import static core.TileType.BLANK;
import static core.TileType.CROSS;
import static core.TileType.STRAIGHT_HORIZONTAL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import core.BoardEdge;
import core.LufBoard;
import core.Position;
import core.TestBoards;
import core.TileMove;

import exceptions.IllegalMoveException;

import java.util.Collections;

import network.MessageGameStart;

import org.junit.Test;

public class FastBoardTest {

    @Test
    public void undoRestoresTileAndPlayerMovesExactly() throws IllegalMoveException {
        LufBoard board = TestBoards.board(STRAIGHT_HORIZONTAL, new Position[]{new Position(0, 0), new Position(2, 0)},
                CROSS, BLANK, CROSS,
                CROSS, BLANK, BLANK,
                CROSS, BLANK, CROSS);
        // Objective 0, player 0's only one, starts at the bottom middle (1, 2).
        board.getTile(1, 2).getObjectives().add(0);
        // A prior insertion in row 1 gives the FastBoard a non-null forbidden move that the undo
        // must bring back.
        board.insertTile(TileMove.left(1, STRAIGHT_HORIZONTAL));
        GameInfo info = new GameInfo(new MessageGameStart(0, Collections.singleton(0), board, new int[]{0, 1}));
        FastBoard fast = new FastBoard(board, info);
        String before = fast.toString();
        TileMove forbidden = fast.getForbiddenMove();

        // Column 1 moves up and brings the objective to (1, 1).
        fast.makeMove(new TileMove(1, BoardEdge.BOTTOM, BLANK));
        // Player 0 steps onto (1, 1) and takes the objective now lying there.
        fast.makeMove(0, new Position(1, 1), 0, info);
        assertNull(fast.getObjectivePosition(0));
        assertEquals(1, fast.getCollected(0), 0);
        // Player 0 has no objectives left, so he is reported as the winner; -1 after the undo
        // means nobody has won.
        assertEquals(0, fast.hasPlayerWon(info));

        // Undos run in reverse order: first the player move, then the tile move.
        fast.undoMove();
        fast.undoMove();
        assertEquals(before, fast.toString());
        assertEquals(forbidden, fast.getForbiddenMove());
        assertEquals(new Position(1, 2), fast.getObjectivePosition(0));
        assertEquals(0, fast.getCollected(0), 0);
        assertEquals(-1, fast.hasPlayerWon(info));
    }
}
