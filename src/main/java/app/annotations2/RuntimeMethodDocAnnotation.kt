/*
 * Documented function annotation retained at runtime, so reflection can read it.
 */
package app.annotations2

@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class RuntimeMethodDocAnnotation
