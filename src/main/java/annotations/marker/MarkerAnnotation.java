/*
 * Marker annotation with class-file retention, so reflection cannot see it at runtime.
 */
package annotations.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MarkerAnnotation {}
