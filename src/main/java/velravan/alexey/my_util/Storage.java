/*
 * Reads and writes single values in one private SharedPreferences file named by SETTINGS_NAME, so
 * every caller shares the same store. Each setter opens the file, puts one value and commits it
 * before returning. Each getter first checks contains(key) and returns a fixed fallback when the
 * key is absent. The other string constants are key names for callers.
 */
package velravan.alexey.my_util;

import android.content.Context;
import android.content.SharedPreferences;

public class  Storage {
	public final static String LEVEL = "level";
	/**
	 * Changing this name points every method at a different preferences file, so values saved
	 * under the old name would read as absent.
	 */
	public final static String SETTINGS_NAME="settings";
	public final static String VOLUME = "volume";
	public final static String VIBRO = "vibro";
	public final static String LOGIN="login";
	public final static String FEEDBACK="feedback";
	
	public static void setBoolean(String key,Context context,boolean value) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(key, value);
		// commit() writes on the calling thread and returns only after the write is done, unlike
		// apply().
		editor.commit();
	}
	
	public static void setInt(String key,Context context,int value) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(key, value);
		editor.commit();      
	}
	
	public static void setString(String key,Context context,String value) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(key, value);
		editor.commit();      
	}
	
	/**
	 * Returns false both for a stored false and for a missing key, so a caller can't tell the two
	 * apart.
	 */
	public static Boolean getBoolean(String key,Context context) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		if (!mSettings.contains(key))
	     {
			return false;
		}
	        else return mSettings.getBoolean(key, false);      
	}
	/**
	 * Returns 0 for a missing key; use getInteger when a stored 0 must differ from no value.
	 */
	public static int getInt(String key,Context context) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		if (!mSettings.contains(key))
	     {
			return 0;
		}
	        else return mSettings.getInt(key, 0);             
	}
	
	/**
	 * Returns null when the key was never stored, so callers that unbox the result must check for
	 * null first.
	 */
	public static Integer getInteger(String key,Context context) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		if (!mSettings.contains(key))
	     {
			return null;
		}
	        else return mSettings.getInt(key, 0);             
	}
	
	public static String getString(String key,Context context) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		if (!mSettings.contains(key))
	     {
			return null;
		}
	        else return mSettings.getString(key, null);             
	}
	
	/**
	 * Returns 0 for a missing key, the same as for a stored 0.
	 */
	public static float getFloat(String key,Context context) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		if (!mSettings.contains(key))
	     {
			return 0;
		}
	        else return mSettings.getFloat(key, 0);             
	}
	
	public static void setFloat(String key,Context context,float value) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putFloat(key, value);
		editor.commit();      
	}
	
}
