/*
 * Wraps the default SharedPreferences. Every put opens its own editor and applies it, and every
 * get falls back to null, false or 0 when the key is missing. Doubles share the string slot, so a
 * key written with putString and read with getDouble is parsed as a number.
 */
package com.alvonix.momento.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Small key-value store over the app's default SharedPreferences. Doubles and objects are kept as
 * strings (objects as Gson JSON).
 */
public class TinyDB {

	private SharedPreferences preferences;

	public TinyDB(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * @return the stored text, or null when the key is absent
	 */
	public String getString(String key) {
		return preferences.getString(key, null);
	}

	/**
	 * A null value removes the key.
	 */
	public void putString(String key, String value) {
		// apply() updates memory at once and writes to disk in the background, so a get right
		// after a put sees the new value.
		if (value == null) {
			preferences.edit().remove(key).apply();
		} else {
			preferences.edit().putString(key, value).apply();
		}
	}

	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	/**
	 * @return the stored number, or 0 when the key is absent
	 */
	public double getDouble(String key) {
		String value = preferences.getString(key, null);
		if (value == null) {
			return 0;
		}
		// Text that is not a number, such as a word stored with putString, throws
		// NumberFormatException.
		return Double.parseDouble(value);
	}

	public void putDouble(String key, double value) {
		// String.valueOf keeps full precision: 0.1 is stored as "0.1" and parses back to the same
		// double.
		preferences.edit().putString(key, String.valueOf(value)).apply();
	}

	public int getInt(String key) {
		return preferences.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	/**
	 * @return the object parsed from the stored JSON, or null when the key is absent
	 */
	public <T> T getObject(String key, Class<T> classOfT) {
		String json = preferences.getString(key, null);
		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json, classOfT);
	}

	public void putObject(String key, Object object) {
		preferences.edit().putString(key, new Gson().toJson(object)).apply();
	}

}
