/*
 * Runtime-retained, documented marker annotation with no members, applicable to type uses and type
 * parameters and tagged with three meta-annotations from the qualifiers package.
 */
package app.annotations3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.ApiVisibilityMarker;
import qualifiers.NonNullMeta;
import qualifiers.Experimental;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ApiVisibilityMarker
@NonNullMeta
@Experimental
public @interface ApiStability {
}
