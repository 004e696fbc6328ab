/*
 * Checks the launcher list and where each of its rows leads. The local row opens the first
 * settings screen, marked with the "Initial" extra, and clears the Bluetooth flag. The Bluetooth
 * row sets that flag and, once preferences are saved, goes straight to the lobby.
 */
package com.ixnefen.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnefen.tictactoe.Activity.BluetoothActivity;
import com.ixnefen.tictactoe.Activity.PlayerSelectionActivity;
import com.ixnefen.tictactoe.Activity.PreferencesActivity;
import com.ixnefen.tictactoe.BELayer.PlayerInfo;
import com.ixnefen.tictactoe.BELayer.Preferences;
import com.ixnefen.tictactoe.Enumerations.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlayerSelectionActivityTest extends AppTestBase {

    @Test
    public void showsTwoRowsWithTitlesAndIcons() {
        PlayerSelectionActivity start = Robolectric.setupActivity(PlayerSelectionActivity.class);
        ListView list = start.findViewById(R.id.playerSelectionList);
        // Exactly two rows, each with its title and a non-null icon.
        assertEquals(2, list.getAdapter().getCount());
        String[] titles = {"Local game", "Bluetooth game"};
        for (int i = 0; i < 2; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.selectionType)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        }
    }

    @Test
    public void localRowWithoutSavedPreferencesOpensInitialSettings() {
        // The flag is set first, so the later check proves that picking the local row clears it.
        PlayerInfo.isBluetooth = true;
        PlayerSelectionActivity start = startAndPick(0);
        assertTrue(started(start, PreferencesActivity.class).getBooleanExtra("Initial", false));
        assertFalse(PlayerInfo.isBluetooth);
    }

    @Test
    public void bluetoothRowWithSavedPreferencesOpensTheLobby() {
        PlayerSelectionActivity start = Robolectric.setupActivity(PlayerSelectionActivity.class);
        // Saved preferences make the Bluetooth row skip the settings screen.
        Preferences.getInstance().putBoolean(Prefs.savePrefs, true);
        Preferences.getInstance().commit();
        shadowOf((ListView) start.findViewById(R.id.playerSelectionList)).performItemClick(1);
        started(start, BluetoothActivity.class);
        assertTrue(PlayerInfo.isBluetooth);
    }
}
