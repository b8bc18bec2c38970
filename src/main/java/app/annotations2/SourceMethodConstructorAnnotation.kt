/*
 * Undocumented source-only annotation for functions and constructors, absent from compiled output.
 */
package app.annotations2

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CONSTRUCTOR)
annotation class SourceMethodConstructorAnnotation
