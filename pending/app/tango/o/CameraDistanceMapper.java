/*
 * Stateless mapper, shared through INSTANCE, that casts its input to setPersistentDrawingCache and
 * returns setCameraDistance.Protection of it.
 */
package app.tango.o;

final class CameraDistanceMapper implements com.welrorel.protection.functional.lambda$protection$3
{
    public static final CameraDistanceMapper INSTANCE = new CameraDistanceMapper();

    public Object Protection( Object value )
    {
        return setCameraDistance.Protection( (setPersistentDrawingCache) value );
    }
}
