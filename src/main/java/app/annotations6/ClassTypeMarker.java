/*
 * Type annotation stored in the class file yet invisible to runtime reflection.
 */
package app.annotations6;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ClassTypeMarker {

}
