/*
 * Caches one device row's name and id text views, kept as the row's tag.
 */
package com.ixnefen.tictactoe.Adapters;

import android.widget.TextView;

class ViewHolderBluetoothList  {
	
	TextView deviceName;
	
	TextView deviceId;
	
}
