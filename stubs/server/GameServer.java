/*
 * Stand-in for the game server that the client joins. The real server is not part of this project and
 * cannot be had here; this plain replacement deals a random board, answers knocks, runs the turns and checks
 * each move on its own LufBoard, so that the client can be run and tested.
 */
package server;

import core.LufBoard;
import core.Position;
import core.Tile;
import core.TileType;

import exceptions.IllegalMoveException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import network.MalformedMessageException;
import network.Message;
import network.MessageGameEnd;
import network.MessageGameStart;
import network.MessageKickPlayer;
import network.MessageMove;
import network.MessagePlayerInfo;
import network.MessageYourTurn;
import network.NetworkController;

/**
 * A plain game server: GameServer knockPort players.
 */
public class GameServer implements NetworkController.Listener {

    private static final int SIZE = 7;
    private static final int OBJECTIVES = 3;
    private static final long TIMEOUT = 2000;
    /**
     * Extra milliseconds for the transfer of an answer.
     */
    private static final int GRACE = 1000;
    private static final int MAX_TURNS = 200;

    private final int knockPort;
    private final int numPlayers;
    private final Random rnd = new Random();
    private final NetworkController[] controllers;
    private final String[] names;
    private final List<Set<Integer>> objectives = new ArrayList<>();
    /**
     * The players still in the game, in turn order.
     */
    public final List<Integer> order = new ArrayList<>();
    private LufBoard board;
    /**
     * The number of accepted moves of each player.
     */
    public final int[] moves;
    private MessageMove received;

    /**
     * Creates the server.
     */
    public GameServer(int knockPort, int numPlayers) {
        this.knockPort = knockPort;
        this.numPlayers = numPlayers;
        controllers = new NetworkController[numPlayers];
        names = new String[numPlayers];
        moves = new int[numPlayers];
    }

    /**
     * Runs one game.
     */
    public static void main(String[] args) throws IOException {
        new GameServer(Integer.parseInt(args[0]), Integer.parseInt(args[1])).play();
    }

    /**
     * Deals the board, waits for all players and plays the game.
     */
    public Set<Integer> play() throws IOException {
        deal();
        try (ServerSocket knock = new ServerSocket(knockPort)) {
            log("Waiting for " + numPlayers + " players on knock port " + knockPort);
            for (int id = 0; id < numPlayers;) {
                try (Socket s = knock.accept()) {
                    String name = new DataInputStream(s.getInputStream()).readUTF();
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    if (name.isEmpty()) {
                        out.writeInt(0);
                        continue;
                    }
                    try (ServerSocket game = new ServerSocket(0)) {
                        out.writeInt(game.getLocalPort());
                        Socket socket = game.accept();
                        socket.setSoTimeout((int) TIMEOUT + GRACE);
                        controllers[id] = new NetworkController(socket);
                    }
                    names[id] = name;
                    order.add(id);
                    log("Player " + id + " joined: " + name);
                    id++;
                }
            }
        }
        int[] playerOrder = new int[numPlayers];
        for (int p = 0; p < numPlayers; p++) {
            playerOrder[p] = p;
        }
        for (int p = 0; p < numPlayers; p++) {
            for (int q = 0; q < numPlayers; q++) {
                controllers[p].send(new MessagePlayerInfo(q, names[q]));
            }
            controllers[p].send(new MessageGameStart(p, new HashSet<>(objectives.get(p)), board, playerOrder));
        }
        log("Game started:\n" + board);

        Set<Integer> winners = new HashSet<>();
        int i = 0;
        for (int turn = 0; turn < MAX_TURNS && order.size() > 1 && winners.isEmpty(); turn++) {
            int p = order.get(i);
            String error = turn(p);
            if (error != null) {
                log("Player " + p + " kicked: " + error);
                sendAll(new MessageKickPlayer(p, error));
                order.remove(i);
            } else {
                i++;
                if (objectives.get(p).isEmpty()) {
                    winners.add(p);
                }
            }
            i = order.isEmpty() ? 0 : i % order.size();
        }
        if (winners.isEmpty()) {
            // One player left, or the turn limit: the leaders win.
            int best = -1;
            for (int p : order) {
                best = Math.max(best, OBJECTIVES - objectives.get(p).size());
            }
            for (int p : order) {
                if (OBJECTIVES - objectives.get(p).size() == best) {
                    winners.add(p);
                }
            }
        }
        log("Game ended. Winners: " + winners);
        sendAll(new MessageGameEnd(winners));
        return winners;
    }

    /**
     * Deals a random board: odd lines movable, objectives on distinct tiles, players on the corners.
     */
    private void deal() {
        TileType[] shapes = {TileType.STRAIGHT_HORIZONTAL, TileType.CORNER_TOP_RIGHT, TileType.T_CLOSED_LEFT};
        Tile[][] tiles = new Tile[SIZE][SIZE];
        List<Position> free = new ArrayList<>();
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                tiles[x][y] = new Tile(randomTile(shapes), new HashSet<>());
                free.add(new Position(x, y));
            }
        }
        Collections.shuffle(free, rnd);
        for (int p = 0; p < numPlayers; p++) {
            Set<Integer> own = new HashSet<>();
            for (int o = p * OBJECTIVES; o < (p + 1) * OBJECTIVES; o++) {
                Position pos = free.get(o);
                tiles[pos.x][pos.y].getObjectives().add(o);
                own.add(o);
            }
            objectives.add(own);
        }
        Position[] corners = {new Position(0, 0), new Position(SIZE - 1, SIZE - 1),
            new Position(SIZE - 1, 0), new Position(0, SIZE - 1)};
        Position[] positions = new Position[numPlayers];
        for (int p = 0; p < numPlayers; p++) {
            positions[p] = corners[p % corners.length];
        }
        board = new LufBoard(tiles, new Tile(randomTile(shapes), new HashSet<>()), positions);
    }

    private TileType randomTile(TileType[] shapes) {
        TileType type = shapes[rnd.nextInt(shapes.length)];
        for (int r = rnd.nextInt(4); r > 0; r--) {
            type = type.rotate();
        }
        return type;
    }

    /**
     * Asks a player for his move, checks and applies it and sends it to all.
     */
    private String turn(int p) {
        received = null;
        try {
            controllers[p].send(new MessageYourTurn(TIMEOUT));
            controllers[p].readMessages(this);
        } catch (SocketTimeoutException ex) {
            return "no answer in time";
        } catch (IOException | MalformedMessageException ex) {
            return "connection failed: " + ex;
        }
        if (received == null || received.getPlayer() != p) {
            return "no move received";
        }
        LufBoard next = board.copy();
        Position target = received.getPlayerMove();
        try {
            next.insertTile(received.getTileMove());
            next.movePlayer(p, target);
        } catch (IllegalMoveException ex) {
            return "illegal move: " + ex.getMessage();
        }
        board = next;
        Set<Integer> got = new HashSet<>(board.getTile(target.x, target.y).getObjectives());
        got.retainAll(objectives.get(p));
        board.collectObjectives(p, got);
        objectives.get(p).removeAll(got);
        Map<Integer, Set<Integer>> events = new HashMap<>();
        if (!got.isEmpty()) {
            events.put(p, got);
        }
        moves[p]++;
        log("Player " + p + ": " + received.getTileMove() + ", to " + target + ", collected " + got);
        sendAll(new MessageMove(p, received.getTileMove(), received.getFreeTile(), target, events));
        return null;
    }

    /**
     * Sends a message to every player in the game; a lost connection shows at his turn.
     */
    private void sendAll(Message msg) {
        for (int p : order) {
            try {
                controllers[p].send(msg);
            } catch (IOException ex) {
                log("Sending to player " + p + " failed: " + ex);
            }
        }
    }

    private static void log(String msg) {
        System.out.println("server: " + msg);
    }

    @Override
    public void handleMessage(MessageMove msg) {
        received = msg;
    }

    @Override
    public void handleMessage(MessageGameStart msg) {
    }

    @Override
    public void handleMessage(MessageGameEnd msg) {
    }

    @Override
    public void handleMessage(MessageYourTurn msg) {
    }

    @Override
    public void handleMessage(MessageKickPlayer msg) {
    }

    @Override
    public void handleMessage(MessagePlayerInfo msg) {
    }

    @Override
    public void fail() {
    }
}
