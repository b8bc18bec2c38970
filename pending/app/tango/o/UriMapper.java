package app.tango.o;

import java.net.URISyntaxException;
import java.net.URL;

/** Converts a {@link URL} to its URI form. */
final class UriMapper implements com.welrorel.protection.functional.lambda$protection$3
{
    /**
     * Stateless shared mapper; the single instance can be reused.
     */
    public static final UriMapper INSTANCE = new UriMapper();

    public Object Protection( Object object )
    {
        try
        {
            return ( (URL) object ).toURI();
        }
        catch ( URISyntaxException exception )
        {
            // A malformed URL surfaces as the original URISyntaxException, unchecked, rather than
            // wrapped.
            throw UriMapper.<RuntimeException>rethrow( exception );
        }
    }

    // Rethrows a checked exception without wrapping it
    private static <E extends Throwable> RuntimeException rethrow( Throwable thrown ) throws E
    {
        // The unchecked cast lets a checked exception pass without a throws clause.
        throw (E) thrown;
    }
}
