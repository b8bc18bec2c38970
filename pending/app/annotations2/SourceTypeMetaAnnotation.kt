package app.annotations2

import markers.AppLogger

/**
 * Source-only class annotation, absent from compiled output and reflection.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
@AppLogger
annotation class SourceTypeMetaAnnotation
