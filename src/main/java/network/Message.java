package network;

import java.io.IOException;
import java.io.Serializable;

/**
 * A message between game server and client.
 */
public abstract class Message implements Serializable {

    /**
     * Hands this message to the listener's matching handleMessage overload.
     */
    public abstract void dispatch(NetworkController.Listener listener) throws IOException;
}
