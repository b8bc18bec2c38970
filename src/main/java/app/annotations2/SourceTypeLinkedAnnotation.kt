package app.annotations2

/**
 * Documented class annotation with source retention, dropped by the compiler from class files.
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class SourceTypeLinkedAnnotation
