/*
 * Shared stateless mapper that casts its input to the model isSubclassErrorHandlingOn type and
 * returns lambda$protection$3.access$17700 of it.
 */
package app.tango.o;

final class TokenMapper implements com.welrorel.protection.functional.access$000
{
    public static final TokenMapper INSTANCE = new TokenMapper();

    public Object Protection( Object value )
    {
        return lambda$protection$3.access$17700( (com.welrorel.protection.model.isSubclassErrorHandlingOn) value );
    }
}
