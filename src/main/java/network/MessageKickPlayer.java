package network;

import java.io.IOException;

/**
 * Tells that a player was kicked from the game.
 */
public class MessageKickPlayer extends Message {

    /**
     * Indexes arrays by player id, as GameInfo.kickPlayer does.
     */
    public final int playerId;
    private final String reason;

    /**
     * Creates the message.
     */
    public MessageKickPlayer(int playerId, String reason) {
        this.playerId = playerId;
        this.reason = reason;
    }

    /**
     * Returns why the player was kicked.
     */
    public String getReason() {
        return reason;
    }

    @Override
    public void dispatch(NetworkController.Listener listener) throws IOException {
        // The static type of this picks the MessageKickPlayer overload of handleMessage.
        listener.handleMessage(this);
    }
}
