/*
 * Documented, runtime-retained annotation without elements, allowed on type uses and type
 * parameters, and meta-annotated with app.qualifiers Nullable, ApiVisibility and Experimental.
 */
package app.annotations.meta;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@app.qualifiers.Nullable
@Retention(RetentionPolicy.RUNTIME)
@app.qualifiers.ApiVisibility
@app.qualifiers.Experimental
public @interface MethodTypeAnnotation {

}
