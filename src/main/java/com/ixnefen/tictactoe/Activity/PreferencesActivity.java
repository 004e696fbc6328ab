/*
 * Edits player names, symbols, board size and a save flag, loading them from the shared
 * Preferences store into the form and writing them back when OK is pressed. onCreate binds the
 * views and fills the size spinner, then calls updateUIFromPreferences; the spinner gets its
 * adapter first because updateUIFromPreferences picks a position in it. The fields isBluetooth,
 * initial and me are set during creation. They decide which fields are shown and editable, which
 * keys savePreferences writes, and where OK and Cancel lead next. In Bluetooth mode, a later visit
 * informs the peer through BluetoothWrapper before closing.
 */
package com.ixnefen.tictactoe.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnefen.tictactoe.BELayer.Communicator;
import com.ixnefen.tictactoe.BELayer.PlayerInfo;
import com.ixnefen.tictactoe.BELayer.Preferences;
import com.ixnefen.tictactoe.Communication.BluetoothWrapper;
import com.ixnefen.tictactoe.Enumerations.Players;
import com.ixnefen.tictactoe.Enumerations.Prefs;
import com.ixnefen.tictactoe.R;

public class PreferencesActivity extends Activity {

	EditText player1NameEditText, player2NameEditText,
			player1SymbolEditText, player2SymbolEditText;
	
	TextView player1NameTextView, player2NameTextView,
	player1SymbolTextView, player2SymbolTextView;	
	EditText sizeEditText;
	
	CheckBox prefsChkBox;
	Spinner sizeSpinner;
	String[] arrayGamesizeWords;
	
	/**
	 * True only when the starting intent carried "Initial" as true. It chooses between opening the
	 * next screen and finishing, and in Bluetooth mode it hides the other player's fields.
	 */
	Boolean initial;
	Boolean isBluetooth;
	/**
	 * Which player this device is, read from Prefs.me. Comparing it with Players.PlayerX selects
	 * the player 1 fields, and any other value selects the player 2 fields, both when loading and
	 * when saving.
	 */
	int me;
	Preferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.preferences);
		preferences = Preferences.getInstance(this);
		// A copy of the static flag taken once at creation, so a later change to
		// PlayerInfo.isBluetooth does not affect this screen.
		isBluetooth = PlayerInfo.isBluetooth;
		// Without the extra this defaults to false, so the screen behaves as a later visit from
		// the game menu.
		initial = getIntent().getBooleanExtra("Initial",false);
		
		player1NameEditText = findViewById(R.id.player1NameEditText);
		player2NameEditText = findViewById(R.id.player2NameEditText);
		player1SymbolEditText = findViewById(R.id.player1SymbolEditText);
		player2SymbolEditText = findViewById(R.id.player2SymbolEditText);
		
		player1NameTextView = findViewById(R.id.player1NameTextView);
		player1SymbolTextView = findViewById(R.id.player1SymbolTextView);
		player2NameTextView = findViewById(R.id.player2NameTextView);
		player2SymbolTextView = findViewById(R.id.player2SymbolTextView);
		
		Resources res = Resources.getSystem();
		// Looks up the framework's light checkbox drawable by name from the system resources
		// rather than from this app's resources.
		int checkboxDrawableId = res.getIdentifier("btn_check_holo_light", "drawable", "android");
		
		prefsChkBox = findViewById(R.id.chkBoxSavePrefs);
		prefsChkBox.setButtonDrawable(checkboxDrawableId);
		player1NameEditText.clearFocus();
		
		sizeSpinner = findViewById(R.id.spinnerGameSize);
		arrayGamesizeWords = getResources().getStringArray(R.array.sizeOptionsWords);
		
		populateSpinners();
		updateUIFromPreferences();
		
		Button okButton = findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				try
				{
					// Saving runs before any navigation, so a save that throws leaves this screen
					// open and shows the exception message in the catch below.
					savePreferences();
					if(!isBluetooth)
					{
						// On a first local visit the game screen is started on top of this one,
						// which is not finished.
						if(initial)
						{
							Intent intent = new Intent(getBaseContext(), TicTacToeActivity.class);
		                	startActivity(intent);				
						}
						else
						{					
							finish();
						}
					}
					else
					{
						if(initial)
						{
							Intent intent = new Intent(getBaseContext(), BluetoothActivity.class);
		                	startActivity(intent);				
						}
						else
						{
							// A later Bluetooth edit sends Communicator's preference message to
							// the peer, then closes this screen.
							BluetoothWrapper.getInstance().send(Communicator.getInstance().getPreference());
							finish();
						}
					}
				}
				catch(Exception e)
				{
					Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		Button cancelButton = findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				try
				{
					// Cancelling a later Bluetooth edit sends the new-game message to the peer. An
					// initial visit just finishes, and any exception here is swallowed.
					if(isBluetooth && !initial)
						BluetoothWrapper.getInstance().send(Communicator.getInstance().getNewGame());
					finish();
				}
				catch(Exception e)
				{
					
				}
			}
		});		
	}
		
	private void populateSpinners()
	{
		// Uses the same sizeOptionsWords array as arrayGamesizeWords, so a spinner position
		// indexes straight into arrayGamesizeWords when saving.
		ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, getResources().getStringArray(R.array.sizeOptionsWords));
		sizeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		sizeSpinner.setAdapter(sizeAdapter);
	}		
	
	private void updateUIFromPreferences()
	{		
		// Fills every field from the store first. Bluetooth mode then overwrites one side with
		// this device's own my* values and either hides the other side or locks it.
		String p1Name = preferences.getString(Prefs.Player1Name,Prefs.Player1);
		String p2Name = preferences.getString(Prefs.Player2Name,Prefs.Player2);	
		String p1Symbol = preferences.getString(Prefs.Player1Symbol,"X");
		String p2Symbol = preferences.getString(Prefs.Player2Symbol,"O");		
		Boolean savePrefs = preferences.getBoolean(Prefs.savePrefs,false);
		
		player1NameEditText.setText(p1Name);
		player2NameEditText.setText(p2Name);
		player1SymbolEditText.setText(p1Symbol);
		player2SymbolEditText.setText(p2Symbol);
		
		player2NameEditText.setFocusable(true);
		player2SymbolEditText.setFocusable(true);
		player1NameEditText.setFocusable(true);
		player1SymbolEditText.setFocusable(true);
		prefsChkBox.setChecked(savePrefs);

		// The size is stored as its word and mapped back to an index by string equality. If no
		// word matches, the loop ends with i equal to the array length and the selection falls
		// back to 0; for example, with three words and no match, i ends at 3 and position 0 is
		// selected.
		String myGameSize = preferences.getString(Prefs.GameSize,Prefs.Three);		
		// The stored value is a number kept as a string, and PlayerO's number is used when it is
		// absent.
		me = Integer.parseInt(preferences.getString(Prefs.me, Integer.toString(Players.PlayerO)));
		int i;
		for(i = 0;i < arrayGamesizeWords.length;i++)
		{
			if(arrayGamesizeWords[i].equals(myGameSize))
				break;
		}
		
		sizeSpinner.setSelection(i >= arrayGamesizeWords.length ? 0 : i);	
		
		if(isBluetooth)
		{
			// me == PlayerX puts this device in the player 1 fields. Any other value puts it in the
			// player 2 fields, with the defaults swapped to Player2/"O".
			if(me == Players.PlayerX)
			{
				String myName = preferences.getString(Prefs.myName, Prefs.Player1);
				String mySymbol = preferences.getString(Prefs.mySymbol, "X");
				player1NameEditText.setText(myName);
				player1SymbolEditText.setText(mySymbol);
				// On a first Bluetooth visit only this device's details are entered, so its fields
				// are relabelled as "your" name and symbol and the other player's fields are
				// removed from the layout.
				if(initial)
				{
					player1NameTextView.setText(R.string.yourName);
					player1SymbolTextView.setText(R.string.yourSymbol);
					
					player2NameEditText.setVisibility(View.GONE);
					player2SymbolEditText.setVisibility(View.GONE);
					player2NameTextView.setVisibility(View.GONE);
					player2SymbolTextView.setVisibility(View.GONE);
					
				}
				else
				{
					// On a later visit the peer's name and symbol are shown read-only, made
					// unfocusable and grey, so only this device's side can be changed.
					String otherName = preferences.getString(Prefs.otherName, Prefs.Player2);
					String otherSymbol = preferences.getString(Prefs.otherSymbol, "O");
					player2NameEditText.setText(otherName);
					player2SymbolEditText.setText(otherSymbol);				
					player2NameEditText.setFocusable(false);
					player2SymbolEditText.setFocusable(false);					
					player2NameEditText.setBackgroundColor(Color.LTGRAY);
					player2SymbolEditText.setBackgroundColor(Color.LTGRAY);
				}
			}
			else
			{
				String myName = preferences.getString(Prefs.myName, Prefs.Player2);
				String mySymbol = preferences.getString(Prefs.mySymbol, "O");
				player2NameEditText.setText(myName);
				player2SymbolEditText.setText(mySymbol);
				if(initial)
				{
					player2NameTextView.setText(R.string.yourName);
					player2SymbolTextView.setText(R.string.yourSymbol);
					player1NameEditText.setVisibility(View.GONE);
					player1SymbolEditText.setVisibility(View.GONE);
					player1NameTextView.setVisibility(View.GONE);
					player1SymbolTextView.setVisibility(View.GONE);
				}
				else
				{
					String otherName = preferences.getString(Prefs.otherName, Prefs.Player1);
					String otherSymbol = preferences.getString(Prefs.otherSymbol, "X");
					player1NameEditText.setText(otherName);
					player1SymbolEditText.setText(otherSymbol);				
					player1NameEditText.setFocusable(false);
					player1SymbolEditText.setFocusable(false);					
					player1NameEditText.setBackgroundColor(Color.LTGRAY);
					player1SymbolEditText.setBackgroundColor(Color.LTGRAY);
				}
			}
		}
	}
	
	/**
	 * In Bluetooth mode only this device's side, chosen by me, is written, to both the my* keys
	 * and the matching PlayerN keys. Locally, all four name and symbol fields are written, and the
	 * my* keys copy the side chosen by me. Size, mode and the save flag are written in both cases,
	 * followed by a single commit.
	 */
	private void savePreferences()
	{
		int position = sizeSpinner.getSelectedItemPosition();
		if(isBluetooth)
		{
			if(this.me == Players.PlayerX)
			{
				preferences.putString(Prefs.myName, player1NameEditText.getText().toString());
				preferences.putString(Prefs.mySymbol, player1SymbolEditText.getText().toString());
				preferences.putString(Prefs.Player1Name, player1NameEditText.getText().toString());
				preferences.putString(Prefs.Player1Symbol, player1SymbolEditText.getText().toString());
			}
			else
			{
				preferences.putString(Prefs.myName, player2NameEditText.getText().toString());
				preferences.putString(Prefs.mySymbol, player2SymbolEditText.getText().toString());
				preferences.putString(Prefs.Player2Name, player2NameEditText.getText().toString());
				preferences.putString(Prefs.Player2Symbol, player2SymbolEditText.getText().toString());
			}
		}
		else
		{
			if(this.me == Players.PlayerX)
			{
				preferences.putString(Prefs.myName, player1NameEditText.getText().toString());
				preferences.putString(Prefs.mySymbol, player1SymbolEditText.getText().toString());
			}
			else
			{
				preferences.putString(Prefs.myName, player2NameEditText.getText().toString());
				preferences.putString(Prefs.mySymbol, player2SymbolEditText.getText().toString());
			}
			preferences.putString(Prefs.Player1Name, player1NameEditText.getText().toString());
			preferences.putString(Prefs.Player2Name, player2NameEditText.getText().toString());
			preferences.putString(Prefs.Player1Symbol, player1SymbolEditText.getText().toString());
			preferences.putString(Prefs.Player2Symbol, player2SymbolEditText.getText().toString());
		}
		preferences.putBoolean(Prefs.isBluetooth, isBluetooth);
		// Stores the word at the selected position, not the index, which updateUIFromPreferences
		// matches back by string.
		preferences.putString(Prefs.GameSize, arrayGamesizeWords[position]);
		preferences.putBoolean(Prefs.savePrefs, prefsChkBox.isChecked());
		preferences.commit();
	}
	
	/**
	 * Back is ignored, so the screen can only be left through OK or Cancel.
	 */
	@Override
	public void onBackPressed() 
	{
    	return;
	}
}
