/*
 * Method annotation that exists only in source. Its nested NoTargetMarker has an empty target
 * list, so it cannot be placed on any declaration and serves only as a member type inside
 * annotation declarations.
 */
package annotations.source;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD})
public @interface SourceRetainedMethodMarker {

    @Retention(RetentionPolicy.SOURCE)
    @Target({})
    public @interface NoTargetMarker {
    }
}
