package client.ai;

import client.ai.data.FastBoard;
import client.ai.data.GameInfo;
import client.ai.data.Move;
import client.ai.data.PlayerMoveIterator;
import client.ai.data.TileMoveIterator;
import client.ai.evaluators.Evaluator;

import core.BoardEdge;
import core.LufBoard;
import core.Position;
import core.TileMove;
import core.TileType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An AI that uses an Alpha beta pruning search algorithm with iterative
 * deepening.
 *
 */
public class AlphaBeta implements AI {

    private static final boolean FULL_SEARCH = false;
    /**
     * The search aborts once elapsed time reaches timeout minus this reserve; with a 2000 ms
     * timeout it stops at 1800 ms.
     */
    private static long SECURITY_TIME = 200; //Milliseconds reserved to safely transmit the move to the server.

    //The first level of the game tree, represented as a list of all possible moves rated
    //at the current depth level of the iterative deepening search, sorted from best to worst.
    private ArrayList<RatedMove> primaryLevel = new ArrayList<>();

    //The Evaluator used for position of the AI.
    private Evaluator evaluator;

    //The maximum search depth.
    private int maxDepth;

    private final boolean useTimeout;
    /**
     * Statistics only; they are reset per depth and counted but never read.
     */
    private int cutCount;
    private int moveCount;

    /**
     * Creates a new AI.
     *
     * @param evaluator The Evaluator used for position evaluation.
     * @param maxDepth The maximum search depth. If this depth is reached before
     * the timeout, the algorithm stops.
     * @param useTimeout True if the search is stopped when the timeout is reached.
     */
    public AlphaBeta(Evaluator evaluator, int maxDepth, boolean useTimeout) {
        this.evaluator = evaluator;
        this.maxDepth = maxDepth;
        this.useTimeout = useTimeout;
    }
    private static void log(String msg) {
        Logger l = Logger.getLogger("ai");
        l.log(Level.INFO, "ai: {0}", new Object[]{msg});
    }

    private Move iterativeDeepening(LufBoard originalBoard, int maxDepth, GameInfo info, long timeout) {
        FastBoard board = new FastBoard(originalBoard, info);

        // Computed before any timed work, so a move exists even if the first level times out
        // before producing one.
        Move defaultMove = findDefaultMove(board, info);

        RatedMove res = null;
        try {
            long start = System.currentTimeMillis();

            //Calculate moves on primary level once, so moves can be sorted by evaluation.
            generateFirstLevel(board, info, timeout, start);

            //Choose best first level move.
            res = primaryLevel.get(0);
            // Only an exact infinite rating stops the search here; wins found in the tree score
            // about 100000, not infinity.
            if (res.rating == Double.POSITIVE_INFINITY) {
                //If we found a winning move, abort.
                return res.move;
            }

            //The player moving after us.
            int nextPlayer = nextPlayer(info.ownId, info.playerOrder);

            //Search from depth 1 up to maxDepth and return if timeout is almost reached.
            for (int depth = 1; depth < maxDepth; depth++) {
                //Reset bounds to default.
                double alpha = Double.NEGATIVE_INFINITY;

                moveCount = 0;
                cutCount = 0;
                float moveNum = 0;

                //Reset last research.
                boolean firstMove = true;

                //Try to find best possible move by exploring all branches.
                for (RatedMove ratedMove : primaryLevel) {
                    //Update state.
                    board.makeMove(ratedMove.move.tileMove);
                    // A player move is always recorded on top of its tile move, and the two
                    // undoMove calls below must unwind them in reverse order.
                    board.makeMove(info.ownId, ratedMove.move.getTargetPosition(), 0, info);

                    /* AB search with research of inconclusive moves.
                     The first move is rated with the window (alpha, Double.POSITIVE_INFINITY).
                     Every other move is first tried with a null window (alpha, Math.nextUp(alpha)). If the result
                     exceeds alpha, the move is searched again with the full window to obtain its real rating.*/
                    if (firstMove) {
                        //Full AB search for first move because otherwise there's no real candidate.
                        ratedMove.rating = alphaBeta(depth, depth, board, alpha, Double.POSITIVE_INFINITY, nextPlayer, info, timeout, start);
                        // The first move is the best one from the previous ordering, so its
                        // full-window rating sets a strong alpha early.
                        firstMove = false;
                    } else {
                        //Research the move only if it may beat the current best rating.
                        ratedMove.rating = alphaBeta(depth, depth, board, alpha, Math.nextUp(alpha), nextPlayer, info, timeout, start);
                        // A null-window result above alpha only proves the move is better, so the
                        // full window is needed for its true rating.
                        if (alpha < ratedMove.rating) {
                            ratedMove.rating = alphaBeta(depth, depth, board, alpha, Double.POSITIVE_INFINITY, nextPlayer, info, timeout, start);
                        }
                    }

                    //Revert changes.
                    board.undoMove();
                    board.undoMove();
                    
                    //If the current traversal beats the alpha window, set a new bound.
                    if (ratedMove.rating > alpha) {
                        alpha = ratedMove.rating;
                    }
                    moveNum++;
                }

                //Choose best first level move.
                Collections.sort(primaryLevel);
                // Reached only after a depth completes, so a timeout mid-depth returns the best
                // move of the last finished depth, or of the first level.
                res = primaryLevel.get(0);
            }
        } catch (TimeoutException ex) {
            //Timeout reached, use the best move found so far.
        }

        // Null only if generateFirstLevel timed out before the first level was read;
        // findDefaultMove itself may also return null.
        if (res == null) {
            return defaultMove;
        }
        
        //Return the best result.
        return res.move;
    }

    /**
     * Creates every possible tile move. By creating the tile moves in sequence,
     * undoing can be realised easily. The moves are sorted after creation from
     * highest to lowest rating.
     *
     * @param board The board to search on.
     * @param info The GameInfo containing further information about the
     * situation on the board.
     * @param timeout The timeout window.
     * @param start The time the first level was started generating.
     * @throws TimeoutException An exception thrown when the timeout has been
     * exceeded by the function.
     */
    private void generateFirstLevel(FastBoard board, GameInfo info, long timeout, long start) throws TimeoutException {
        // Cleared because primaryLevel is a field reused across turns.
        primaryLevel.clear();
        TileMoveIterator moveIterator = new TileMoveIterator(info, board.getFreeTile().getType()); //Create all moves.
        for (TileMove tileMove : moveIterator) {
            //Skip moves that revert the last tile move.
            if (board.revertsLastMove(tileMove)) {
                // Reverting the previous insertion is a forbidden move, so it is never generated.
                continue;
            }
            
            //Change state.
            board.makeMove(tileMove);

            //Create all possible player moves for this tile move.
            PlayerMoveIterator playerMoveIterator = new PlayerMoveIterator(board, info.ownId, info);
            for (Position pos : playerMoveIterator) {
                RatedMove ratedMove = new RatedMove();
                // The tile move is copied, which keeps each stored move independent of the
                // iterator's object.
                ratedMove.move = new Move(new TileMove(tileMove), info.ownId, pos.x, pos.y);
                board.makeMove(info.ownId, pos, 0, info);
                ratedMove.rating = evaluator.evaluate(board, info, 0);
                board.undoMove(); //Undo player move.

                //Stop immediatly if the timeout is reached.
                if (System.currentTimeMillis() - start >= timeout - SECURITY_TIME && useTimeout) {
                    // On timeout, primaryLevel holds only part of the moves, unsorted; the caller
                    // then falls back to the default move.
                    throw new TimeoutException();
                }

                primaryLevel.add(ratedMove);
            }
            board.undoMove(); //Undo tile move.
        }

        //Sort moves so the best move is always in the head/front of the arraylist.
        Collections.sort(primaryLevel);
    }

    /**
     * Returns a rating from the own player's point of view: the own player maximizes and every
     * other player minimizes it.
     */
    private double alphaBeta(int depth, int maxDepth, FastBoard board, double alpha, double beta, int player, GameInfo info, long timeout, long start) throws TimeoutException {
        moveCount++;
        //Stop immediatly if the timeout is reached.
        if (System.currentTimeMillis() - start >= timeout - SECURITY_TIME && useTimeout) {
            throw new TimeoutException();
        }

        int winner = board.hasPlayerWon(info);
        if (winner != -1) {
            // Adding depth favors earlier wins: at remaining depth 3 a win scores 100003, while at
            // depth 1 it scores 100001.
            return winner == info.ownId ? 100000 + depth : -100000 - depth; //Prefer immediate winning moves and penalize fast losing moves. Other player wins => score concerning us is negated.
        }

        if (depth == 0) {
            //Evaluate specific board position.
            return evaluator.evaluate(board, info, maxDepth - depth + 1);
        }

        //Determines the player to move in the next recursive call.
        int nextPlayer = nextPlayer(player, info.playerOrder);
        
        //All tile moves with the current free tile.
        TileMoveIterator moveIterator = new TileMoveIterator(info, board.getFreeTile().getType());
        
        if (player == info.ownId) {
            boolean firstMove = true;
            //Maximizing player.
            for (TileMove tileMove : moveIterator) {
                //Skip moves that revert the last tile move.
                if (board.revertsLastMove(tileMove)) {
                    continue;
                }
                // Each tile move stays applied while all its player moves are tried, then is
                // undone once below.
                board.makeMove(tileMove);

                PlayerMoveIterator playerMoveIterator = new PlayerMoveIterator(board, player, info);
                for (Position pos : playerMoveIterator) {
                    board.makeMove(player, pos, maxDepth - depth + 1, info);
                    double res;
                    if (!firstMove) {
                        //Check if sub branch can give a better rating than alpha.
                        res = alphaBeta(depth - 1, maxDepth, board, alpha, Math.nextUp(alpha), nextPlayer, info, timeout, start);
                        // Only a result strictly between the bounds needs a full search; at or
                        // beyond beta the node is cut anyway.
                        if (alpha < res && res < beta) {
                            //Research branch to get the real value.
                            res = alphaBeta(depth - 1, maxDepth, board, alpha, beta, nextPlayer, info, timeout, start);
                        }
                    } else {
                        //Search everything because we can't check for a bad score without a candidate.
                        res = alphaBeta(depth - 1, maxDepth, board, alpha, beta, nextPlayer, info, timeout, start);
                        firstMove = false;
                    }

                    board.undoMove();

                    if (res > alpha) {
                        alpha = res;
                    }

                    //Alpha-Beta CUT.
                    if (beta <= alpha) {
                        break;
                    }
                }
                // Undoing the tile move before returning on a cut keeps the board consistent for
                // the caller.
                board.undoMove();

                //Cut.
                if (beta <= alpha) {
                    cutCount++;
                    return alpha;
                }
            }

            return alpha;
        } else {
            boolean firstMove = true;
            //Minimizing player.
            for (TileMove tileMove : moveIterator) {
                //Skip moves that revert the last tile move.
                if (board.revertsLastMove(tileMove)) {
                    continue;
                }
                board.makeMove(tileMove);

                PlayerMoveIterator playerMoveIterator = new PlayerMoveIterator(board, player, info);
                for (Position pos : playerMoveIterator) {
                    board.makeMove(player, pos, maxDepth - depth + 1, info);


                    double res;
                    if (!firstMove) {
                        //Check if sub branch can give a lower rating than beta.
                        res = alphaBeta(depth - 1, maxDepth, board, Math.nextDown(beta), beta, nextPlayer, info, timeout, start);
                        if (alpha < res && res < beta) {
                            //Research branch to get the real value.
                            res = alphaBeta(depth - 1, maxDepth, board, alpha, beta, nextPlayer, info, timeout, start);
                        }
                    } else {
                        //Search everything because we can't check for a bad score without a candidate.
                        res = alphaBeta(depth - 1, maxDepth, board, alpha, beta, nextPlayer, info, timeout, start);
                        firstMove = false;
                    }

                    board.undoMove();

                    if (res < beta) {
                        beta = res;
                    }

                    //Beta-Alpha CUT.
                    if (beta <= alpha) {
                        break;
                    }
                }
                board.undoMove();

                //Cut.
                if (beta <= alpha) {
                    cutCount++;
                    return beta;
                }
            }

            return beta;
        }
    }

    /**
     * Determines the player to calculate next. Players are chosen
     * after their turn order.
     * @param player The given player id.
     * @param playerOrder The current turn order.
     * @return The player to calculate the next move from.
     */
    private static int nextPlayer(int player, int[] playerOrder) {
        // Wraps from the last to the first entry; with order {2, 0, 1}, player 1 is followed by
        // player 2.
        int len = playerOrder.length;
        for (int i = 0; i < len; i++) {
            int currentPlayer = playerOrder[i];
            if (currentPlayer == player) {
                return playerOrder[(i + 1) % len];
            }
        }

        //The player should always be in the list; otherwise the client is broken.
        throw new RuntimeException("The player was not found in the player list.");
    }

    @Override
    public Move calculateNextMove(LufBoard board, GameInfo info, long timeout) {
        return iterativeDeepening(board, maxDepth, info, timeout);
    }

    @Override
    public String getName() {
        return "AlphaBeta";
    }

    private static Move findDefaultMove(FastBoard board, GameInfo gameInfo) {
        Move res = null;
        Position playerPosition = board.getPlayerPosition(gameInfo.ownId);
        for (int i = 0; i < board.getHeight(); i++) {
            // Keeps the last movable left-edge row, and the player stays where it is.
            if (board.isMovable(i, BoardEdge.LEFT)) {
                res = new Move(TileMove.left(i, board.getFreeTile().getType()), gameInfo.ownId,
                        playerPosition.x, playerPosition.y);
            }
        }

        if (res != null && res.tileMove.equals(board.getForbiddenMove())) {
            // If that insertion is forbidden, the same row is pushed from the right edge instead.
            res = new Move(new TileMove(res.tileMove.position, BoardEdge.RIGHT, res.tileMove.orientation), res.player,
                    res.x, res.y);
        }

        if (res != null) {
            return res;
        }

        for (int i = 0; i < board.getWidth(); i++) {
            if (board.isMovable(i, BoardEdge.TOP)) {
                res = new Move(TileMove.top(i, board.getFreeTile().getType()), gameInfo.ownId,
                        playerPosition.x, playerPosition.y);
            }
        }

        if (res != null && res.tileMove.equals(board.getForbiddenMove())) {
            res = new Move(new TileMove(res.tileMove.position, BoardEdge.BOTTOM, res.tileMove.orientation), res.player,
                    res.x, res.y);
        }

        // Null if no row or column is movable.
        return res;
    }

    /**
     * Represents a single move and it's evaluation at the first level of the
     * tree. Moves are ordered from highest to lowest rating.
     *
     */
    private static class RatedMove implements Comparable<RatedMove> {

        public double rating = Double.NEGATIVE_INFINITY;
        public Move move = new Move(new TileMove(-1, BoardEdge.LEFT, TileType.BLANK), -1, -1, -1);

        @Override
        public int compareTo(RatedMove o) {
            // Reversed order, so sorting puts the highest rating first.
            if (rating < o.rating) {
                return 1;
            } else if (rating > o.rating) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * A checked exception unwinds the whole recursion at once; every undo between throw and catch
     * is skipped.
     */
    private static class TimeoutException extends Exception {
    }
}
