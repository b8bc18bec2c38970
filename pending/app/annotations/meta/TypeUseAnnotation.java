/*
 * Element-free annotation for type uses and type parameters, kept at runtime for reflection,
 * documented, and tagged with app.qualifiers ApiVisibility and Experimental.
 */
package app.annotations.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@app.qualifiers.ApiVisibility
@app.qualifiers.Experimental
public @interface TypeUseAnnotation {

}
