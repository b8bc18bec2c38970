/*
 * Declares a marker annotation kept at runtime for methods and constructors, carrying two
 * meta-annotations from the qualifiers package.
 */
package app.annotations4;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import qualifiers.RepeatableMeta;
import qualifiers.TargetMeta;

@RepeatableMeta
@TargetMeta
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface MethodMarker {}
