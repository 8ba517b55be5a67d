/*
 * Picks a whole move at random. It copies the board into a FastBoard and lists every tile move
 * that does not revert the last insertion. It applies one of them at random, then picks a random
 * position the own player can reach on the shifted board.
 */
package client.ai;

import client.ai.data.FastBoard;
import client.ai.data.GameInfo;
import client.ai.data.Move;
import client.ai.data.PlayerMoveIterator;
import client.ai.data.TileMoveIterator;

import core.LufBoard;
import core.Position;
import core.TileMove;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * An AI that plays a random legal move.
 */
public class RandomAI implements AI {

    private final Random rnd = new Random();

    @Override
    public Move calculateNextMove(LufBoard board, GameInfo info, long timeout) {
        FastBoard fast = new FastBoard(board, info);
        List<TileMove> tileMoves = new ArrayList<>();
        for (TileMove move : new TileMoveIterator(info, board.getFreeTile().getType())) {
            if (!fast.revertsLastMove(move)) {
                tileMoves.add(move);
            }
        }
        TileMove tileMove = tileMoves.get(rnd.nextInt(tileMoves.size()));
        // The insertion is applied first so that reachability is found on the shifted board, where
        // the player may have been carried along.
        fast.makeMove(tileMove);
        List<Position> targets = new ArrayList<>();
        for (Position pos : new PlayerMoveIterator(fast, info.ownId, info)) {
            targets.add(pos);
        }
        // The list always holds at least the player's own position, because getReachablePositions
        // puts the start first.
        Position target = targets.get(rnd.nextInt(targets.size()));
        return new Move(tileMove, info.ownId, target.x, target.y);
    }

    @Override
    public String getName() {
        return "RandomAI";
    }
}
