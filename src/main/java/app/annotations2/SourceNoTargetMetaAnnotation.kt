package app.annotations2

/**
 * Undocumented source-only annotation with no targets, so it can't annotate any declaration
 * directly.
 */
@Retention(AnnotationRetention.SOURCE)
@Target()
annotation class SourceNoTargetMetaAnnotation
