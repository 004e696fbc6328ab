package com.ixnefen.tictactoe.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnefen.tictactoe.Adapters.PlayerSelectionListAdapter;
import com.ixnefen.tictactoe.BELayer.PlayerInfo;
import com.ixnefen.tictactoe.BELayer.Preferences;
import com.ixnefen.tictactoe.DTO.PlayerSelectionItem;
import com.ixnefen.tictactoe.Enumerations.Prefs;
import com.ixnefen.tictactoe.R;

import java.util.ArrayList;

/**
 * Start screen where the player chooses a local game (row 0) or a Bluetooth game (row 1).
 */
public class PlayerSelectionActivity extends Activity{

	private String[] playerSelectionTitle, playerSelectionDescription, fileNames; 
	private ArrayList<PlayerSelectionItem> PlayerSelectionItemArray;
	private PlayerSelectionItem PlayerItem;
	private Preferences prefs;
	
	private PlayerSelectionListAdapter PlayerSelectionListAdapter;
	private ListView PlayerSelectionList;
	
	private Integer[] images;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playerselectionlist);
	
		// Passes the active context to the preferences
		prefs = Preferences.getInstance(this);
		
		// Populates the list view in the player selection activity
		setupListView();
		
		PlayerSelectionList.setOnItemClickListener(itemClickListener);		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		
		menu.add(0, 1, 0, "Exit");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		super.onOptionsItemSelected(item);
		
		try
		{
			int id = item.getItemId();
			switch (id)
			{
				case 1:
					// This finishes only this activity, whereas Back ends the whole process.
					finish(); 
					return true;
			}
		}
		catch (Exception e)
		{
		}
		
		return false;
	}
	
	private void setupListView()
	{
		// Resources containing the texts and titles of the menu items in the Player Selection List
		playerSelectionTitle = getResources().getStringArray(R.array.playerSelectionTitle);
		playerSelectionDescription = getResources().getStringArray(R.array.playerSelectionDescription);
		fileNames = getResources().getStringArray(R.array.images);
		
		PlayerSelectionItemArray = new ArrayList<PlayerSelectionItem>();
		images = new Integer[fileNames.length];
		
		// Populates the array list with images, titles and descriptions of the items in the player selection, then it's implemented in the list view
		for(int i = 0; i < playerSelectionTitle.length; i++)
		{
			// getIdentifier returns 0 when no drawable has that name.
			images[i] = getResources().getIdentifier(fileNames[i], "drawable", getPackageName()); 
			PlayerItem = new PlayerSelectionItem(images[i], playerSelectionTitle[i], playerSelectionDescription[i]);
			PlayerSelectionItemArray.add(PlayerItem);
		}
		
		PlayerSelectionList = findViewById(R.id.playerSelectionList);
		PlayerSelectionListAdapter = new PlayerSelectionListAdapter(this, R.layout.playerselectionlist, PlayerSelectionItemArray);
		PlayerSelectionList.setAdapter(PlayerSelectionListAdapter);
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			// Row positions follow the order of the string-array resources.
			switch (position)
			{
			case 0:
				Intent intent;
				// If passing onto the gamescreen, check to see if the preferences are set, if they are, start game, otherwise go to preferences activity
				if (prefs.getBoolean(Prefs.savePrefs, false)) 			
				{
					intent = new Intent(getBaseContext(),TicTacToeActivity.class);
				}
				else 
				{ 
					intent = new Intent(getBaseContext(),PreferencesActivity.class); 
					
					// Sets the initial preferences screen to open up with initial = true, in order to disable the back button
					intent.putExtra("Initial", true);
				}
				// isBluetooth will be set to false for a local game
				PlayerInfo.isBluetooth = false;
				startActivity(intent); 
				break;
				case 1:
					if (prefs.getBoolean(Prefs.savePrefs, false))
					{
						intent = new Intent(getBaseContext(),BluetoothActivity.class);
					}
					else
					{
						intent = new Intent(getBaseContext(),PreferencesActivity.class); 
						intent.putExtra("Initial", true);
					}
					// isBluetooth will be set to True for a Bluetooth game
					PlayerInfo.isBluetooth = true;
					startActivity(intent);
					break;
			}
		}
	};
	
	@Override
	public void onBackPressed()
	{
		// System.exit(0) ends the process, which also discards static state such as PlayerInfo.
		finish();
		moveTaskToBack(true);
		System.exit(0);
	}	
}
