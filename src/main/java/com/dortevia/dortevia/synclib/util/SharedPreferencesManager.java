/*
 * Stores sync settings as strings and booleans in one named preference file, wrapping each access
 * in a new SharedDataPreferences for that file. One overload packs a provider id, a format and a
 * flag into a single string joined by PATTERN.
 */
package com.dortevia.dortevia.synclib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortevia.dortevia.synclib.providers.SharedDataPreferences;

public class SharedPreferencesManager{
	
	public static final String PATTERN = ";;";
	
	public static final String PATTERN_SUB = ",,";

	/* A private Constructor prevents any other 
     * class from instantiating.
     */
     
	private SharedPreferencesManager(){}
    
	private static final String APP_SETTINGS = "SYNC_APP_SETTINGS";
	
	private static SharedPreferences getSharedPreferences(
			Context ctx) {
		return ctx.getSharedPreferences(APP_SETTINGS,
				Context.MODE_PRIVATE);
	}
	
	/**
	 * A new wrapper is built on every call, and every one points at the same file name.
	 */
	private static SharedDataPreferences getDataPreferences(Context ctx){
		return new SharedDataPreferences(APP_SETTINGS, ctx);
	}
	
	public static void setStringInfo(Context context, String pref, String value)
	{
		getDataPreferences(context).setString(pref, value);
	}
	
	
	/**
	 * Example: providerId "p1", format "zip" and false are stored as "p1;;zip;;false", so a part
	 * that itself contains ";;" cannot be told apart from the separators.
	 */
	public static void setStringInfo(Context context, String pref, String providerId, String format, boolean entitlementIssue)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(providerId);
		sb.append(PATTERN);
		sb.append(format);
		sb.append(PATTERN);
		sb.append(String.valueOf(entitlementIssue));
		
		getDataPreferences(context).setString(pref, sb.toString());
	}
	
	public static String getStringInfo(Context ctx, String key,
			String defaultValue) {
		return getDataPreferences(ctx).getString(key, defaultValue);
	}
	
	public static void setBooleanInfo(Context context, String pref, boolean value)
	{
		getDataPreferences(context).setBoolean(pref, value);
	}
	
	
	/**
	 * A missing key reads as false.
	 */
	public static boolean getBooleanInfo(Context ctx, String key) {
		return getDataPreferences(ctx).getBoolean(key, false);
	}
}
