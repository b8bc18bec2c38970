/*
 * Documented class annotation with runtime retention, available to reflective lookups on the
 * class.
 */
package app.annotations2

@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class RuntimeTypeDocAnnotation
