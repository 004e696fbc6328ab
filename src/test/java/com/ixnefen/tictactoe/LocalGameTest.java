/*
 * Covers the two-player game on one device: the settings screen's defaults, save and cancel,
 * alternating taps, wins, draws, the drawn winning line, and the game menu. startGame walks from
 * the start screen's local row through the first settings screen, with saving turned on, to the
 * board. Taps go through the base class's tap at each cell's centre, and cells are read back from
 * the shared TicTacToeView instance.
 */
package com.ixnefen.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixnefen.tictactoe.Activity.PlayerSelectionActivity;
import com.ixnefen.tictactoe.Activity.PreferencesActivity;
import com.ixnefen.tictactoe.Activity.TicTacToeActivity;
import com.ixnefen.tictactoe.Activity.TicTacToeView;
import com.ixnefen.tictactoe.BELayer.Preferences;
import com.ixnefen.tictactoe.Enumerations.Prefs;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class LocalGameTest extends AppTestBase {

    /**
     * Kept from startGame so that a test can still reach the first settings screen after the board
     * is open.
     */
    private PreferencesActivity settings;

    /** From the start screen's local row through the first settings screen to the board. */
    private TicTacToeActivity startGame(int sizeIndex) {
        // Row 0 is the local game. With no saved preferences it opens the first settings screen.
        settings = follow(startAndPick(0), PreferencesActivity.class);
        ((Spinner) settings.findViewById(R.id.spinnerGameSize)).setSelection(sizeIndex);
        ((CheckBox) settings.findViewById(R.id.chkBoxSavePrefs)).setChecked(true);
        settings.findViewById(R.id.okButton).performClick();
        return follow(settings, TicTacToeActivity.class);
    }

    private static String text(PreferencesActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /**
     * x is the column and y the row on the shared board view.
     */
    private static char at(int x, int y) {
        return TicTacToeView.getInstance().getRectangles()[x][y].getChar();
    }

    /**
     * cells holds flattened (x, y) pairs, so play(3, 0, 0, 1, 1) taps (0,0) and then (1,1). An odd
     * count would index past the end.
     */
    private static void play(int size, int... cells) {
        for (int k = 0; k < cells.length; k += 2)
            tap(TicTacToeView.getInstance(), cells[k], cells[k + 1], size);
    }

    @Test
    public void settingsShowDefaultsAndOkSavesThemAndStartsTheGame() {
        settings = follow(startAndPick(0), PreferencesActivity.class);
        assertEquals("Player1", text(settings, R.id.player1NameEditText));
        assertEquals("O", text(settings, R.id.player2SymbolEditText));
        assertEquals("Three (3)", ((Spinner) settings.findViewById(R.id.spinnerGameSize)).getSelectedItem());
        ((EditText) settings.findViewById(R.id.player1NameEditText)).setText("Ann");
        ((Spinner) settings.findViewById(R.id.spinnerGameSize)).setSelection(1);
        ((CheckBox) settings.findViewById(R.id.chkBoxSavePrefs)).setChecked(true);
        settings.findViewById(R.id.okButton).performClick();

        assertEquals("Ann", Preferences.getInstance().getString(Prefs.Player1Name, null));
        assertTrue(Preferences.getInstance().getBoolean(Prefs.savePrefs, false));
        follow(settings, TicTacToeActivity.class);
        assertEquals(4, TicTacToeView.getInstance().getSize());
    }

    @Test
    public void settingsFromTheGameShowStoredValuesAndRestartTheGameOrCancel() {
        // Menu item 2 opens the settings with the "Initial" extra set to false.
        TicTacToeActivity game = startGame(1);
        game.onOptionsItemSelected(new RoboMenuItem(2));
        Intent intent = shadowOf(game).peekNextStartedActivity();
        assertFalse(intent.getBooleanExtra("Initial", true));
        PreferencesActivity again = follow(game, PreferencesActivity.class);
        assertEquals("Four (4)", ((Spinner) again.findViewById(R.id.spinnerGameSize)).getSelectedItem());
        ((Spinner) again.findViewById(R.id.spinnerGameSize)).setSelection(2);
        // Settings that are not initial finish on OK instead of starting another board.
        again.findViewById(R.id.okButton).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());

        // The game picks up the new size (index 2, "Five (5)") only when it is paused and resumed.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(game);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(game);
        assertEquals(5, TicTacToeView.getInstance().getSize());

        game.onOptionsItemSelected(new RoboMenuItem(2));
        PreferencesActivity cancelled = follow(game, PreferencesActivity.class);
        ((EditText) cancelled.findViewById(R.id.player1NameEditText)).setText("Zed");
        // Cancel discards the edited name, so the stored name stays the default "Player1".
        cancelled.findViewById(R.id.cancelButton).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals("Player1", Preferences.getInstance().getString(Prefs.Player1Name, null));
    }

    @Test
    public void tapsAlternateAndATakenCellTakesNothing() {
        startGame(0);
        // X moves first. The second play taps the taken (1,1) cell, which keeps 'O', and the turn
        // stays with X, so (2,2) gets 'X'.
        play(3, 0, 0, 1, 1);
        assertEquals('X', at(0, 0));
        assertEquals('O', at(1, 1));
        play(3, 1, 1, 2, 2);
        assertEquals('O', at(1, 1));
        assertEquals('X', at(2, 2));
    }

    @Test
    public void aFullRowWinsAndTheOtherPlayerBeginsTheNextGame() throws Exception {
        TicTacToeActivity game = startGame(1);
        // X (Player1) takes (0,0), (1,0), (2,0), (3,0) and O takes (0,1), (1,1), (2,1), so X's
        // seventh-tap move completes row y = 0 of the 4×4 board.
        play(4, 0, 0, 0, 1, 1, 0, 1, 1, 2, 0, 2, 1, 3, 0);
        assertEquals("The Winner is Player1", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        follow(game, TicTacToeActivity.class);
        // In the next game O begins, so the first tap places 'O'.
        play(4, 3, 3);
        assertEquals('O', at(3, 3));
    }

    @Test
    public void aFullBoardWithNoLineIsADraw() {
        startGame(0);
        // Alternate taps give rows XOX, XOO, OXX: the board is full and has no line.
        play(3, 0, 0, 1, 0, 2, 0, 1, 1, 0, 1, 2, 1, 1, 2, 0, 2, 2, 2);
        assertEquals("Game draw", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWonBoardShowsItsLineAcrossTheHighlightedCells() {
        startGame(0);
        // X takes (0,0), (1,1), (2,2) while O takes (1,0), (2,0), a diagonal win.
        play(3, 0, 0, 1, 0, 1, 1, 2, 0, 2, 2);
        TicTacToeView view = TicTacToeView.getInstance();
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // At 300 px each cell is 100 px. The two grey pixels lie on the diagonal line. (90,10) is
        // off the line inside the winning cell (0,0), which must be green. (290,10) is in the
        // losing cell (2,0), which must be white.
        view.layout(0, 0, 300, 300);
        view.draw(new Canvas(bitmap));
        assertEquals(Color.GRAY, bitmap.getPixel(150, 150));
        assertEquals(Color.GRAY, bitmap.getPixel(290, 290));
        assertEquals(Color.GREEN, bitmap.getPixel(90, 10));
        assertEquals(Color.WHITE, bitmap.getPixel(290, 10));
    }

    @Test
    public void gameMenuStartsANewGameOpensSettingsAndExits() {
        TicTacToeActivity game = startGame(0);
        // Menu item 1 restarts the board; item 3 finishes it and returns to the start screen.
        game.onOptionsItemSelected(new RoboMenuItem(1));
        started(game, TicTacToeActivity.class);
        game.onOptionsItemSelected(new RoboMenuItem(3));
        assertTrue(game.isFinishing());
        started(game, PlayerSelectionActivity.class);
    }
}
