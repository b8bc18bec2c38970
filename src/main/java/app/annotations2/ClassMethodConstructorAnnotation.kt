/*
 * Documented annotation for functions and constructors, kept in compiled output but not visible to
 * reflection.
 */
package app.annotations2

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CONSTRUCTOR)
annotation class ClassMethodConstructorAnnotation
