/*
 * Caches typefaces loaded from app assets, keyed by path, in one static Hashtable shared by all
 * callers. A failed load returns null and is not cached, so the next call for that path tries
 * again.
 */
package com.dortevia.dortevia;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Font cache
 * 
 */
public abstract class FontCache {

	/**
	 * The stored values
	 */
	private static Hashtable<String, Typeface> typefaceCache = new Hashtable<String, Typeface>();

	public static Typeface getTypeface(String path, Context context) {

		Typeface typeface = typefaceCache.get(path);

		if (typeface == null) {

			try {
				typeface = Typeface.createFromAsset(context.getAssets(), path);
			} catch (Exception e) {

				return null;
			}

			typefaceCache.put(path, typeface);
		}

		return typeface;
	}

}
