package exceptions;

/**
 * Thrown when a tile insertion or a player move breaks the rules.
 */
public class IllegalMoveException extends Exception {

    /**
     * Creates the exception.
     */
    public IllegalMoveException(String message) {
        // A checked exception: callers of insertTile and movePlayer must handle or declare it.
        super(message);
    }
}
