/*
 * Tests move choice on tiny 3 x 3 boards where the right answer can be worked out by hand. Two
 * tests check that the alpha-beta AI built by AIBuilder picks the only good move, at search depths
 * 2 and 4. A third test checks that RandomAI's moves always pass the board's own legality checks.
 * Each board comes from TestBoards, gets objectives placed on its tiles, and is wrapped in a
 * GameInfo made from a game-start message for player 0.
 */
package client.ai;

import static core.TileType.BLANK;
import static core.TileType.CORNER_LEFT_TOP;
import static core.TileType.CORNER_RIGHT_BOTTOM;
import static core.TileType.CROSS;
import static core.TileType.STRAIGHT_HORIZONTAL;
import static core.TileType.STRAIGHT_VERTICAL;
import static core.TileType.T_CLOSED_BOTTOM;
import static core.TileType.T_CLOSED_LEFT;
import static core.TileType.T_CLOSED_RIGHT;
import static org.junit.Assert.assertEquals;

import client.ai.data.GameInfo;
import client.ai.data.Move;
import client.ai.evaluators.ObjectiveEvaluator;

import core.BoardEdge;
import core.LufBoard;
import core.Position;
import core.TestBoards;
import core.TileMove;

import exceptions.IllegalMoveException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import network.MessageGameStart;

import org.junit.Test;

public class AITest {

    /**
     * Player 0 at (0, 0) reaches the left column; his objective lies at (2, 2).
     */
    private static LufBoard board() {
        // Tiles are listed row by row, so the third row here is y = 2. The free tile is a
        // horizontal straight.
        LufBoard board = TestBoards.board(STRAIGHT_HORIZONTAL, new Position[]{new Position(0, 0), new Position(2, 0)},
                CROSS, BLANK, CROSS,
                CROSS, BLANK, BLANK,
                CROSS, BLANK, CROSS);
        // Objective 0 sits on the bottom-right corner (2, 2), which player 0 cannot reach without
        // an insertion.
        board.getTile(2, 2).getObjectives().add(0);
        return board;
    }

    private static GameInfo info(LufBoard board) {
        // The info sees the game as player 0, owning only objective 0, with turn order 0 then 1.
        return new GameInfo(new MessageGameStart(0, Collections.singleton(0), board, new int[]{0, 1}));
    }

    @Test
    public void alphaBetaCollectsTheObjectiveReachableThisTurn() {
        LufBoard board = board();
        // Depth 2 with the objective evaluator alone, and no time limit, so the result does not
        // depend on machine speed.
        AI ai = new AIBuilder(2).addEvaluator(1, new ObjectiveEvaluator()).noTimeout().build();
        Move move = ai.calculateNextMove(board, info(board), 1000);
        // Only a horizontal straight pushed up column 1 bridges the bottom row.
        assertEquals(new TileMove(1, BoardEdge.BOTTOM, STRAIGHT_HORIZONTAL), move.tileMove);
        // The target is the objective's own tile, so the objective is collected this turn.
        assertEquals(new Position(2, 2), move.getTargetPosition());
    }

    @Test
    public void alphaBetaSearchesEveryReplyToFindTheOnlyMoveThatStaysAhead() {
        // Three moves collect an objective at once; searched four moves deep, only pushing column 1 from the top
        // (and collecting objective 0) keeps player 0 an objective ahead.
        LufBoard board = TestBoards.board(CROSS, new Position[]{new Position(0, 1), new Position(2, 2)},
                T_CLOSED_LEFT, T_CLOSED_BOTTOM, CORNER_RIGHT_BOTTOM,
                STRAIGHT_VERTICAL, STRAIGHT_VERTICAL, STRAIGHT_HORIZONTAL,
                T_CLOSED_RIGHT, CROSS, CORNER_LEFT_TOP);
        // Objectives 0, 1 and 2 lie on (0, 0), (2, 2) and (0, 2). Player 1 already stands on (2,
        // 2).
        board.getTile(0, 0).getObjectives().add(0);
        board.getTile(2, 2).getObjectives().add(1);
        board.getTile(0, 2).getObjectives().add(2);
        // Player 0 owns objectives 0 and 1, and objective 2 is not his.
        GameInfo info = new GameInfo(new MessageGameStart(0, new HashSet<>(Arrays.asList(0, 1)), board, new int[]{0, 1}));
        Move move = new AIBuilder(4).addEvaluator(1, new ObjectiveEvaluator()).noTimeout().build()
                .calculateNextMove(board, info, 1000);
        // The free CROSS is pushed into column 1 from the top edge.
        assertEquals(new TileMove(1, BoardEdge.TOP, CROSS), move.tileMove);
    }

    @Test
    public void randomAIPlaysLegalMovesThatDoNotRevert() throws IllegalMoveException {
        LufBoard board = board();
        // A first insertion from the left in row 1 makes the reverse push from the right
        // forbidden, so RandomAI must avoid that move.
        board.insertTile(TileMove.left(1, STRAIGHT_HORIZONTAL));
        GameInfo info = info(board);
        AI ai = new RandomAI();
        for (int i = 0; i < 100; i++) {
            Move move = ai.calculateNextMove(board, info, 1000);
            // Each move is tried on a fresh copy, so every one of the 100 draws faces the same
            // position. An IllegalMoveException from insertTile or movePlayer fails the test.
            LufBoard copy = board.copy();
            copy.insertTile(move.tileMove);
            copy.movePlayer(0, move.getTargetPosition());
        }
    }
}
