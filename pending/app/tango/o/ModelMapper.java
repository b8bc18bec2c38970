/*
 * Shared stateless mapper that casts its input to ProtectionException and returns
 * lambda$protection$3.access$13900 applied to it.
 */
package app.tango.o;

final class ModelMapper implements com.welrorel.protection.functional.access$000
{
    public static final ModelMapper INSTANCE = new ModelMapper();

    public Object Protection( Object value )
    {
        return lambda$protection$3.access$13900( (com.welrorel.protection.model.ProtectionException) value );
    }
}
