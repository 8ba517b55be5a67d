package client.ai.evaluators;

import client.ai.data.FastBoard;
import client.ai.data.GameInfo;

/**
 * Rates a position of the search from the own player's point of view.
 */
public interface Evaluator {

    /**
     * Rates a position.
     */
    double evaluate(FastBoard board, GameInfo info, int depth);
}
