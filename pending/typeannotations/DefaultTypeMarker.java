/*
 * Member-less annotation for type uses and type parameters, kept at runtime so reflection can read
 * it, and carrying the ApiVisibilityMarker, Experimental and NonNullMeta meta-annotations.
 */
package typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.ApiVisibilityMarker;
import meta.Experimental;
import meta.NonNullMeta;

@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@ApiVisibilityMarker
@Experimental
@NonNullMeta
public @interface DefaultTypeMarker {
}
