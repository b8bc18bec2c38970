/*
 * Returns a new default font loader on each call; nothing is cached.
 */
package app.font;

public abstract class FontFactory {
    public static final FontLoader createPlatformFontLoader() {
        return new DefaultFontLoader();
    }
}
