/*
 * Declares a source-only annotation whose empty @Target allows it on no declaration or type use.
 */
package app.annotations4;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({})
public @interface SourceOnlyMarkerB {}
