/*
 * Builds and dispatches the messages that two linked devices exchange during a game. The get*
 * builders read the local Preferences, which need an earlier Preferences.getInstance(Context), and
 * fill a CommunicationObject with a name, symbol, game size or cell. HandleCommunicationObject
 * switches on an incoming message's msg, stores the peer's data in Preferences and sets
 * PlayerInfo's static turn flags. It then starts an activity through the context field, which must
 * be set before any message arrives. In the hello exchange, the device receiving HelloOne becomes
 * PlayerO, and the one receiving HelloTwo becomes PlayerX and moves first.
 */
package com.ixnefen.tictactoe.BELayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixnefen.tictactoe.Activity.PlayerSelectionActivity;
import com.ixnefen.tictactoe.Activity.TicTacToeActivity;
import com.ixnefen.tictactoe.Activity.TicTacToeView;
import com.ixnefen.tictactoe.Communication.BluetoothWrapper;
import com.ixnefen.tictactoe.DTO.CommunicationObject;
import com.ixnefen.tictactoe.DTO.Player;
import com.ixnefen.tictactoe.Enumerations.CommunicationMessage;
import com.ixnefen.tictactoe.Enumerations.Players;
import com.ixnefen.tictactoe.Enumerations.Prefs;

public class Communicator {
	
	/**
	 * One intent field is shared by the HelloOne, HelloTwo and End cases and is overwritten on
	 * each use.
	 */
	private Intent currentIntent;
	
	/**
	 * Created lazily by getInstance. Because it is public, other code can also replace it
	 * directly.
	 */
	public static Communicator instance;
	
	public PlayerInfo playerInfo;
	
	/**
	 * The End case casts this to Activity, so it must hold an Activity when an End message
	 * arrives.
	 */
	public Context context;
	
	public static Communicator getInstance() {
		
		if(instance == null) {
			
			instance = new Communicator();
		}
		
		return instance;
	}
	
	/**
	 * Each case updates state before it starts an activity, so the new screen reads the updated
	 * Preferences and PlayerInfo flags.
	 */
	public void HandleCommunicationObject(CommunicationObject communicationObject) {
		
		// Back (7) from getBackPressed has no case and is ignored.
		switch(communicationObject.msg) {
		
			case CommunicationMessage.HelloOne:
				
				try {
					
					setHello(communicationObject);
					
					// The receiver of hello 1 becomes me = PlayerO and waits for the other device's
					// move.
					PlayerInfo.me = Players.PlayerO;
					
					PlayerInfo.isMyTurn = false; 

					PlayerInfo.startTurn = false;
					
					PlayerInfo.initial = true;
					
					currentIntent=new Intent(context,TicTacToeActivity.class);
					
					// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when context is not
					// an Activity.
					currentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					context.startActivity(currentIntent);
					
					// Breaking inside the try skips the move fallback that follows the catch.
					break;
				
				}
				catch (Exception e) {
					
					Log.d("HelloOne", e.getMessage());
				}
				
				break;
				
			case CommunicationMessage.HelloTwo:
				
				try {
					
					setHello(communicationObject);
					
					// The receiver of HelloTwo becomes PlayerX and holds the first move.
					PlayerInfo.me = Players.PlayerX;
					
					PlayerInfo.isMyTurn = true; 

					PlayerInfo.startTurn = true;
					
					PlayerInfo.initial = true;
					
					currentIntent=new Intent(context,TicTacToeActivity.class);
					
					currentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					context.startActivity(currentIntent);
					
					break;
				
				}
				catch (Exception e) {
					
					Log.d("HelloOne", e.getMessage());
				}
				
				// Reached only when starting the activity for HelloTwo threw; the message's i and j
				// are then evaluated as a move.
				PlayerInfo.isMyTurn = true; 
				
				TicTacToeView.getInstance().evaluate(communicationObject.i, communicationObject.j, true);
				
				break;
				
			
			// A peer's move hands the turn back to this device, then applies the peer's cell (i,
			// j) through the TicTacToeView singleton.
			case CommunicationMessage.Move: 
				
				PlayerInfo.isMyTurn = true; 

				TicTacToeView.getInstance().evaluate(communicationObject.i, communicationObject.j, true);
				
				break;
				
			case CommunicationMessage.NewGame:
				
				
				Intent newGame=new Intent(context,TicTacToeActivity.class);
				
				context.startActivity(newGame);
				
				
				break;
				
			// The listening thread is stopped before the socket closes. resetTurn makes the next
			// local startPlayer begin with PlayerX, and the app then returns to player selection.
			case CommunicationMessage.End:
				
				
				BluetoothWrapper.getInstance().StopListenThread();
				
				BluetoothWrapper.getInstance().closeSocket();
				
				PlayerInfo.resetTurn();
				
				currentIntent = new Intent((Activity)context, PlayerSelectionActivity.class);
				
				currentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				context.startActivity(currentIntent);
				
				break;
				
			// The peer's name, symbol and game size are stored first, so the restarted game
			// activity reads them.
			case CommunicationMessage.Preference:
				
				
				setPreference(communicationObject);
				
		        Intent ticTacToe = new Intent(context,TicTacToeActivity.class);
				
		        context.startActivity(ticTacToe);
				
				break;
				
				
		}
		
	}
	
	/**
	 * The sender's own name and symbol default to Prefs.Player2 and "X", and its game size is
	 * included so the receiver adopts it.
	 */
	public CommunicationObject getHelloOne() {
		
		Preferences prefs = Preferences.getInstance();
		
		CommunicationObject communicationObject = new CommunicationObject();
		
		playerInfo = new PlayerInfo();
		
		communicationObject.player = new Player();
		
		
		communicationObject.player.name = prefs.getString(Prefs.myName, Prefs.Player2);
		
		// Only the first character of the stored symbol is sent; an empty stored string would
		// throw ArrayIndexOutOfBoundsException.
		communicationObject.player.move = prefs.getString(Prefs.mySymbol, "X").toCharArray()[0];
		
		communicationObject.msg = CommunicationMessage.HelloOne;
		
		communicationObject.gameSize = Preferences.getInstance().getString(Prefs.GameSize, Prefs.Three);
		
		return communicationObject;
		
	}
	
	/**
	 * This reply carries no game size, because the HelloOne sender already chose it. Here the name
	 * and symbol default to Prefs.Player1 and "O".
	 */
	public CommunicationObject getHelloTwo() {
		
		Preferences prefs = Preferences.getInstance();
		
		CommunicationObject communicationObject = new CommunicationObject();
		
		playerInfo = new PlayerInfo();
		
		communicationObject.player = new Player();
		
		communicationObject.player.name = prefs.getString(Prefs.myName, Prefs.Player1);
		
		communicationObject.player.move = prefs.getString(Prefs.mySymbol, "O").toCharArray()[0];
		
		communicationObject.msg = CommunicationMessage.HelloTwo;
		
		return communicationObject;
		
	}
	
	
	/**
	 * getCurrentPlayer reads PlayerInfo's static current player, so a fresh PlayerInfo still
	 * returns whichever player was last set there, or null if none was.
	 */
	public CommunicationObject getNewGame(){
		
		CommunicationObject communicationObject = new CommunicationObject();
		
		playerInfo = new PlayerInfo();
		
		
		  communicationObject.player = playerInfo.getCurrentPlayer();
		  
		  communicationObject.msg = CommunicationMessage.NewGame;
		  
		  return communicationObject;
	}
	
	
	/**
	 * Gets the Preferences to be exchanged between the two connected devices.
	 */
	
	public CommunicationObject getPreference(){
		
		CommunicationObject communicationObject = new CommunicationObject();
		
		playerInfo = new PlayerInfo();
		
		communicationObject.player = new Player();
		
		Preferences prefs = Preferences.getInstance();
		
		communicationObject.gameSize = prefs.getString(Prefs.GameSize, Prefs.Three);
		
		// PlayerX sends the Player1 slot; otherwise the Player2 slot.
		if(PlayerInfo.me == Players.PlayerX) {
			
			communicationObject.player.name = prefs.getString(Prefs.Player1Name, Prefs.Player1);
			
			communicationObject.player.move = prefs.getString(Prefs.Player1Symbol, "X").toCharArray()[0];
			
			communicationObject.player.id = Players.PlayerX;
		}
		else {
			
			communicationObject.player.name = prefs.getString(Prefs.Player2Name, Prefs.Player2);
			
			communicationObject.player.move = prefs.getString(Prefs.Player2Symbol, "O").toCharArray()[0];
			
			communicationObject.player.id = Players.PlayerO;
		}

		
		communicationObject.msg = CommunicationMessage.Preference;
		
		return communicationObject;
		
		
	}
	
	/**
	 * Sets the Preferences exchanged between the two connected devices.
	 */
	public void setPreference(CommunicationObject communicationObject) {
		
		Preferences prefs = Preferences.getInstance();
		
		prefs.putString(Prefs.otherName, communicationObject.player.name);
		prefs.putString(Prefs.otherSymbol, String.valueOf(communicationObject.player.move));
		prefs.putString(Prefs.GameSize, communicationObject.gameSize);
		
		if(PlayerInfo.me == Players.PlayerX) {
			
			prefs.putString(Prefs.Player2Name, communicationObject.player.name);
			prefs.putString(Prefs.Player2Symbol, String.valueOf(communicationObject.player.move));
		
		}
		else {
			
			prefs.putString(Prefs.Player1Name, communicationObject.player.name);
			prefs.putString(Prefs.Player1Symbol, String.valueOf(communicationObject.player.move));
		
		}
		
		prefs.commit();
		
		
	}
	
/**
 * Sends End, so the receiver tears down its connection and returns to player selection.
 */
public CommunicationObject getExit(){
		 
		CommunicationObject communicationObject = new CommunicationObject();
	  
		playerInfo = new PlayerInfo();
	  
	  communicationObject.player = playerInfo.getCurrentPlayer();
	  
	  communicationObject.msg = CommunicationMessage.End;
	  
	  return communicationObject;
	 }
	
/**
 * Back has no case in HandleCommunicationObject.
 */
public CommunicationObject getBackPressed(){
	 
CommunicationObject communicationObject = new CommunicationObject();
  
	playerInfo = new PlayerInfo();
  
  communicationObject.player = playerInfo.getCurrentPlayer();
  
  communicationObject.msg = CommunicationMessage.Back;
  
  return communicationObject;
}


/**
 * A move message: cell coordinates i, j.
 */
public CommunicationObject getObjectMove(int i, int j){
	
	
	CommunicationObject communicationObject = new CommunicationObject();
	
	
	  playerInfo = new PlayerInfo();
	  
	  // The attached player is the static current player from PlayerInfo; only i and j identify
	  // the cell.
	  communicationObject.player = playerInfo.getCurrentPlayer();
	  
	  communicationObject.i = i;
	  
	  communicationObject.j = j;
	  
	  communicationObject.msg = CommunicationMessage.Move;
	  
	  
	  return communicationObject;
}




/**
 * Reads the role stored from the last game (default PlayerO) and records the sender as other*. It
 * then rewrites the slots so Player1 holds X and Player2 holds O. For example, a HelloOne arriving
 * at a device last stored as PlayerX first copies its own Player1 name and symbol into Player2,
 * then puts the sender into Player1 and stores the role PlayerO. HelloTwo mirrors this.
 */
private void setHello(CommunicationObject communicationObject){
	
	Preferences prefs = Preferences.getInstance();
	
	// A non-numeric stored value makes parseInt throw; both hello cases catch this.
	int me = Integer.parseInt(prefs.getString(Prefs.me,Integer.toString(Players.PlayerO)));
	
	prefs.putString(Prefs.otherName, communicationObject.player.name);
	prefs.putString(Prefs.otherSymbol, String.valueOf(communicationObject.player.move));
	
	if(communicationObject.msg == CommunicationMessage.HelloOne) {
		
		if(me == Players.PlayerX) { 
			
			String name = prefs.getString(Prefs.Player1Name, Prefs.Player1);
			String move = prefs.getString(Prefs.Player1Symbol, "X");
			
			prefs.putString(Prefs.Player2Name, name);
			prefs.putString(Prefs.Player2Symbol, move);
			
		
		}
		
		// Only HelloOne carries the game size, and the receiver adopts the sender's.
		prefs.putString(Prefs.GameSize, communicationObject.gameSize);
		
		prefs.putString(Prefs.me, Integer.toString(Players.PlayerO));
		
		prefs.putString(Prefs.Player1Name, communicationObject.player.name);
		prefs.putString(Prefs.Player1Symbol, String.valueOf(communicationObject.player.move));
	
		
	}
	else 
		if(communicationObject.msg == CommunicationMessage.HelloTwo) {
			
			if(me == Players.PlayerO) {
				
				String name = prefs.getString(Prefs.Player2Name, Prefs.Player2);
				String move = prefs.getString(Prefs.Player2Symbol, "O");
				
				prefs.putString(Prefs.Player1Name, name);
				prefs.putString(Prefs.Player1Symbol, move);
			
			}
			
			prefs.putString(Prefs.Player2Name, communicationObject.player.name);
			prefs.putString(Prefs.Player2Symbol, String.valueOf(communicationObject.player.move));
			
			prefs.putString(Prefs.me, Integer.toString(Players.PlayerX));
			
		}
	
	// One commit persists every put from whichever branch ran.
	prefs.commit();
	
}


}
