/*
 * Tests the game rules directly, without taps. judge places characters on the shared TicTacToeView
 * and asks a new Winner to evaluate that board. Other tests check that PlayerInfo alternates the
 * starting player and maps stored size names to board sizes.
 */
package com.ixnefen.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixnefen.tictactoe.Activity.PlayerSelectionActivity;
import com.ixnefen.tictactoe.Activity.TicTacToeView;
import com.ixnefen.tictactoe.BELayer.PlayerInfo;
import com.ixnefen.tictactoe.BELayer.Preferences;
import com.ixnefen.tictactoe.BELayer.Winner;
import com.ixnefen.tictactoe.Drawables.CellFactory;
import com.ixnefen.tictactoe.Enumerations.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules under the local game: Winner, the starting player and the board size. */
public class RulesTest extends AppTestBase {

    /**
     * A started launcher, used as the context for the board view and for PlayerInfo.
     */
    private Activity app;

    @Before
    public void startApp() {
        app = Robolectric.setupActivity(PlayerSelectionActivity.class);
    }

    /** Lays out a board, one string a row (y), one character a cell (x), and judges it. */
    private Winner judge(String... rows) {
        // The rows must form a square; for example, three strings of three characters give a 3×3
        // board.
        int size = rows.length;
        // Re-initialising the board clears the previous case's cells, since the view is shared.
        TicTacToeView.getInstance(app).initializeRectangles(size);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) {
                char c = rows[y].charAt(x);
                // '.' leaves a cell empty. 'X' gets the value -1 and any other character gets 1.
                if (c != '.')
                    TicTacToeView.setRectangle(x, y, CellFactory.GetInstance(c == 'X' ? -1 : 1, c, false), -1);
            }
        Winner winner = new Winner();
        winner.setGameSize(size);
        winner.evaluateGame();
        return winner;
    }

    private String winnerOf(String... rows) {
        Winner winner = judge(rows);
        return winner.getWinner() == null ? null : winner.getWinner().name;
    }

    @Test
    public void aFullRowColumnOrEitherDiagonalWins() {
        // The cases are: row y = 1 of X, column x = 1 of O, the main diagonal of X, the
        // anti-diagonal of O, and finally two X on the diagonal with no winner.
        assertEquals("Player1", winnerOf("OO.", "XXX", "O.."));
        assertEquals("Player2", winnerOf("XOX", ".O.", "XO."));
        assertEquals("Player1", winnerOf("XO.", "OX.", "..X"));
        assertEquals("Player2", winnerOf("X.O", "XO.", "O.X"));
        assertNull(winnerOf("XO.", "OX.", "..."));
    }

    @Test
    public void onlyAFullBoardWithNoLineIsADraw() {
        assertTrue(judge("XOX", "XOO", "OXX").isGameDraw());
        assertFalse(judge("XOX", "XOO", "OX.").isGameDraw());
        // This board is full but X holds the main diagonal, so it is a win, not a draw.
        assertFalse(judge("XOX", "XXO", "OOX").isGameDraw());
    }

    @Test
    public void aLargerBoardNeedsALineAcrossAllOfIt() {
        // Three in a row is not enough on a 4×4 board; O's full column x = 3 wins.
        assertNull(winnerOf("XXX.", "OOO.", "....", "...."));
        assertEquals("Player2", winnerOf("XXXO", "..XO", "...O", "...O"));
    }

    @Test
    public void theStarterAlternatesFromGameToGame() {
        PlayerInfo info = new PlayerInfo();
        info.setContext(app);
        // Both players are loaded before startPlayer, which then picks X, O and X in turn over
        // three games.
        info.getPlayerX();
        info.getPlayerO();
        for (char starter : new char[] {'X', 'O', 'X'}) {
            info.startPlayer();
            assertEquals(starter, info.getNextPlayer().move);
        }
    }

    @Test
    public void anUnknownStoredSizeFallsBackToTheFirstSize() {
        PlayerInfo info = new PlayerInfo();
        info.setContext(app);
        Preferences.getInstance().putString(Prefs.GameSize, "Five (5)");
        Preferences.getInstance().commit();
        assertEquals(5, info.getGameSize());
        // "Seven (7)" is not a known size name, so the size falls back to 3.
        Preferences.getInstance().putString(Prefs.GameSize, "Seven (7)");
        Preferences.getInstance().commit();
        assertEquals(3, info.getGameSize());
    }
}
