/*
 * Shared stateless mapper that casts its input to setPersistentDrawingCache and returns
 * setTranslationZ.protection applied to it.
 */
package app.tango.o;

final class TranslationMapper implements com.welrorel.protection.functional.lambda$protection$3
{
    public static final TranslationMapper INSTANCE = new TranslationMapper();

    public Object Protection( Object value )
    {
        return setTranslationZ.protection( (setPersistentDrawingCache) value );
    }
}
