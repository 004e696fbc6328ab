/*
 * Renders each BluetoothItem as a list row showing the device name and id. The row layout is
 * inflated once, and its two text views are cached in a ViewHolderBluetoothList stored as the
 * view's tag, so recycled rows skip the lookups.
 */
package com.ixnefen.tictactoe.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixnefen.tictactoe.DTO.BluetoothItem;
import com.ixnefen.tictactoe.R;

import java.util.List;

public class BluetoothListAdapter extends ArrayAdapter<BluetoothItem> {


	public BluetoothListAdapter(Context context, int textViewResourceId,
			List<BluetoothItem> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
		
		BluetoothItem bluetoothItem = getItem(position);
		
		View view = null;
		ViewHolderBluetoothList holder = null;
		
		// With no recycled view, a fresh row is inflated. Otherwise convertView and its tagged
		// holder are reused, which assumes every recycled view was built here.
		if (convertView == null) {
			
			holder = new ViewHolderBluetoothList();
			
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			
			view = vi.inflate(R.layout.bluetoothdevices, null);   
	
			
			holder.deviceName = view.findViewById(R.id.deviceNametxtView);
			
			holder.deviceId = view.findViewById(R.id.deviceIdtxtView);
			
			view.setTag(holder);

		}
		else {
			
			view = convertView;
			holder = (ViewHolderBluetoothList) view.getTag();
		}
	
		
		// Both texts are set on every call, so a reused row never shows the previous item's
		// values.
		holder.deviceName.setText(bluetoothItem.getDeviceName());
		holder.deviceId.setText(bluetoothItem.getDeviceId());
		
		
				
		return view;
		}
		catch(Exception e) {
			
			Log.d("getView", e.getMessage());
		}
		
		return null;
	}
}
