/*
 * Tests the two ways NetworkController.readMessages handles input that is not a proper message. A
 * peer socket on a local server socket writes to the controller's connection. A Java object that
 * is not a Message must raise MalformedMessageException. A connection closed after only the stream
 * header must be reported through the listener's fail() instead of an exception.
 */
package network;

import static org.junit.Assert.assertTrue;

import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class NetworkControllerTest {

    /**
     * Records whether the connection was reported closed; ignores the messages.
     */
    private static class FailListener implements NetworkController.Listener {

        /**
         * Set only by fail(); the message handlers do nothing.
         */
        boolean failed;

        public void handleMessage(MessageGameStart msg) {
        }

        public void handleMessage(MessageGameEnd msg) {
        }

        public void handleMessage(MessageYourTurn msg) {
        }

        public void handleMessage(MessageKickPlayer msg) {
        }

        public void handleMessage(MessageMove msg) {
        }

        public void handleMessage(MessagePlayerInfo msg) {
        }

        public void fail() {
            failed = true;
        }
    }

    @Test(expected = MalformedMessageException.class)
    public void somethingThatIsNoMessageIsMalformed() throws Exception {
        try (ServerSocket server = new ServerSocket(0);
                Socket client = new Socket("localhost", server.getLocalPort());
                Socket peer = server.accept()) {
            // The peer writes the object-stream header and then a String, which is a valid object
            // but not a Message.
            new ObjectOutputStream(peer.getOutputStream()).writeObject("no message");
            new NetworkController(client).readMessages(new FailListener());
        }
    }

    @Test
    public void closedConnectionReachesFail() throws Exception {
        try (ServerSocket server = new ServerSocket(0);
                Socket client = new Socket("localhost", server.getLocalPort())) {
            // The peer sends only the stream header and closes. The header lets the controller's
            // constructor finish, and the next readObject then hits end of stream.
            try (Socket peer = server.accept()) {
                new ObjectOutputStream(peer.getOutputStream()).flush();
            }
            FailListener listener = new FailListener();
            // An EOFException or SocketException inside readMessages becomes a fail() call and a
            // normal return, so no exception reaches the test.
            new NetworkController(client).readMessages(listener);
            assertTrue(listener.failed);
        }
    }
}
