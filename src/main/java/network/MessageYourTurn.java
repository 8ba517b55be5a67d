package network;

import java.io.IOException;

/**
 * Asks the receiver for his move.
 */
public class MessageYourTurn extends Message {

    /**
     * The milliseconds the player has for this move.
     */
    public final long timeout;

    /**
     * Creates the message.
     */
    public MessageYourTurn(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Without this override the message could not reach the MessageYourTurn overload of
     * handleMessage.
     */
    @Override
    public void dispatch(NetworkController.Listener listener) throws IOException {
        listener.handleMessage(this);
    }
}
