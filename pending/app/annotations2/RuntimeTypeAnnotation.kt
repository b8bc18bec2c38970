package app.annotations2

import markers.AppLogger

/**
 * Readable through reflection on classes and included in generated docs.
 */
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
@AppLogger
annotation class RuntimeTypeAnnotation
