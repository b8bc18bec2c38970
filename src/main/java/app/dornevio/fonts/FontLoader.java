/*
 * Loads Typefaces from the app's assets and keeps them in a process-wide cache keyed by asset
 * name, so repeat requests reuse the stored instance.
 */
package app.dornevio.fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public abstract class FontLoader {
    private static Hashtable typefaceCache = new Hashtable();

    public static Typeface loadTypeface(String assetName, Context context) {
        Typeface typeface = (Typeface) typefaceCache.get(assetName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetName);
            } catch (Exception e) {
                // A failed load is not cached, so the next call with the same name tries again.
                return null;
            }

            typefaceCache.put(assetName, typeface);
        }

        return typeface;
    }
}
