/*
 * Creates one shared typeface loader and one font resolver when the class initializes, and returns
 * those same two instances on every call.
 */
package app.font;

public abstract class FontDefaults {
    private static final TypefaceLoader typefaceLoader = new TypefaceLoader();

    private static final FontResolver resolver = new FontResolver();

    public static final TypefaceLoader getTypefaceLoader() {
        return typefaceLoader;
    }

    public static final FontResolver getResolver() {
        return resolver;
    }
}
