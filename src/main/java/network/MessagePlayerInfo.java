package network;

import java.io.IOException;

/**
 * Names a player; sent by the server for every player at the start.
 */
public class MessagePlayerInfo extends Message {

    /**
     * Both fields are final and set once, so a received message cannot be changed by its listener.
     */
    public final int playerId;
    public final String name;

    /**
     * Creates the message.
     */
    public MessagePlayerInfo(int playerId, String name) {
        this.playerId = playerId;
        this.name = name;
    }

    /**
     * Each subclass overrides dispatch so the call picks the listener's overload for this exact
     * type.
     */
    @Override
    public void dispatch(NetworkController.Listener listener) throws IOException {
        listener.handleMessage(this);
    }
}
