/*
 * Documented source-only field annotation that the compiler leaves out of compiled classes.
 */
package app.annotations2

@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD)
annotation class SourceFieldDocAnnotation
