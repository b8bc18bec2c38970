package app.annotations2

import markers.AppLogger

/**
 * Source-only class annotation that appears in generated documentation.
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
@AppLogger
annotation class SourceTypeLinkedAnnotation
