/*
 * Documented annotation for methods and constructors, readable by reflection at runtime and
 * meta-annotated with app.qualifiers Executable and Repeatable.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@app.qualifiers.Executable
@app.qualifiers.Repeatable
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface ExecutableMethodMarker {

}
