package client.ai;

import client.ai.data.FastBoard;
import client.ai.data.GameInfo;
import client.ai.evaluators.Evaluator;

import java.util.ArrayList;

import tools.ArrayTools;

/**
 * Factory to create an AI.
 *
 */
public class AIBuilder {

    /**
     * evaluators and weights are kept as parallel lists; index i of one belongs to index i of the
     * other.
     */
    private ArrayList<Evaluator> evaluators = new ArrayList<>();
    private ArrayList<Float> weights = new ArrayList<>();
    private int maxDepth;
    private boolean useTimeout;

    /**
     * Creates a new AIBuilder for iterative deepening that uses a timeout.
     * @param maxDepth The maximum search depth.
     */
    public AIBuilder(int maxDepth) {
        this.maxDepth = maxDepth;
        // By default the search stops at the timeout; noTimeout() disables that.
        useTimeout = true;
    }

    /**
     * Adds an Evaluator to the AI.
     * @param weight The weight of this Evaluator.
     * @param evaluator The Evaluator.
     * @return The AIBuilder
     */
    public AIBuilder addEvaluator(float weight, Evaluator evaluator) {
        evaluators.add(evaluator);
        weights.add(weight);
        return this;
    }

    /**
     * Switches off the timeout, so the search always runs to the max search depth.
     * @return The AIBuilder.
     */
    public AIBuilder noTimeout() {
        useTimeout = false;
        return this;
    }

    /**
     * Builds the AI.
     *
     * @return The ready to use AI.
     */
    public AI build() {
        // Each build creates a new AlphaBeta that shares the same evaluator instances.
        return new AlphaBeta(new MetaEvaluator(
                evaluators.toArray(new Evaluator[0]),
                ArrayTools.floatArray(weights)),
                maxDepth, useTimeout);
    }

    /**
     * An Evaluator that composes all evaluators added to the builder.
     *
     */
    private static class MetaEvaluator implements Evaluator {

        private final Evaluator[] evaluators;
        private final float[] weights;

        /**
         * Creates a MetaEvaluator from an array of evaluators and their weights.
         * @param evaluators An array of evaluators.
         * @param weights The corresponding weights.
         */
        public MetaEvaluator(Evaluator[] evaluators, float[] weights) {
            // With assertions disabled, mismatched lengths fail inside evaluate with an index
            // error.
            assert evaluators.length == weights.length;
            
            this.evaluators = evaluators;
            this.weights = weights;
        }

        /**
         * Applies every evaluator, multiplies it's value with the corresponding weight
         * and sums the results up.
         */
        @Override
        public double evaluate(FastBoard board, GameInfo info, int depth) {
            double res = 0;
            for (int i = 0; i < evaluators.length; i++) {
                // The result is a weighted sum; with weights 2 and 0.5 and evaluator results 3 and
                // 4, the rating is 2*3 + 0.5*4 = 8.
                res += weights[i] * evaluators[i].evaluate(board, info, depth);
            }
            return res;
        }
    }
}
