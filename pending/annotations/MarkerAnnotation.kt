/*
 * Declares a documented marker annotation that is kept in class files but is not visible to
 * reflection.
 */
package annotations

import E5.H_2
import F5.b_2
import F5.d_2

@d_2
@b_2
@MustBeDocumented
@H_2
@Retention(
    AnnotationRetention.BINARY
)
annotation class MarkerAnnotation
