/*
 * Shared stateless mapper that casts its input to the model lambda$protection$4 type and returns
 * setRight.Protection of it.
 */
package app.tango.o;

final class RightMapper implements com.welrorel.protection.functional.access$000
{
    public static final RightMapper INSTANCE = new RightMapper();

    @Override
    public Object Protection( Object value )
    {
        return setRight.Protection( (com.welrorel.protection.model.lambda$protection$4) value );
    }
}
