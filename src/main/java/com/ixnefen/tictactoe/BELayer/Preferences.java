/*
 * Wraps the app's default SharedPreferences and one shared Editor in a singleton. Puts are staged
 * in the editor and become visible to the get methods only after commit.
 */
package com.ixnefen.tictactoe.BELayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Preferences {
		
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	public static Preferences preferences;

	private Preferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		editor = prefs.edit();
	}

	/**
	 * The first caller's context is kept, and later contexts are ignored. The no-argument overload
	 * returns null until this has run once.
	 */
	public static Preferences getInstance(Context context) {
		if (preferences == null) {
			preferences = new Preferences(context);
		}

		return preferences;
	}
	
	public static Preferences getInstance() {

		return preferences;
	}
	

	public void putString(String key, String value) {
	
		// A failure is ignored silently.
		try {
			editor.putString(key, value);
		} catch (Exception e) {

		}
	}
	
	public void putBoolean(String key, Boolean value) {
		try {
			editor.putBoolean(key, value);
		} catch (Exception e) {

		}
	}
	

	public String getString(String key, String defaultValue) {
		try {
			// A stored value of another type makes SharedPreferences throw ClassCastException; the
			// default is returned instead.
			return prefs.getString(key, defaultValue);
		} catch (Exception e) {

			return defaultValue;
		}
	}
	
	public Boolean getBoolean(String key, Boolean defaultValue) {
		try {
			return prefs.getBoolean(key, defaultValue);
		} catch (Exception e) {

			return defaultValue;
		}
	}
	

	
	public void commit(){
		
		editor.commit();
		
	}
	

}
