/*
 * Documented runtime annotation allowed wherever TYPE_USE applies, meta-annotated with
 * app.qualifiers NonNull and ApiVisibility, with no elements.
 */
package app.markers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@app.qualifiers.NonNull
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE_USE)
@app.qualifiers.ApiVisibility
public @interface TypeUseMarker  {

}
