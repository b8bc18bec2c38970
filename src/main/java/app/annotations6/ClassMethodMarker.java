/*
 * Method annotation kept in class files but not readable through reflection.
 */
package app.annotations6;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ClassMethodMarker {

}
