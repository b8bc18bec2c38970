package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a member that is public only for the framework (a provider callback), not for app code.
 */
@Retention(RetentionPolicy.CLASS)
public @interface InternalApi {
}
