package client.ai.evaluators;

import client.ai.data.FastBoard;
import client.ai.data.GameInfo;

/**
 * Rates the own collected count minus the highest of the opponents'.
 */
public class ObjectiveEvaluator implements Evaluator {

    @Override
    public double evaluate(FastBoard board, GameInfo info, int depth) {
        // Counts are never negative, so 0 changes nothing. Example: own 2, opponents 1.5 and 3
        // give -1.
        double best = 0;
        for (int p : info.playerOrder) {
            if (p != info.ownId) {
                best = Math.max(best, board.getCollected(p));
            }
        }
        return board.getCollected(info.ownId) - best;
    }
}
