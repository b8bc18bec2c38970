/*
 * Documented function annotation seen only in source; compiled output omits it.
 */
package app.annotations2

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class SourceMethodAnnotation
