/*
 * Hosts the game board. onCreate registers a receiver that records screen off and on, and onStart
 * copies the Bluetooth flag. onResume creates a fresh TicTacToeView and, unless the screen was
 * turned off, calls newGame. newGame runs initialize, which points Communicator at this activity,
 * builds a PlayerInfo and sizes the view's grid, and then shows the view. The menu can restart the
 * game, open the settings as a non-initial PreferencesActivity, or exit to player selection. In
 * Bluetooth mode, restart and exit first send the matching message to the peer.
 */
package com.ixnefen.tictactoe.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ixnefen.tictactoe.BELayer.Communicator;
import com.ixnefen.tictactoe.BELayer.PlayerInfo;
import com.ixnefen.tictactoe.Communication.BluetoothWrapper;

public class TicTacToeActivity extends Activity {

	private TicTacToeView ticTacToeView;
	private int GameSize;
	private PlayerInfo playerInfo;
	private boolean isBluetooth;
	private BluetoothWrapper bluetoothWrapper;
	private IntentFilter filter;
	private BroadcastReceiver screenReceiver;
	/**
	 * Set true by ScreenReceiver on screen off and false on screen on. onResume reads it to decide
	 * whether to start a new game.
	 */
	private boolean wasScreenLocked = false;
	
    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                wasScreenLocked = false;
            }
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                wasScreenLocked = true;
            }

        }
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Track screen lock so a resume after unlocking keeps the current game
		filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		bluetoothWrapper = BluetoothWrapper.getInstance();
		handleBluetooth();
	}
	
	@Override
	protected void onResume() {
		try
		{
			super.onResume();
			// A new view instance is created on every resume and replaces the one
			// TicTacToeView.getInstance() returns.
			ticTacToeView = TicTacToeView.getInstance(TicTacToeActivity.this);
			if(!wasScreenLocked)
				newGame();
		}
		catch(Exception e)
		{
			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0,Menu.FIRST, 0, "New Game");
		menu.add(0,Menu.FIRST+1, 0, "Settings");
		menu.add(0,Menu.FIRST+2, 0, "Exit");
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		try
		{
			switch (item.getItemId()) {
				case Menu.FIRST:
					if(isBluetooth)
						BluetoothWrapper.getInstance().send(Communicator.getInstance().getNewGame());
					// Restarting launches a fresh instance of this activity, whose onResume builds
					// the new board.
					startActivity(new Intent(TicTacToeActivity.this, TicTacToeActivity.class));
					return true;
				case Menu.FIRST+1:
					Intent preferences = new Intent(TicTacToeActivity.this, PreferencesActivity.class);
					preferences.putExtra("Initial", false);
					startActivity(preferences);
					return true;
				case Menu.FIRST+2:
					if(isBluetooth)
					{
						// The exit message is sent before the listen thread stops and the socket
						// closes, while the connection is still open.
						bluetoothWrapper.send(Communicator.getInstance().getExit());
						bluetoothWrapper.StopListenThread();
						bluetoothWrapper.closeSocket();
					}
					// The turn is reset before moving to player selection, and this activity is
					// finished so the game cannot be returned to.
					PlayerInfo.resetTurn();
					finish();
					startActivity(new Intent(TicTacToeActivity.this, PlayerSelectionActivity.class));
					return true;
			}
		}
		catch (Exception e){
			return false;		
		}
		return false;
	}

	/**
	 * initialize runs before the view is shown, so the grid and paint exist before the first draw.
	 * Any exception is swallowed.
	 */
	public void newGame()
	{
		try
		{
			initialize();
			this.setContentView(ticTacToeView);
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void handleBluetooth()
	{
		try
		{
			isBluetooth = PlayerInfo.isBluetooth;
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	 * Relies on ticTacToeView, which onResume has already created.
	 */
	private void initialize()
	{
		Communicator.getInstance().context = this;	
		playerInfo = new PlayerInfo();
		playerInfo.setContext(this);
		GameSize = playerInfo.getGameSize();
		ticTacToeView.initializeRectangles(GameSize);
		playerInfo.getPlayerX();
		playerInfo.getPlayerO();
		playerInfo.startPlayer();
	}
	
	@Override
	public void onDestroy() {
		try
		{
			// The receiver was registered in onCreate and is unregistered only if it was created.
			if(screenReceiver!= null)
				unregisterReceiver(screenReceiver);
			super.onDestroy();
		}
		catch(Exception ex)
		{
		}
	}
	/**
	 * Back is ignored, and the menu's Exit item is the way out.
	 */
	@Override
	public void onBackPressed() 
	{
		return;
	}
}
