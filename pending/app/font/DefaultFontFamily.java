/*
 * A built-in font family that passes null to its parent and always prints itself as
 * "FontFamily.Default".
 */
package app.font;

/**
 * The default font family.
 */
public final class DefaultFontFamily extends BuiltInFontFamily {

    public DefaultFontFamily() {
        super(null);
    }

    @Override
    public String toString() {
        return "FontFamily.Default";
    }
}
