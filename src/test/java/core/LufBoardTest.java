/*
 * Tests LufBoard rules on one small board whose middle row holds both players and an objective.
 * Insertion must shift the row, carry tiles, objectives and players along, and set the forbidden
 * reverse move. Illegal insertions and walks through walls must be refused without changing
 * anything. Collecting must remove only the named objectives.
 */
package core;

import static core.TileType.BLANK;
import static core.TileType.CORNER_TOP_RIGHT;
import static core.TileType.CROSS;
import static core.TileType.STRAIGHT_HORIZONTAL;
import static core.TileType.STRAIGHT_VERTICAL;
import static core.TileType.T_CLOSED_LEFT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import exceptions.IllegalMoveException;

import java.util.Collections;

import org.junit.Test;

public class LufBoardTest {

    private static LufBoard rowBoard() {
        // Row 1 reads corner, cross, T closed on the left. Players stand at both of its ends.
        LufBoard board = TestBoards.board(STRAIGHT_HORIZONTAL, new Position[]{new Position(0, 1), new Position(2, 1)},
                CROSS, BLANK, CROSS,
                CORNER_TOP_RIGHT, CROSS, T_CLOSED_LEFT,
                CROSS, BLANK, CROSS);
        // Objective 7 rides on the free tile, and objective 3 lies under player 1 at (2, 1).
        board.getFreeTile().getObjectives().add(7);
        board.getTile(2, 1).getObjectives().add(3);
        return board;
    }

    @Test
    public void insertionShiftsTheLineOnACopy() throws IllegalMoveException {
        LufBoard board = rowBoard();
        String before = board.toString();
        LufBoard copy = board.copy();
        // The inserted type is a rotation of the free horizontal straight, which an insertion may
        // name. It is applied to a copy only.
        copy.insertTile(TileMove.left(1, STRAIGHT_VERTICAL));

        assertEquals(before, board.toString());
        // The row shifts one step right: the new tile lands at x = 0, old x = 0 moves to 1, old x
        // = 1 moves to 2, and old x = 2 is pushed out.
        assertEquals(STRAIGHT_VERTICAL, copy.getTile(0, 1).getType());
        assertEquals(CORNER_TOP_RIGHT, copy.getTile(1, 1).getType());
        assertEquals(CROSS, copy.getTile(2, 1).getType());
        // The pushed-out tile is free, its objective with it; the player on it rides onto the inserted tile.
        assertEquals(T_CLOSED_LEFT, copy.getFreeTile().getType());
        assertEquals(Collections.singleton(3), copy.getFreeTile().getObjectives());
        assertNull(copy.getObjectivePosition(3));
        // Objective 7 came onto the board with the inserted tile.
        assertEquals(new Position(0, 1), copy.getObjectivePosition(7));
        assertEquals(new Position(1, 1), copy.getPlayerPosition(0));
        // Player 1 was on the pushed-out tile and wraps around onto the inserted one at (0, 1).
        assertEquals(new Position(0, 1), copy.getPlayerPosition(1));
        // The forbidden move is pushing the pushed-out tile back from the right, which would undo
        // this insertion.
        assertEquals(new TileMove(1, BoardEdge.RIGHT, T_CLOSED_LEFT), copy.getForbiddenMove());
    }

    @Test
    public void illegalInsertionsAreRefusedAndChangeNothing() throws IllegalMoveException {
        LufBoard board = rowBoard();
        // This leaves T_CLOSED_LEFT free and forbids the push from the right in row 1.
        board.insertTile(TileMove.left(1, STRAIGHT_HORIZONTAL));
        String before = board.toString();
        TileMove[] illegal = {
            TileMove.left(0, T_CLOSED_LEFT), // fixed row
            TileMove.top(3, T_CLOSED_LEFT), // no such column
            TileMove.top(1, CROSS), // no rotation of the free tile
            new TileMove(1, BoardEdge.RIGHT, TileType.T_CLOSED_TOP) // reverts the last move
        };
        for (TileMove move : illegal) {
            try {
                board.insertTile(move);
                fail("Accepted " + move);
            } catch (IllegalMoveException ex) {
                // Each refused move must leave the board text exactly as before.
                assertEquals(before, board.toString());
            }
        }
    }

    @Test
    public void playerCannotPassSidesThatDoNotFaceOpen() throws IllegalMoveException {
        LufBoard board = rowBoard();
        // (1, 1) opens to the right, but (2, 1) is closed on its left.
        board.movePlayer(0, new Position(1, 1));
        try {
            board.movePlayer(0, new Position(2, 1));
            fail("Moved through a wall");
        } catch (IllegalMoveException ex) {
            // A refused step leaves the player where he stood.
            assertEquals(new Position(1, 1), board.getPlayerPosition(0));
        }
    }

    @Test
    public void collectingTakesObjectivesOffThePlayersTile() {
        LufBoard board = rowBoard();
        // A second objective on player 1's tile shows that only the listed objective is taken.
        board.getTile(2, 1).getObjectives().add(4);
        board.collectObjectives(1, Collections.singleton(3));
        assertNull(board.getObjectivePosition(3));
        assertEquals(new Position(2, 1), board.getObjectivePosition(4));
    }
}
