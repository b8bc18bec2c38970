/*
 * Marker annotation with no members for type uses and type parameters. It is kept at runtime,
 * listed in generated docs and carries ApiVisibilityMarker and Experimental.
 */
package type.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.ApiVisibilityMarker;
import qualifiers.Experimental;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@ApiVisibilityMarker
@Experimental
public @interface NonNullTypeUse {
}
