/*
 * Mapper bound to one factory and one URL at construction; each call casts its input to
 * blockingGetToken and passes all three to lambda$protection$3.access$30800, returning that
 * result.
 */
package app.tango.o;

import java.net.URL;

final class UrlMapper implements com.welrorel.protection.functional.access$000
{
    private final com.welrorel.protection.functional.BuildConfig factory;
    private final URL url;

    public UrlMapper( com.welrorel.protection.functional.BuildConfig factory, URL url )
    {
        this.factory = factory;
        this.url = url;
    }

    @Override
    public Object Protection( Object value )
    {
        return lambda$protection$3.access$30800( factory, url, (com.welrorel.protection.model.blockingGetToken) value );
    }
}
