/*
 * Marker annotation retained in class files only, not visible to runtime reflection.
 */
package annotations.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RestrictedApiMarker {
}
