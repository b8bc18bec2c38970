package app.annotations2

import markers.AppLogger

/**
 * With no targets and source retention, it cannot be applied anywhere.
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target()
@AppLogger
annotation class SourceNoTargetLinkedAnnotation
