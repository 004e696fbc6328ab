/*
 * Runs the Bluetooth mode end to end under Robolectric, with the test acting as the remote phone.
 * Each test walks from the start screen through the first settings screen into the lobby. The test
 * then writes serialized CommunicationObject messages into the connected socket's input feeder and
 * reads what the app wrote from its output sink. The peer socket comes from one of two places:
 * from the wrapper after a bonded device is tapped (client side), or from the lobby's server
 * socket through deviceConnected (listening side). Work that the reader thread posts to the main
 * thread is only seen after waitFor idles the looper, so screen changes are awaited before follow
 * builds the next activity. The last test calls Communicator directly to check which player slot
 * the peer and the local player end up in.
 */
package com.ixnefen.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnefen.tictactoe.Activity.BluetoothActivity;
import com.ixnefen.tictactoe.Activity.PlayerSelectionActivity;
import com.ixnefen.tictactoe.Activity.PreferencesActivity;
import com.ixnefen.tictactoe.Activity.TicTacToeActivity;
import com.ixnefen.tictactoe.Activity.TicTacToeView;
import com.ixnefen.tictactoe.BELayer.Communicator;
import com.ixnefen.tictactoe.BELayer.PlayerInfo;
import com.ixnefen.tictactoe.BELayer.Preferences;
import com.ixnefen.tictactoe.Communication.BluetoothWrapper;
import com.ixnefen.tictactoe.DTO.CommunicationObject;
import com.ixnefen.tictactoe.DTO.Player;
import com.ixnefen.tictactoe.Enumerations.CommunicationMessage;
import com.ixnefen.tictactoe.Enumerations.Prefs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.util.Collections;

/** The Bluetooth game, with the test as the other phone on the connected socket's streams. */
public class BluetoothGameTest extends AppTestBase {

    /**
     * Robolectric's shadowed default adapter; its enabled flag and bonded devices are set through
     * shadowOf before the lobby is opened.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set by openLobby. nextScreen follows from it even when the intent was started by the board
     * or by a background handler.
     */
    private BluetoothActivity lobby;
    /**
     * The app-side connected socket. Its shadow's input feeder is what the app reads, and its
     * output sink holds what the app wrote.
     */
    private BluetoothSocket peer;

    @After
    public void leaveLobby() {
        if (lobby != null)
            lobby.exit();
    }

    /**
     * The shadow's name is what the lobby list shows in each device row.
     */
    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** Start screen, Bluetooth row, first settings as Ann with symbol A, then the lobby. */
    private void openLobby(boolean bluetoothOn) {
        // This flag decides whether the lobby first asks the user to turn Bluetooth on, as the
        // refused-and-accepted test checks.
        shadowOf(adapter).setEnabled(bluetoothOn);
        // One bonded device, so the lobby list starts with exactly one row, "Bob".
        shadowOf(adapter).setBondedDevices(Collections.singleton(device("00:11:22:33:44:01", "Bob")));
        // Row 1 is the Bluetooth row. With no saved preferences it goes to the settings screen
        // before the lobby.
        PreferencesActivity settings = follow(startAndPick(1), PreferencesActivity.class);
        // In Bluetooth mode the second name field is labelled "Your name", so the local player's
        // own name is typed into the player 2 fields.
        assertEquals("Your name", ((TextView) settings.findViewById(R.id.player2NameTextView)).getText().toString());
        ((EditText) settings.findViewById(R.id.player2NameEditText)).setText("Ann");
        ((EditText) settings.findViewById(R.id.player2SymbolEditText)).setText("A");
        // In Bluetooth mode, OK on the first settings screen leads to the lobby rather than the
        // board.
        settings.findViewById(R.id.okButton).performClick();
        lobby = follow(settings, BluetoothActivity.class);
    }

    /**
     * The app's reader thread consumes these bytes asynchronously, so callers wait for the effects
     * with waitFor or nextScreen.
     */
    private void send(int msg, String name, char move, String size, int i, int j) throws Exception {
        shadowOf(peer).getInputStreamFeeder().write(message(msg, name, move, size, i, j));
    }

    /**
     * Every field is filled even where a message kind ignores it; gameSize is null for HelloTwo,
     * moves, NewGame and End.
     */
    private static byte[] message(int msg, String name, char move, String size, int i, int j) throws Exception {
        CommunicationObject message = new CommunicationObject();
        message.msg = msg;
        message.player = new Player();
        message.player.name = name;
        message.player.move = move;
        message.gameSize = size;
        message.i = i;
        message.j = j;
        return message.serialize();
    }

    /**
     * A fresh ObjectInputStream reads a stream header before the object. This only works if every
     * message the app writes starts with its own header.
     */
    private CommunicationObject receive() throws Exception {
        return (CommunicationObject) new ObjectInputStream(shadowOf(peer).getOutputStreamSink()).readObject();
    }

    /**
     * Waits until any activity start is queued, because the handler for a received message runs on
     * a background thread and reaches the main thread only while waitFor idles the looper.
     */
    private Activity nextScreen(Class<? extends Activity> expected) throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(lobby, expected);
    }

    /**
     * x is the column and y the row on the shared board view; an empty cell reads '\0'.
     */
    private static char at(int x, int y) {
        return TicTacToeView.getInstance().getRectangles()[x][y].getChar();
    }

    /** Taps Bob in the lobby, answers hello one with hello two and opens the board. */
    private TicTacToeActivity connectAsClient() throws Exception {
        openLobby(true);
        // Tapping row 0 (the bonded "Bob") makes this phone the connecting client.
        shadowOf((ListView) lobby.findViewById(R.id.bluetoothDevicesList)).performItemClick(0);
        // The socket is read reflectively from the wrapper singleton, so it is the same object the
        // app writes to.
        peer = ReflectionHelpers.getField(BluetoothWrapper.getInstance(), "socket");
        // The client speaks first: HelloOne, carrying the local name typed in openLobby.
        CommunicationObject hello = receive();
        assertEquals(CommunicationMessage.HelloOne, hello.msg);
        assertEquals("Ann", hello.player.name);
        // The reply carries no board size; the board opens only after this HelloTwo arrives.
        send(CommunicationMessage.HelloTwo, "Bob", 'B', null, 0, 0);
        return (TicTacToeActivity) nextScreen(TicTacToeActivity.class);
    }

    @Test
    public void lobbyListsBondedAndFoundDevicesOnceAndListens() throws Exception {
        openLobby(true);
        ListView list = lobby.findViewById(R.id.bluetoothDevicesList);
        // Row 0 is the bonded device added in openLobby.
        assertEquals("Bob", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.deviceNametxtView)).getText().toString());
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:11:22:33:44:02", "Cy"));
        // The same ACTION_FOUND device is broadcast twice; waiting for a count of exactly 2 (one
        // bonded plus one found) shows the duplicate was dropped.
        lobby.sendBroadcast(found);
        lobby.sendBroadcast(found);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("00:11:22:33:44:02", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.deviceIdtxtView)).getText().toString());
        assertTrue(adapter.isDiscovering());
        // A non-null serverSocket shows the lobby started listening, via the shadow's
        // listenUsingRfcommOn.
        assertNotNull(ReflectionHelpers.getField(lobby, "serverSocket"));
    }

    @Test
    public void lobbyAsksToTurnBluetoothOnAndGoesBackIfRefused() {
        openLobby(false);
        // With the adapter off, the lobby requests ACTION_REQUEST_ENABLE through
        // startActivityForResult.
        Intent ask = shadowOf(lobby).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // Refusing sends the user back to the start screen.
        shadowOf(lobby).receiveResult(ask, Activity.RESULT_CANCELED, null);
        started(lobby, PlayerSelectionActivity.class);

        // Replaying the request with RESULT_OK once the adapter is on fills the list with the
        // single bonded device and opens the server socket.
        shadowOf(adapter).setEnabled(true);
        shadowOf(lobby).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(1, ((ListView) lobby.findViewById(R.id.bluetoothDevicesList)).getAdapter().getCount());
        assertNotNull(ReflectionHelpers.getField(lobby, "serverSocket"));
    }

    @Test
    public void lobbyMenuScansMakesDiscoverableAndExits() {
        openLobby(true);
        // Discovery is cancelled first, so the next assertion proves that menu item 1 restarts it.
        adapter.cancelDiscovery();
        lobby.onOptionsItemSelected(new RoboMenuItem(1));
        assertTrue(adapter.isDiscovering());
        lobby.onOptionsItemSelected(new RoboMenuItem(2));
        Intent discoverable = shadowOf(lobby).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
        // Menu item 2 asks for discoverability for 120 seconds.
        assertEquals(120, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
        // Menu item 3 finishes the lobby and returns to the start screen.
        lobby.onOptionsItemSelected(new RoboMenuItem(3));
        assertTrue(lobby.isFinishing());
        started(lobby, PlayerSelectionActivity.class);
    }

    @Test
    public void theClientBecomesPlayerOneAndMovesFirst() throws Exception {
        connectAsClient();
        assertTrue(peer.isConnected());
        Preferences prefs = Preferences.getInstance();
        // The client keeps its own name as player 1 and puts the peer's as player 2. me is -1, the
        // same value RulesTest gives X cells, and the client moves first.
        assertEquals("Ann", prefs.getString(Prefs.Player1Name, null));
        assertEquals("Bob", prefs.getString(Prefs.Player2Name, null));
        assertEquals(-1, PlayerInfo.me);
        assertTrue(PlayerInfo.isMyTurn);
    }

    @Test
    public void theListeningSideBecomesPlayerTwoOnTheClientsBoardSize() throws Exception {
        openLobby(true);
        BluetoothServerSocket server = ReflectionHelpers.getField(lobby, "serverSocket");
        // deviceConnected simulates a remote phone, "Dee", connecting to the lobby's server
        // socket, and returns the socket the app accepts.
        peer = shadowOf(server).deviceConnected(device("00:11:22:33:44:03", "Dee"));
        // Waits until the accept thread hands that socket to the wrapper.
        waitFor(() -> ReflectionHelpers.getField(BluetoothWrapper.getInstance(), "socket") == peer);
        CommunicationObject hello = receive();
        // The listening side greets with HelloTwo, still carrying its own name.
        assertEquals(CommunicationMessage.HelloTwo, hello.msg);
        assertEquals("Ann", hello.player.name);
        // The connecting peer's HelloOne carries the board size "Four (4)".
        send(CommunicationMessage.HelloOne, "Dee", 'D', "Four (4)", 0, 0);
        nextScreen(TicTacToeActivity.class);
        // Roles swap: the peer becomes player 1, the local side becomes player 2 with me 1 and
        // does not move first, and the board takes the peer's size of 4.
        assertEquals("Dee", Preferences.getInstance().getString(Prefs.Player1Name, null));
        assertEquals("Ann", Preferences.getInstance().getString(Prefs.Player2Name, null));
        assertEquals(1, PlayerInfo.me);
        assertFalse(PlayerInfo.isMyTurn);
        assertEquals(4, TicTacToeView.getInstance().getSize());
    }

    @Test
    public void movesGoBothWaysInTurnUntilAWin() throws Exception {
        TicTacToeActivity game = connectAsClient();
        TicTacToeView board = TicTacToeView.getInstance();
        // Ann's cells fill column x = 0. The sequence is: Ann (0,0), refused tap, Bob (1,1), tap
        // on a taken cell; Ann (0,1), the same again with Bob (2,2); then Ann (0,2) completes the
        // column.
        int[][] mine = {{0, 0}, {0, 1}, {0, 2}}, theirs = {{1, 1}, {2, 2}};
        for (int k = 0; k < 3; k++) {
            tap(board, mine[k][0], mine[k][1], 3);
            // Messages are read in order, so if the refused tap or the taken-cell tap had sent
            // anything, it would surface here and fail the j check.
            CommunicationObject move = receive();
            assertEquals(CommunicationMessage.Move, move.msg);
            assertEquals(mine[k][1], move.j);
            assertEquals('A', at(mine[k][0], mine[k][1]));
            if (k == 2)
                break;
            // It is Bob's turn, so this tap only shows a toast; the cell (2,0) stays empty, as
            // checked after the loop.
            tap(board, 2, 0, 3);
            assertEquals("Bob's turn", ShadowToast.getTextOfLatestToast());
            send(CommunicationMessage.Move, "Bob", 'B', null, theirs[k][0], theirs[k][1]);
            int[] cell = theirs[k];
            // Bob's move is placed by the reader thread, so the test waits until 'B' appears in
            // that cell.
            waitFor(() -> at(cell[0], cell[1]) == 'B');
            tap(board, 0, 0, 3); // a taken cell: nothing is sent and the turn stays here
        }
        assertEquals('\0', at(2, 0));
        assertEquals("The Winner is Ann", ShadowToast.getTextOfLatestToast());
        // After a win the app starts another board activity.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
    }

    @Test
    public void newGameAndExitAreSentAndReceived() throws Exception {
        TicTacToeActivity game = connectAsClient();
        // Menu item 1 sends NewGame to the peer and restarts the board locally.
        game.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(CommunicationMessage.NewGame, receive().msg);
        follow(game, TicTacToeActivity.class);
        // A NewGame from the peer restarts the board as well.
        send(CommunicationMessage.NewGame, "Bob", 'B', null, 0, 0);
        nextScreen(TicTacToeActivity.class);

        // Menu item 3 sends End and goes back to the start screen.
        game.onOptionsItemSelected(new RoboMenuItem(3));
        assertEquals(CommunicationMessage.End, receive().msg);
        started(game, PlayerSelectionActivity.class);
    }

    @Test
    public void aReceivedExitGoesBackToTheStartScreen() throws Exception {
        connectAsClient();
        send(CommunicationMessage.End, "Bob", 'B', null, 0, 0);
        nextScreen(PlayerSelectionActivity.class);
    }

    @Test
    public void settingsShowThePeerGreyedAndAreExchanged() throws Exception {
        TicTacToeActivity game = connectAsClient();
        // Menu item 2 opens the settings; the peer's name fills the player 2 field and cannot be
        // focused.
        game.onOptionsItemSelected(new RoboMenuItem(2));
        PreferencesActivity settings = follow(game, PreferencesActivity.class);
        EditText peerName = settings.findViewById(R.id.player2NameEditText);
        assertEquals("Bob", peerName.getText().toString());
        assertFalse(peerName.isFocusable());
        ((EditText) settings.findViewById(R.id.player1NameEditText)).setText("Anna");
        settings.findViewById(R.id.okButton).performClick();
        // OK sends a Preference message with the new name and closes the settings screen.
        CommunicationObject mine = receive();
        assertEquals(CommunicationMessage.Preference, mine.msg);
        assertEquals("Anna", mine.player.name);
        assertTrue(settings.isFinishing());

        // Two messages that arrive together are both read.
        ByteArrayOutputStream both = new ByteArrayOutputStream();
        both.write(message(CommunicationMessage.Preference, "Rob", 'R', "Four (4)", 0, 0));
        both.write(message(CommunicationMessage.Preference, "Robert", 'R', "Five (5)", 0, 0));
        shadowOf(peer).getInputStreamFeeder().write(both.toByteArray());
        waitFor(() -> "Robert".equals(Preferences.getInstance().getString(Prefs.Player2Name, null)));
        // Each received Preference restarts the board, so two board starts are queued: nextScreen
        // consumes one and started consumes the other.
        nextScreen(TicTacToeActivity.class);
        started(lobby, TicTacToeActivity.class);
        // The board takes the last message's size, "Five (5)".
        assertEquals(5, TicTacToeView.getInstance().getSize());

        game.onOptionsItemSelected(new RoboMenuItem(2));
        PreferencesActivity cancelled = follow(game, PreferencesActivity.class);
        cancelled.findViewById(R.id.cancelButton).performClick();
        // Cancelling the settings in a Bluetooth game still sends NewGame.
        assertEquals(CommunicationMessage.NewGame, receive().msg);
    }

    /**
     * Calls Communicator without a connection, to check which player slot the peer's name and the
     * local name land in.
     */
    @Test
    public void helloSwapsTheRolesAndPreferencesStoreThePeerAsTheOtherPlayer() {
        follow(startAndPick(1), PreferencesActivity.class);
        Preferences prefs = Preferences.getInstance();
        Communicator communicator = Communicator.getInstance();
        communicator.context = RuntimeEnvironment.getApplication();
        CommunicationObject hello = new CommunicationObject();
        hello.player = new Player();
        hello.player.name = "Bob";
        hello.player.move = 'B';
        hello.gameSize = "Four (4)";

        // The stored me value of "-1" says the local player, Ann, is player 1 before the hello is
        // handled.
        prefs.putString(Prefs.me, "-1");
        prefs.putString(Prefs.Player1Name, "Ann");
        prefs.commit();
        hello.msg = CommunicationMessage.HelloOne;
        communicator.HandleCommunicationObject(hello);
        // A received HelloOne moves Ann to player 2, stores the peer Bob as player 1, and sets me
        // to "1".
        assertEquals("Ann", prefs.getString(Prefs.Player2Name, null));
        assertEquals("Bob", prefs.getString(Prefs.Player1Name, null));
        assertEquals("1", prefs.getString(Prefs.me, null));

        // A received HelloTwo reverses that: Ann returns to player 1, Bob goes to player 2, and me
        // becomes "-1".
        hello.msg = CommunicationMessage.HelloTwo;
        communicator.HandleCommunicationObject(hello);
        assertEquals("Ann", prefs.getString(Prefs.Player1Name, null));
        assertEquals("Bob", prefs.getString(Prefs.Player2Name, null));
        assertEquals("-1", prefs.getString(Prefs.me, null));

        // setPreference stores the peer's name opposite the local slot. Here "Cy" lands in player
        // 2; after PlayerInfo.me is set to 1, "Di" lands in player 1 and player 2 keeps "Cy".
        hello.player.name = "Cy";
        communicator.setPreference(hello);
        assertEquals("Cy", prefs.getString(Prefs.Player2Name, null));
        PlayerInfo.me = 1;
        hello.player.name = "Di";
        communicator.setPreference(hello);
        assertEquals("Di", prefs.getString(Prefs.Player1Name, null));
        assertEquals("Cy", prefs.getString(Prefs.Player2Name, null));
    }
}
