package com.ixnefen.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixnefen.tictactoe.Activity.PlayerSelectionActivity;
import com.ixnefen.tictactoe.Activity.TicTacToeView;
import com.ixnefen.tictactoe.BELayer.Communicator;
import com.ixnefen.tictactoe.BELayer.PlayerInfo;
import com.ixnefen.tictactoe.BELayer.Preferences;
import com.ixnefen.tictactoe.Communication.BluetoothWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** The one shared helper: resets the app's static singletons and drives its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetStatics() {
        Preferences.preferences = null;
        Communicator.instance = null;
        BluetoothWrapper.bluetoothWrapper = null;
        new PlayerInfo().reset();
        PlayerInfo.resetTurn();
        PlayerInfo.isBluetooth = false;
        PlayerInfo.isMyTurn = false;
        PlayerInfo.startTurn = false;
        PlayerInfo.initial = false;
        PlayerInfo.me = 0;
        ReflectionHelpers.setStaticField(TicTacToeView.class, "instance", null);
    }

    @After
    public void stopListening() {
        if (BluetoothWrapper.bluetoothWrapper != null)
            BluetoothWrapper.bluetoothWrapper.StopListenThread();
    }

    /** Starts the launcher, as the app starts, and taps one of its rows. */
    protected PlayerSelectionActivity startAndPick(int row) {
        PlayerSelectionActivity start = Robolectric.setupActivity(PlayerSelectionActivity.class);
        ListView list = start.findViewById(R.id.playerSelectionList);
        shadowOf(list).performItemClick(row);
        return start;
    }

    /** The intent that the given activity started last, checked to be for the expected one. */
    protected static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds and shows the activity that the given one asked for last, with its intent. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    protected static void tap(View view, int x, int y, int size) {
        float cellW = view.getWidth() / (float) size, cellH = view.getHeight() / (float) size;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                (x + 0.5f) * cellW, (y + 0.5f) * cellH, 0);
        view.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background threads run, running what they post to the main thread, until done. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 6000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
