/*
 * Documented runtime annotation without elements for type uses and type parameters, carrying the
 * app.qualifiers ApiVisibility, UnstableApi and Strict meta-annotations.
 */
package app.annotations.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@app.qualifiers.ApiVisibility
@app.qualifiers.UnstableApi
@app.qualifiers.Strict
public @interface TypeUseParamAnnotation {

}
