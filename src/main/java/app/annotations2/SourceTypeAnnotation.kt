package app.annotations2

/**
 * Undocumented class annotation with source retention, so compiled classes do not carry it.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class SourceTypeAnnotation
