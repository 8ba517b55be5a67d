package client.ai.data;

import core.LufBoard;
import core.TileMove;

import gnu.trove.map.TIntIntMap;
import gnu.trove.map.hash.TIntIntHashMap;
import gnu.trove.set.TIntSet;
import gnu.trove.set.hash.TIntHashSet;

import java.util.Arrays;
import java.util.Set;

import network.MessageGameStart;

/**
 * What the AI knows of the game beside the board: players, collected counts and who may need which objective.
 */
public class GameInfo {

    /**
     * Arrays here are indexed by player id, from 0 to numPlayers - 1.
     */
    public final int numPlayers;
    public final int ownId;
    /**
     * The ids of the players still in the game, in turn order.
     */
    public int[] playerOrder;
    public final boolean[] playerKicked;
    public final int width;
    public final int height;
    public final int objectivesPerPlayer;

    private final Set<Integer> ownObjectives;
    private final TIntSet remaining = new TIntHashSet();
    private final int[] collected;
    /**
     * For each player, the objectives that can still be his.
     */
    private final TIntSet[] possible;
    /**
     * For each player, how often he could reach an objective and did not take it.
     */
    private final TIntIntMap[] neglected;
    private TileMove lastMove;

    /**
     * Creates the view at the start of the game.
     */
    public GameInfo(MessageGameStart msg) {
        playerOrder = msg.getPlayerOrder().clone();
        numPlayers = playerOrder.length;
        ownId = msg.getPlayerId();
        playerKicked = new boolean[numPlayers];
        ownObjectives = msg.getPlayerObjectives();
        // Every player's quota is taken to equal the own objective count.
        objectivesPerPlayer = ownObjectives.size();
        collected = new int[numPlayers];
        LufBoard board = msg.createBoard();
        width = board.getWidth();
        height = board.getHeight();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Every objective on a board tile or the free tile is in play at the start.
                remaining.addAll(board.getTile(x, y).getObjectives());
            }
        }
        remaining.addAll(board.getFreeTile().getObjectives());
        possible = new TIntSet[numPlayers];
        neglected = new TIntIntMap[numPlayers];
        for (int p = 0; p < numPlayers; p++) {
            possible[p] = new TIntHashSet(remaining);
            // An opponent can never need one of the own objectives. The own player's likelihood
            // comes from ownObjectives, not from this set.
            possible[p].removeAll(ownObjectives);
            neglected[p] = new TIntIntHashMap();
        }
    }

    /**
     * Counts a collection for a player and takes the objective out of play.
     */
    public void collect(int player, int objective) {
        collected[player]++;
        // A collected objective is out of play for every player.
        remaining.remove(objective);
        for (TIntSet set : possible) {
            set.remove(objective);
        }
    }

    /**
     * Rules out that an objective is a player's target.
     */
    public void notCollect(int player, int objective) {
        possible[player].remove(objective);
    }

    /**
     * Counts that a player could reach an objective and did not take it.
     */
    public void neglect(int player, int objective) {
        // Adds 1 to the count, or puts 1 the first time.
        neglected[player].adjustOrPutValue(objective, 1, 1);
    }

    /**
     * Marks a player as kicked and takes him out of the turn order.
     */
    public void kickPlayer(int player) {
        playerKicked[player] = true;
        // The player must still be in the order, as the new array has one slot less.
        int[] order = new int[playerOrder.length - 1];
        int i = 0;
        for (int p : playerOrder) {
            if (p != player) {
                order[i++] = p;
            }
        }
        // Replaced rather than changed in place, so an array read earlier keeps the old order.
        playerOrder = order;
    }

    /**
     * Returns the objectives not collected yet.
     */
    public TIntSet getRemainingObjectives() {
        // The live set: it reflects later collections, and changes to it change this view.
        return remaining;
    }

    /**
     * Returns how many objectives the player collected.
     */
    public int getCollected(int player) {
        return collected[player];
    }

    /**
     * Returns how likely the objective is the player's target: 1 or 0 for the own player, 0 if ruled out
     * or collected, else 1 / (1 + times neglected).
     */
    public double getTargetLikelihood(int player, int objective) {
        if (player == ownId) {
            return ownObjectives.contains(objective) ? 1 : 0;
        }
        // Example: an objective still possible and neglected twice gives 1 / (1 + 2) = 1/3.
        return possible[player].contains(objective) ? 1.0 / (1 + neglected[player].get(objective)) : 0;
    }

    /**
     * Remembers the last tile move.
     */
    public void setLastMove(TileMove move) {
        lastMove = move;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Players in turn order: " + Arrays.toString(playerOrder) + ", I am " + ownId + "\n");
        for (int p = 0; p < numPlayers; p++) {
            sb.append("Player ").append(p).append(playerKicked[p] ? " (kicked)" : "").append(" collected ")
                    .append(collected[p]).append(" of ").append(objectivesPerPlayer).append('\n');
        }
        return sb.append("Remaining objectives: ").append(remaining).append("\nLast move: ").append(lastMove).append('\n')
                .toString();
    }
}
