/*
 * Renders each PlayerSelectionItem as a list row with a type text, a description text and an icon.
 * The playerselection layout is inflated only when no view is recycled, and its three views are
 * cached in a ViewHolderPlayerSelection kept as the row's tag. Reused rows then skip the
 * findViewById lookups.
 */
package com.ixnefen.tictactoe.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnefen.tictactoe.DTO.PlayerSelectionItem;
import com.ixnefen.tictactoe.R;

import java.util.List;

public class PlayerSelectionListAdapter extends ArrayAdapter<PlayerSelectionItem> {

	public PlayerSelectionListAdapter(Context context, int textViewResourceId,
			List<PlayerSelectionItem> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
		
		PlayerSelectionItem playerSelectionItem = getItem(position);
		
		View view = null;
		ViewHolderPlayerSelection holder = null;
		
		
		// A recycled convertView is assumed to carry the holder set below; a view from elsewhere
		// would fail the cast and end in the catch.
		if (convertView == null) {
			
			holder = new ViewHolderPlayerSelection();
			
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			view = vi.inflate(R.layout.playerselection, null);   
	
			
			holder.SelectionDescription = view.findViewById(R.id.selectionDescription);
			
			holder.SelectionType = view.findViewById(R.id.selectionType);
			
			holder.Image = view.findViewById(R.id.icon);
			
			view.setTag(holder);

		}
		else {
			
			view = convertView;
			holder = (ViewHolderPlayerSelection) view.getTag();
		}
	
		
		// Every field is rebound on each call, so a reused row drops the texts and image of the
		// item it showed before.
		holder.SelectionType.setText(playerSelectionItem.getSelectionType());
		holder.SelectionDescription.setText(playerSelectionItem.getSelectionDescription());
		// getImageId must be a drawable resource id, because setImageResource resolves it as one.
		holder.Image.setImageResource(playerSelectionItem.getImageId());
		
				
		return view;
		}
		catch(Exception e) {
			
			Log.d("getView", e.getMessage());
		}
		
		return null;
	}
}
