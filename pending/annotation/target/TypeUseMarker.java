/*
 * Annotation usable on type uses and type parameters, with no elements to set.
 */
package annotation.target;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import meta.ApiVisibilityMarker;
import meta.NonNullMeta;

@ApiVisibilityMarker
@NonNullMeta
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeUseMarker {
    // no method
}
