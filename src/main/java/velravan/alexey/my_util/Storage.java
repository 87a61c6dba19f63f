package velravan.alexey.my_util;

import android.content.Context;
import android.content.SharedPreferences;

public class  Storage {
	public final static String LEVEL = "level";
	public final static String SETTINGS_NAME="settings";
	public final static String VOLUME = "volume";
	public final static String VIBRO = "vibro";
	public final static String LOGIN="login";
	public final static String FEEDBACK="feedback";
	
	public static void setBoolean(String value,Context context,boolean b) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, 0);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(value, b);
		editor.commit();
	}
	
	public static void setInt(String value,Context context,int a) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, 0);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putInt(value, a);
		editor.commit();      
	}
	
	public static void setString(String value,Context context,String a) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, 0);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putString(value, a);
		editor.commit();      
	}
	
	public static Boolean getBoolean(String value,Context context) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, 0);
		if (!mSettings.contains(value))
	     {
			return false;
		}
	        else return mSettings.getBoolean(value, false);      
	}
	public static int getInt(String value,Context context) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, 0);
		if (!mSettings.contains(value))
	     {
			return 0;
		}
	        else return mSettings.getInt(value, 0);             
	}
	
	public static Integer getInteger(String value,Context context) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, 0);
		if (!mSettings.contains(value))
	     {
			return null;
		}
	        else return mSettings.getInt(value, 0);             
	}
	
	public static String getString(String value,Context context) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, 0);
		if (!mSettings.contains(value))
	     {
			return null;
		}
	        else return mSettings.getString(value, null);             
	}
	
	public static float getFloat(String value,Context context) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, 0);
		if (!mSettings.contains(value))
	     {
			return 0;
		}
	        else return mSettings.getFloat(value, 0);             
	}
	
	public static void setFloat(String value,Context context,float a) {
		SharedPreferences mSettings = context.getSharedPreferences(SETTINGS_NAME, 0);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putFloat(value, a);
		editor.commit();      
	}
	
}
