/*
 * Documented function annotation stored in compiled output but hidden from runtime reflection.
 */
package app.annotations2

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class ClassMethodAnnotation
