/*
 * Member-less annotation for type uses and type parameters, readable by reflection at runtime, and
 * carrying the ApiVisibilityMarker, ExperimentalApiMarker and Strict meta-annotations.
 */
package typeannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.ApiVisibilityMarker;
import meta.ExperimentalApiMarker;
import meta.Strict;

@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@ApiVisibilityMarker
@ExperimentalApiMarker
@Strict
public @interface StrictTypeMarker {
}
