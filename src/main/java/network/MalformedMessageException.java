package network;

/**
 * Thrown when the connection carries something that is no message.
 */
public class MalformedMessageException extends Exception {

    /**
     * Creates the exception.
     */
    public MalformedMessageException(String message) {
        // A checked exception: code reading messages must handle or declare it.
        super(message);
    }
}
