package client.ai.data;

import core.LufBoard;
import core.Position;
import core.Tile;
import core.TileMove;
import core.TileType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Set;

/**
 * The search board: makes and exactly undoes tile moves and player moves, and counts collections per player.
 */
public class FastBoard extends LufBoard {

    /**
     * Collected objectives per player, an opponent's weighted by the likelihood that they are his.
     */
    private final double[] collected;
    /**
     * Latest move on top: undoMove pops in reverse order, so every make must be matched by exactly
     * one undo.
     */
    private final Deque<Undo> undos = new ArrayDeque<>();

    /**
     * Creates a search board from a copy of a board.
     */
    public FastBoard(LufBoard board, GameInfo info) {
        super(board);
        collected = new double[info.numPlayers];
        for (int p = 0; p < collected.length; p++) {
            collected[p] = info.getCollected(p);
        }
    }

    /**
     * Inserts the free tile without checks.
     */
    public void makeMove(TileMove move) {
        // The free tile's type is kept because undo must restore its rotation, and lastMove
        // because shift overwrites it.
        Undo undo = new Undo();
        undo.tileMove = move;
        undo.freeType = freeTile.getType();
        undo.lastMove = lastMove;
        shift(move);
        undos.push(undo);
    }

    /**
     * Moves a player without checks; the objectives on the target tile count for him with their likelihood.
     */
    public void makeMove(int player, Position target, int depth, GameInfo info) {
        Undo undo = new Undo();
        undo.player = player;
        undo.from = players[player];
        // On undo the old count is put back instead of subtracting likelihoods, so no rounding
        // drift builds up.
        undo.collected = collected[player];
        Set<Integer> objectives = tiles[target.x][target.y].getObjectives();
        for (Integer obj : objectives) {
            double likelihood = info.getTargetLikelihood(player, obj);
            if (likelihood > 0) {
                // Starts as the shared empty list and is replaced on the first objective taken, so
                // moves onto empty tiles allocate nothing.
                if (undo.taken.isEmpty()) {
                    undo.taken = new ArrayList<>();
                }
                undo.taken.add(obj);
                collected[player] += likelihood;
            }
        }
        // Only objectives with a nonzero likelihood leave the tile; the others stay for other
        // players.
        objectives.removeAll(undo.taken);
        players[player] = target;
        undos.push(undo);
    }

    /**
     * Undoes the latest move of either kind.
     */
    public void undoMove() {
        Undo undo = undos.pop();
        if (undo.tileMove != null) {
            // Inserting the current free tile at the opposite edge pushes the inserted tile back
            // out and moves players back one cell.
            shift(new TileMove(undo.tileMove.position, undo.tileMove.edge.opposite(), freeTile.getType()));
            // Gives the free tile back the rotation it had before the insertion; its objective set
            // is kept.
            freeTile = new Tile(undo.freeType, freeTile.getObjectives());
            lastMove = undo.lastMove;
        } else {
            // The player still stands on his target, as moves are undone in reverse order.
            Position at = players[undo.player];
            tiles[at.x][at.y].getObjectives().addAll(undo.taken);
            players[undo.player] = undo.from;
            collected[undo.player] = undo.collected;
        }
    }

    /**
     * Returns the id of a player who collected all his objectives, else -1.
     */
    public int hasPlayerWon(GameInfo info) {
        // Only players still in the turn order count; if several qualify, the first in that order
        // is returned.
        for (int p : info.playerOrder) {
            if (collected[p] >= info.objectivesPerPlayer) {
                return p;
            }
        }
        return -1;
    }

    /**
     * Returns the player's collected count on this board.
     */
    public double getCollected(int player) {
        return collected[player];
    }

    /**
     * What a move changed.
     */
    private static class Undo {

        TileMove tileMove;
        TileType freeType;
        TileMove lastMove;
        int player;
        Position from;
        double collected;
        List<Integer> taken = Collections.emptyList();
    }
}
