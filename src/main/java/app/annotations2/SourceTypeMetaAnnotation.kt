package app.annotations2

/**
 * Undocumented source-only class annotation that never reaches compiled output or reflection.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class SourceTypeMetaAnnotation
