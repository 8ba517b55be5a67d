package client;

import client.ai.AI;
import client.ai.AIBuilder;
import client.ai.RandomAI;
import client.ai.data.GameInfo;
import client.ai.data.Move;
import client.ai.evaluators.ObjectiveEvaluator;

import core.LufBoard;
import core.Position;

import exceptions.IllegalMoveException;

import gnu.trove.iterator.TIntIterator;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import network.MalformedMessageException;
import network.MessageGameEnd;
import network.MessageGameStart;
import network.MessageKickPlayer;
import network.MessageMove;
import network.MessagePlayerInfo;
import network.MessageYourTurn;
import network.NetworkController;

/**
 * A client connecting to a game server.
 *
 */
public class LufClient implements Runnable, NetworkController.Listener {

    /**
     * True if the client runs.
     */
    private boolean isRunning = false;

    /**
     * The knock port to connect to.
     */
    private int knockPort;

    /**
     * My own player id.
     */
    private int clientId = -1;

    /**
     * The name of this client.
     */
    private String name;

    /**
     * The network controller used to send and receive messages.
     */
    private NetworkController controller = null;

    /**
     * The objectives still to be collected.
     */
    private Set<Integer> objectives = null;

    /**
     * A local copy of the game.
     */
    private LufBoard board = null;

    /**
     * A local copy of the game state including the free tile.
     */
    private GameInfo gameInfo = null;

    /**
     * My AI.
     */
    private AI ai;

    /**
     * Unused; the constructor creates it but no method reads it.
     */
    private Random rnd;

    /**
     * Creates a new client.
     *
     * @param name The name of the client.
     * @param knockPort The knock port to connect to.
     */
    public LufClient(String name, int knockPort) {
        this.name = name;
        this.knockPort = knockPort;
        this.rnd = new Random();
        // RandomAI is the default; the three-argument constructor overwrites it after this call.
        this.ai = new RandomAI();
    }
    
    public LufClient(String name, int knockPort, AI ai){
        this(name, knockPort);
        this.ai = ai;
    }

    /**
     * Starts a client: name knockPort [depth]; with a depth it plays AlphaBeta, else RandomAI.
     *
     * @param args The command line.
     */
    public static void main(String[] args) {
        AI ai = args.length > 2
                ? new AIBuilder(Integer.parseInt(args[2])).addEvaluator(1, new ObjectiveEvaluator()).build()
                : new RandomAI();
        new LufClient(args[0], Integer.parseInt(args[1]), ai).start();
    }

    /**
     * Starts the client in a separate thread.
     */
    public void start() {
        // With assertions disabled a second start() call is not blocked and would launch a second
        // reader thread on the same client.
        assert !isRunning;
        isRunning = true;

        log("Starting.");
        // Starts this LufClient as a thread.
        new Thread(this).start();
    }

    /**
     * Creates a log message.
     *
     * @param msg The message to print.
     */
    private void log(String msg) {
        Logger logger = Logger.getLogger("client");
        logger.log(Level.INFO, "Client {0}: {1}", new Object[]{name, msg});
    }

    @Override
    public void run() {
        try {
            boolean connected = false;
            while (isRunning && !connected) {
                try {
                    // Try to connect to the game server.
                    controller = NetworkController.connect("localhost", knockPort, name);
                    // A null controller ends the connect loop through stop(), and the read loop
                    // below then never runs.
                    if (controller == null) {
                        //Stop if the connection could not be established.
                        stop();
                    } else {
                        connected = true;
                    }
                } catch (ConnectException ex) {
                }
            }

            // Each pass dispatches incoming messages to the handleMessage overloads; a game end, a
            // kick of this client or fail() clears isRunning and ends the loop.
            while (isRunning) {
                // Read messages from the game server and dispatch them to this listener.
                controller.readMessages(this);
            }
        } catch (UnknownHostException ex) {
            // Any of these exceptions ends the thread for good; the client does not reconnect
            // after a read failure.
            Logger.getLogger(LufClient.class
                    .getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(LufClient.class
                    .getName()).log(Level.SEVERE, null, ex);
        } catch (MalformedMessageException ex) {
            Logger.getLogger(LufClient.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    /**
     * User announcement: Game is starting. (Create game instance)
     * Must arrive before any other game message, because the turn, move and kick handlers
     * dereference board and gameInfo without null checks.
     */
    public void handleMessage(MessageGameStart msg) throws IOException {
        // Creates an instance of LufBoard from message.
        board = msg.createBoard();
        // Assigns the player ID.
        clientId = msg.getPlayerId();
        // Assigns the objectives of the player.
        objectives = new TreeSet<>();
        // A TreeSet keeps the objectives sorted for the log line and makes duplicates in the
        // message collapse into one entry.
        objectives.addAll(msg.getPlayerObjectives());
        // Creates an instance of GameInfo.
        gameInfo = new GameInfo(msg);

        log("Got game start message, my objectives are (" + objectives.size() + "): " + objectives);
        //Print current information about game state.
        log("Current game state: \n\n" + gameInfo.toString());
    }

    @Override
    /**
     * User announcement: Game concluded (Stop game instance)
     */
    public void handleMessage(MessageGameEnd msg) throws IOException {
        // The winner set may hold several ids, so a shared win is also reported as a win.
        if (msg.getWinners().contains(clientId)) {
            // Am i the winner?
            log("Game ended. I won.");
        } else {
            log("Game ended. I lost.");
        }
        //Stop game.
        stop();

    }

    @Override
    /**
     * User announcement: My turn! (Do your moves)
     */
    public void handleMessage(MessageYourTurn msg) throws IOException {
        //Log the current position.
        log("My turn! I currently sit at " + board.getPlayerPosition(clientId));
        //Print current information about game state.
        log("Current game state: \n\n" + gameInfo.toString());

        //Get next move.
        Move move = ai.calculateNextMove(board, gameInfo, msg.timeout);

        // The target position is logged against the board before insertion, so the "from" position
        // can differ from where the tile shift actually leaves the player.
        log("Inserting tile " + move.tileMove + " and moving from " + board.getPlayerPosition(clientId) + " to " + move.getTargetPosition());

        //Clone board
        LufBoard copy = board.copy();
        // The move is only tried on a copy, so the local board is never changed here; it catches
        // up when the server echoes the move back as a MessageMove. An illegal move is only logged
        // and is still sent below.
        try {
            //Insert into clone
            copy.insertTile(move.tileMove);
            //Move in clone
            copy.movePlayer(clientId, move.getTargetPosition());
        } catch (IllegalMoveException ex) {
            log("We tried an illegal move: " + ex);
            log(copy.toString());
        }

        //Send move to server.
        controller.announceMove(move.tileMove, board.getFreeTile().getType(), clientId, move.getTargetPosition());
    }

    @Override
    /**
     * User announcement: Player has been kicked. (If its you it's game over, else we just remove him)
     */
    public void handleMessage(MessageKickPlayer msg) throws IOException {
        // A kicked own client stops, and its local board keeps the last known state.
        if (msg.playerId == clientId) {
            //Am I kicked?
            log("Oh shit, I was kicked!");
            //Why was I kicked?
            log("The reason was: " + msg.getReason());
            stop();
        } else {
            //Another player was kicked.
            log("Player " + msg.playerId + " was kicked.");
            // Both the board and gameInfo must drop the player so later searches and the neglect
            // loop skip them.
            board.removePlayer(msg.playerId);
            
            gameInfo.kickPlayer(msg.playerId);
        }

    }

    @Override
    /**
     * User announcement: A player has made a move.
     */
    public void handleMessage(MessageMove msg) throws IOException {
        //Copy the board to prevent invalid moves.
        LufBoard copy = board.copy();
        // The copy is taken before the first mutation, so a move that fails after the tile
        // insertion is rolled back fully by swapping in the copy.
        try {
            //Insert tile and move player
            board.insertTile(msg.getTileMove());
            board.movePlayer(msg.getPlayer(), msg.getPlayerMove());
        } catch (IllegalMoveException ex) {
            log("Someone tried an illegal move!");
            //Revert the changes caused by the invalid move.
            board = copy;
            // An illegal move leaves gameInfo untouched, including the last move used to forbid
            // reverting it.
            return;
        }

        // Indexed by player id, so ids are assumed to lie in 0..numPlayers-1.
        boolean[] playerCollected = new boolean[gameInfo.numPlayers];

        // For each player...
        for (Map.Entry<Integer, Set<Integer>> entry : msg.getCollectionEvents().entrySet()) {
            // Get ID and collected objectives.
            int playerId = entry.getKey();
            Set<Integer> collected = entry.getValue();

            // Tell the board that the objectives were collected...
            board.collectObjectives(playerId, collected);

            for (Integer objective : collected) {
                // Only set inside the loop, so a player listed with an empty collection set still
                // counts as not having collected.
                playerCollected[playerId] = true;
                gameInfo.collect(playerId, objective);
            }

            // The objectives are collected!
            if (playerId == clientId) {
                // Objectives removed here were also removed from the board and gameInfo just
                // above, so all three views stay in step.
                assert (objectives.containsAll(collected));
                objectives.removeAll(collected);
                log("I collected objectives " + collected + ", only " + objectives.size() + " remain.");
            }
        }

        for (int p = 0; p < gameInfo.numPlayers; p++) {
            // The own player is skipped because its objectives are known exactly; the inferences
            // below only serve opponents whose targets are hidden.
            if (gameInfo.playerKicked[p] || p == gameInfo.ownId) {
                continue;
            }
            Position playerPos = board.getPlayerPosition(p);
            //Retrieve objectives on the player's tile.
            Set<Integer> objs = board.getTile(playerPos.x, playerPos.y).getObjectives();
            // An objective still lying on the tile an opponent stands on cannot be one of that
            // opponent's targets, or it would have been collected.
            for (Integer obj : objs) {
                gameInfo.notCollect(p, obj);
            }

            //If the player didn't collect anything, mark the objectives he could reach as neglected.
            if(!playerCollected[p]){
                // A player who collected nothing but could reach an objective probably does not
                // need it; neglect records that evidence for each reachable objective.
                TIntIterator it = gameInfo.getRemainingObjectives().iterator();
                while(it.hasNext()){
                    int obj = it.next();
                    //Player can reach objective but did not move there.
                    Position objPos = board.getObjectivePosition(obj);
                    // An objective that is not on the board, for example already collected, is
                    // skipped.
                    if(objPos == null){
                        continue;
                    }
                    if(board.isReachable(playerPos, objPos)){
                        gameInfo.neglect(p, obj);
                    }
                }
            }
        }

        //Save move for forbidden move in ai.
        gameInfo.setLastMove(msg.getTileMove());
    }

    /**
     * Unused overridden abstract method.
     */
    @Override
    public void handleMessage(MessagePlayerInfo msg) throws IOException {
    }


    /**
     * A network failure is handled like a game end: the read loop stops and the thread exits.
     */
    @Override
    public void fail() {
        stop();
    }

    /**
     * Stops the client.
     */
    private void stop() {
        isRunning = false;
    }
}
