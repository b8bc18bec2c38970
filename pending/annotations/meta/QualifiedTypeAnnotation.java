/*
 * Annotation for any use of a type and for type parameter declarations; it has no members and
 * keeps the default class-file retention.
 */
package annotations.meta;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import qualifiers.ApiVisibilityMarker;
import qualifiers.Experimental;
import qualifiers.NonNullMeta;

@Target({ ElementType.TYPE_USE, ElementType.TYPE_PARAMETER })
@ApiVisibilityMarker
@NonNullMeta @Experimental
public @interface QualifiedTypeAnnotation {
}
