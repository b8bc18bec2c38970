package app.annotations2

/**
 * Documented source-only annotation whose empty target list allows no direct use on declarations.
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target()
annotation class SourceNoTargetAnnotation
