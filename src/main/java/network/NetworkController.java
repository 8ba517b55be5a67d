package network;

import core.Position;
import core.TileMove;
import core.TileType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;

/**
 * Sends and receives messages as Java objects over one TCP connection.
 */
public class NetworkController {

    private final ObjectOutputStream out;
    private final ObjectInputStream in;

    /**
     * Wraps a connected socket.
     */
    public NetworkController(Socket socket) throws IOException {
        // The output stream first, so that both ends can read each other's stream header.
        out = new ObjectOutputStream(socket.getOutputStream());
        // The flush sends the header now; otherwise each end's ObjectInputStream constructor waits
        // for a header still sitting in the other's buffer.
        out.flush();
        in = new ObjectInputStream(socket.getInputStream());
    }

    /**
     * Knocks at the server: sends the name, reads back the game port and connects there; null if refused.
     */
    public static NetworkController connect(String host, int knockPort, String name) throws IOException {
        int port;
        // The knock socket is closed before the game connection opens; only the port is kept from
        // it.
        try (Socket knock = new Socket(host, knockPort)) {
            DataOutputStream knockOut = new DataOutputStream(knock.getOutputStream());
            // writeUTF sends a two-byte length, so a name longer than 65535 encoded bytes throws
            // instead of being sent.
            knockOut.writeUTF(name);
            knockOut.flush();
            port = new DataInputStream(knock.getInputStream()).readInt();
        }
        // A port of 0 is the refusal; any other value is a game port on the same host.
        return port == 0 ? null : new NetworkController(new Socket(host, port));
    }

    /**
     * Sends a message.
     */
    public void send(Message msg) throws IOException {
        // The reset goes first: a marker written after the object would stay unread at the other end.
        out.reset();
        // Because of the reset, an object sent again after a change is written in full, not as a
        // back-reference to its first copy.
        out.writeObject(msg);
        out.flush();
    }

    /**
     * Announces the own move, without collections.
     */
    public void announceMove(TileMove tileMove, TileType freeTile, int playerId, Position target) throws IOException {
        // The events map is empty, never null.
        send(new MessageMove(playerId, tileMove, freeTile, target, new HashMap<>()));
    }

    /**
     * Reads the next message and dispatches it; a closed connection calls the listener's fail().
     */
    public void readMessages(Listener listener) throws IOException, MalformedMessageException {
        Object obj;
        try {
            obj = in.readObject();
        } catch (EOFException | SocketException ex) {
            listener.fail();
            return;
        } catch (ClassNotFoundException ex) {
            // A class missing on this side counts as a malformed message, not as a lost
            // connection.
            throw new MalformedMessageException(ex.toString());
        }
        // A null read from the stream also fails this check.
        if (!(obj instanceof Message)) {
            throw new MalformedMessageException("Not a message: " + obj);
        }
        ((Message) obj).dispatch(listener);
    }

    /**
     * Receives the messages read from the connection.
     */
    public interface Listener {

        /**
         * @param msg The game start.
         * @throws IOException If answering fails.
         */
        void handleMessage(MessageGameStart msg) throws IOException;

        /**
         * @param msg The game end.
         * @throws IOException If answering fails.
         */
        void handleMessage(MessageGameEnd msg) throws IOException;

        /**
         * @param msg The request for a move.
         * @throws IOException If answering fails.
         */
        void handleMessage(MessageYourTurn msg) throws IOException;

        /**
         * @param msg The kick of a player.
         * @throws IOException If answering fails.
         */
        void handleMessage(MessageKickPlayer msg) throws IOException;

        /**
         * @param msg A player's move.
         * @throws IOException If answering fails.
         */
        void handleMessage(MessageMove msg) throws IOException;

        /**
         * @param msg A player's name.
         * @throws IOException If answering fails.
         */
        void handleMessage(MessagePlayerInfo msg) throws IOException;

        /**
         * Called when the connection closed.
         */
        void fail();
    }
}
