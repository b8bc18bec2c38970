/*
 * Runtime-retained, documented marker annotation with no members for type uses and type
 * parameters, tagged with two meta-annotations from the qualifiers package.
 */
package app.annotations3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.ApiVisibilityMarker;
import qualifiers.ExperimentalApiMarker;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ApiVisibilityMarker
@ExperimentalApiMarker
public @interface ApiVersion {
}
