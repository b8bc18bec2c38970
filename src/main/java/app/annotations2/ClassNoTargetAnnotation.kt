/*
 * Documented annotation with an empty target list, so it can't be applied directly to any
 * declaration.
 */
package app.annotations2

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target()
annotation class ClassNoTargetAnnotation
