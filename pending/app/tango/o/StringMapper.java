/*
 * Shared stateless mapper that casts its input to String and returns
 * lambda$protection$3.access$18300 of it.
 */
package app.tango.o;

final class StringMapper implements com.welrorel.protection.functional.access$000
{
    public static final StringMapper INSTANCE = new StringMapper();

    public Object Protection( Object value )
    {
        return lambda$protection$3.access$18300( (String) value );
    }
}
