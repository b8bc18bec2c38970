/*
 * Marker annotation with no members for type uses and type parameters, carrying
 * ApiVisibilityMarker and NonNullMeta; with no retention set, class-file retention applies.
 */
package type.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import qualifiers.ApiVisibilityMarker;
import qualifiers.NonNullMeta;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@ApiVisibilityMarker
@NonNullMeta
public @interface TypeUseDefault {
}
