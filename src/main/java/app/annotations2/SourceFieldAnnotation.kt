/*
 * Documented field annotation that exists only in source and is dropped at compilation.
 */
package app.annotations2

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD)
annotation class SourceFieldAnnotation
