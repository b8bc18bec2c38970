/*
 * Plain marker annotation with no members, for type uses and type parameters, included in
 * generated API docs.
 */
package app.annotations3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME) // Available at runtime
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface ApiMarker {}
