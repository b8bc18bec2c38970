/*
 * Marker annotation restricted to parameters and methods, kept in class files but not available
 * through runtime reflection.
 */
package annotations.target;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.METHOD})
public @interface ParameterOrMethodMarker {
}
