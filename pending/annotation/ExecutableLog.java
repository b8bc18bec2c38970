/*
 * Declares a documented, runtime-retained marker annotation with no members for methods and
 * constructors, carrying the TargetMeta and RepeatableMeta meta-annotations.
 */
package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.RepeatableMeta;
import meta.TargetMeta;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@TargetMeta
@RepeatableMeta
public @interface ExecutableLog {
}
