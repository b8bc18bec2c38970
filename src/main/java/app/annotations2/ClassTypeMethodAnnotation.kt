/*
 * Documented annotation for classes and functions, stored in compiled output but not readable by
 * reflection.
 */
package app.annotations2

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
annotation class ClassTypeMethodAnnotation
