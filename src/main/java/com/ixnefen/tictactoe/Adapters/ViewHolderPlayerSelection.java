/*
 * Caches a selection row's two texts and its icon, kept as the row's tag.
 */
package com.ixnefen.tictactoe.Adapters;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderPlayerSelection  {
	
	TextView SelectionType;
	
	TextView SelectionDescription;
	
	ImageView Image;
	
}
