/*
 * Runs a whole two-player game end to end. A server on a spare local port is played on a
 * background thread. A random client and a depth-2 alpha-beta client then join over the knock
 * protocol. The test checks that the game ends with a winner and that neither client was kicked
 * for an illegal move.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.ai.AIBuilder;
import client.ai.evaluators.ObjectiveEvaluator;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import network.NetworkController;

import org.junit.Test;

import server.GameServer;

public class LufClientTest {

    @Test(timeout = 120000)
    public void randomAIAndAlphaBetaPlayAGameToItsEnd() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port, and closing the probe at once frees it
        // for the server to bind.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        GameServer server = new GameServer(port, 2);
        FutureTask<Set<Integer>> game = new FutureTask<>(server::play);
        new Thread(game).start();
        // A knock without a name is refused.
        while (true) {
            // The server thread may not listen yet, so a ConnectException is retried every 50 ms.
            // The server answers an empty name with port 0 and does not count it as a player, so
            // both slots stay open.
            try {
                assertNull(NetworkController.connect("localhost", port, ""));
                break;
            } catch (ConnectException ex) {
                Thread.sleep(50);
            }
        }

        new LufClient("random", port).start();
        new LufClient("alphabeta", port,
                new AIBuilder(2).addEvaluator(1, new ObjectiveEvaluator()).noTimeout().build()).start();

        // Waits at most 100 s, less than the 120 s test limit, so a stuck game fails with a
        // TimeoutException rather than being cut off by JUnit.
        Set<Integer> winners = game.get(100, TimeUnit.SECONDS);
        assertFalse(winners.isEmpty());
        // Nobody was kicked: every announced move was legal on the server's board.
        assertEquals(2, server.order.size());
        // Each player needs at least one accepted move, so the game did not end before both had
        // played.
        assertTrue(server.moves[0] > 0 && server.moves[1] > 0);
    }
}
