/*
 * Checks how GameInfo rates which objectives each player is after, and how that rating changes
 * when a player collects, does not collect, or passes up an objective. It also checks that kicking
 * a player removes him from the turn order.
 */
package client.ai.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import core.LufBoard;
import core.Position;
import core.TestBoards;
import core.TileType;

import java.util.Arrays;
import java.util.Collections;

import network.MessageGameStart;

import org.junit.Test;

public class GameInfoTest {

    @Test
    public void inferenceGivesTheLikelihoodOfEachTarget() {
        // All-cross tiles open every side, so every tile can reach every other and the layout does
        // not matter.
        TileType[] crosses = new TileType[9];
        Arrays.fill(crosses, TileType.CROSS);
        LufBoard board = TestBoards.board(TileType.CROSS,
                new Position[]{new Position(0, 0), new Position(2, 2), new Position(2, 0)}, crosses);
        // Objectives 0 to 3 go to (0, 1), (1, 1), (2, 1) and (0, 2).
        for (int obj = 0; obj < 4; obj++) {
            board.getTile(obj % 3, 1 + obj / 3).getObjectives().add(obj);
        }
        // Seen as player 0, who owns only objective 0, with three players in turn order 0, 1, 2.
        GameInfo info = new GameInfo(new MessageGameStart(0, Collections.singleton(0), board, new int[]{0, 1, 2}));

        // The first argument is the player and the second the objective. Player 0's own objective
        // is known for sure, and objective 0 is ruled out for player 1.
        assertEquals(1, info.getTargetLikelihood(0, 0), 0);
        assertEquals(0, info.getTargetLikelihood(0, 1), 0);
        assertEquals(0, info.getTargetLikelihood(1, 0), 0);
        assertEquals(1, info.getTargetLikelihood(1, 1), 0);

        // Player 1 passes objective 1 and twice neglects objective 2, while player 2 collects
        // objective 3.
        info.notCollect(1, 1);
        info.neglect(1, 2);
        info.neglect(1, 2);
        info.collect(2, 3);
        assertEquals(0, info.getTargetLikelihood(1, 1), 0);
        assertEquals(1, info.getTargetLikelihood(2, 1), 0);
        assertEquals(1.0 / 3, info.getTargetLikelihood(1, 2), 1e-9);
        assertEquals(0, info.getTargetLikelihood(1, 3), 0);
        assertFalse(info.getRemainingObjectives().contains(3));
        assertEquals(1, info.getCollected(2));

        info.kickPlayer(1);
        // Kicking keeps the other players in their previous order.
        assertArrayEquals(new int[]{0, 2}, info.playerOrder);
    }
}
