package app.annotations2

import markers.AppLogger

/**
 * Dropped after compilation; only source tools see it on classes.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
@AppLogger
annotation class SourceTypeAnnotation
