/*
 * Undocumented field or function annotation that the compiler discards, so it exists only in
 * source.
 */
package app.annotations2

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class SourceFieldMethodAnnotation
