/*
 * Marker annotation allowed only on methods and types, recorded in class files but not readable by
 * reflection at runtime.
 */
package annotations.marker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface TypeOrMethodMarker {}
