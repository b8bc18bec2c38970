package app.annotations2

/**
 * Documented source-only annotation applicable to classes, functions and constructors, absent from
 * compiled output.
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.CONSTRUCTOR)
annotation class SourceTypeMethodConstructorAnnotation
