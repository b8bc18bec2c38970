/*
 * Declares a runtime class-level marker. @Inherited makes subclasses of an annotated class report
 * it through reflection.
 */
package app.annotations4;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface InheritedTypeMarker {}
