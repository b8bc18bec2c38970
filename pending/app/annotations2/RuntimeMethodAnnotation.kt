/*
 * Function annotation that reflection can read at runtime, carrying the MethodAnnotationMarker and
 * AppLogger meta-annotations.
 */
package app.annotations2

import markers.AppLogger
import markers.MethodAnnotationMarker

@MethodAnnotationMarker
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
@AppLogger
annotation class RuntimeMethodAnnotation
