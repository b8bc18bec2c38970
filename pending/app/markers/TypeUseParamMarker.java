/*
 * Documented runtime annotation without elements for type uses and type parameters, meta-annotated
 * with app.qualifiers NonNull and ApiVisibility.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@app.qualifiers.NonNull
@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@app.qualifiers.ApiVisibility
public @interface TypeUseParamMarker {

}
