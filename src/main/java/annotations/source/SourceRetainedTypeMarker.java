/*
 * Marker for class, interface, enum or annotation declarations that exists only in source and is
 * dropped at compile time.
 */
package annotations.source;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE})
public @interface SourceRetainedTypeMarker {
}
