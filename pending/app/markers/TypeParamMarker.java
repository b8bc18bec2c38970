/*
 * Documented, runtime-retained annotation for type uses and type parameters, with app.qualifiers
 * Range, UnstableApi, ApiVisibility and Experimental as meta-annotations.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@app.qualifiers.Range
@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@app.qualifiers.UnstableApi
@app.qualifiers.ApiVisibility
@app.qualifiers.Experimental
public @interface TypeParamMarker {

}
