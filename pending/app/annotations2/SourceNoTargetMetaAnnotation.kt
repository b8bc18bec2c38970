package app.annotations2

import markers.AppLogger

/**
 * With an empty target list, no declaration can carry this annotation.
 */
@Retention(AnnotationRetention.SOURCE)
@Target()
@AppLogger
annotation class SourceNoTargetMetaAnnotation
