/*
 * Runtime-retained annotation for type uses and type parameters; lacking @Documented, it stays out
 * of generated Javadoc.
 */
package app.markers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@app.qualifiers.ApiVisibility
@app.qualifiers.Range
public @interface TypeParamSourceMarker {

}
