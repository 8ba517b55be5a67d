package network;

import java.io.IOException;
import java.util.Set;

/**
 * Ends the game.
 */
public class MessageGameEnd extends Message {

    private final Set<Integer> winners;

    /**
     * Creates the message.
     */
    public MessageGameEnd(Set<Integer> winners) {
        this.winners = winners;
    }

    /**
     * Returns the ids of the winners; may hold several.
     */
    public Set<Integer> getWinners() {
        return winners;
    }

    @Override
    public void dispatch(NetworkController.Listener listener) throws IOException {
        // The static type of this picks the MessageGameEnd overload, so the listener needs no type
        // checks.
        listener.handleMessage(this);
    }
}
