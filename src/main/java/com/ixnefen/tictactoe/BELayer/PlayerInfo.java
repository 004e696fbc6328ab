/*
 * Keeps the game's player and turn state in static fields shared by every instance. The X and O
 * players are built from the Player1 and Player2 preference slots, alongside the current and
 * starting players and the turn flags used in Bluetooth games. An instance adds only a Preferences
 * handle, a context and game-size scratch arrays. getPlayerX and getPlayerO must run before
 * getNextPlayer or getOtherPlayer, because those compare by identity.
 */
package com.ixnefen.tictactoe.BELayer;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.ixnefen.tictactoe.DTO.Player;
import com.ixnefen.tictactoe.Enumerations.Players;
import com.ixnefen.tictactoe.Enumerations.Prefs;
import com.ixnefen.tictactoe.R;

public class PlayerInfo {
	
	private Preferences prefs;
	
	private static Player playerX;
	private static Player playerO;
	
	private static Player playerCurrent;
	
	private static Player playerStart;
	
	private Context context;
	
	public static boolean gameOver = true;
	
	public static boolean isBluetooth = false;
		 
	/**
	 * PlayerX on the device that sends the first move, PlayerO on the other.
	 */
	public static int me; 

	public static boolean isMyTurn = false;
	
	public static boolean startTurn = false;

	/**
	 * Turn parity for startPlayer: false gives PlayerX the next start, true gives PlayerO.
	 */
	private static boolean turn = false;
	
	public static boolean initial = false;
	
	 private String[] arrayGamesizeNumber;
	
	 private String[] arrayGamesizeWords;
	 
	 private int gameSize;
	
	
	public PlayerInfo(){
		
		prefs = Preferences.getInstance();
	}
	
	
	public void setContext(Context context){
		
		this.context = context;
	}
	
	/**
	 * A new Player is built on every call and overwrites the static field, so identity checks
	 * match only the most recent objects.
	 */
	public Player getPlayerX(){
		
		playerX = new Player();
		playerX.name = prefs.getString(Prefs.Player1Name, Prefs.Player1);
		playerX.move = prefs.getString(Prefs.Player1Symbol, "X").toCharArray()[0];
		playerX.id = Players.PlayerX;
		
		return playerX;
	}
	
	public Player getPlayerO(){ 
		
		playerO = new Player();
		playerO.name = prefs.getString(Prefs.Player2Name, Prefs.Player2);
		playerO.move = prefs.getString(Prefs.Player2Symbol, "O").toCharArray()[0];
		playerO.id = Players.PlayerO;
		
		return playerO;
	}
	
	
	public void reset(){
		
		playerX = null;
		playerO = null;
		playerCurrent = null;
		playerStart = null;
	}
	
	
	public static void resetTurn() {
		
		turn = false;
	}
	
	/**
	 * Alternates by identity. When the current player is playerX this returns playerO, and in any
	 * other case, including null, it returns playerX.
	 */
	public Player getNextPlayer() {
		
		playerCurrent = (playerCurrent == playerX)? playerO : playerX;
		
		return playerCurrent;
	}
	
	public Player getCurrentPlayer() {
	
		return playerCurrent;
	}
	
	public Player getOtherPlayer() {
		
		return (playerCurrent == playerX)? playerO: playerX;
	}
	
	/**
	 * Local games always report false; only Bluetooth games read isMyTurn.
	 */
	public boolean isMyTurnRemote(){
		
		boolean myTurn;
		
		if(!isBluetooth) {
			
			myTurn = false;
		
		}
		else {
			
			myTurn = isMyTurn;
		}
		
		
		return myTurn;
	}
	
	/**
	 * Finds the stored size word (default Prefs.Three) in sizeOptionsWords and returns the number
	 * at the same index in sizeOptionsNumber. An unmatched word falls back to index 0, and
	 * setContext must be called first.
	 */
	public int getGameSize(){
		
		String gamesize = prefs.getString(Prefs.GameSize, Prefs.Three);
		
		arrayGamesizeNumber = context.getResources().getStringArray(R.array.sizeOptionsNumber);
		
		arrayGamesizeWords = context.getResources()
				.getStringArray(R.array.sizeOptionsWords);
	
		int index=0;

		for (int i = 0; i < arrayGamesizeWords.length; i++) {
			
			if(arrayGamesizeWords[i].equals(gamesize)) {
				
				index = i;
				
				break;
				
			}
		}
		
		gameSize = Integer.valueOf(arrayGamesizeNumber[index]);
		
		return gameSize;
		
	}
	
	public void startPlayer(){
		
		Toast toast;
		
		// In the first Bluetooth game after a hello, X starts and only the parity flips. The
		// current player and turn flags set by the hello are kept.
		if(isBluetooth && initial == true) {
		
			playerStart = playerX;
			initial = false;
			turn = !turn;
			
		}
		else { 
		
			// For example, with turn false, X starts and current becomes O, so the first
			// getNextPlayer returns X. turn then becomes true and startTurn flips, with isMyTurn
			// following it.
			playerStart = (!turn)?playerX:playerO;
			
			playerCurrent = (playerStart == playerX)?playerO:playerX;
		
			turn = ! turn;
			
			startTurn = !startTurn;
			
			isMyTurn = startTurn;
		}
		
		toast = Toast.makeText(context, playerStart.name+" start", Toast.LENGTH_SHORT);
		
		toast.show();
		
		// Cancels the toast after 1000 ms. new Handler() needs a thread with a Looper, such as the
		// UI thread.
		new Handler().postDelayed(new Runnable() {
		    public void run() {
		        toast.cancel(); 
		    }
		}, 1000);
	
	}

}
