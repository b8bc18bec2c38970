/*
 * Runtime-visible, documented annotation without elements for methods and constructors,
 * meta-annotated with app.qualifiers Target and Repeatable.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@app.qualifiers.Target
@app.qualifiers.Repeatable
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodInfoMarker {
}
