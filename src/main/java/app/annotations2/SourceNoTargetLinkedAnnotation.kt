package app.annotations2

/**
 * Documented annotation with source retention and an empty target list, so it can't be placed
 * directly.
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target()
annotation class SourceNoTargetLinkedAnnotation
