/*
 * Documented field annotation stored in compiled output but not visible through reflection.
 */
package app.annotations2

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FIELD)
annotation class ClassFieldAnnotation
