/*
 * IOException whose getCause() reports the public cause field, which callers assign directly.
 */
package repackaged.org.spongycastle.crypto.io;

import java.io.IOException;

public class CipherIOException
    extends IOException
{
    public Throwable cause;

    public Throwable getCause()
    {
        return cause;
    }
}
