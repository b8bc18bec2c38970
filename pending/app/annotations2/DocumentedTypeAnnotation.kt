/*
 * Documented class annotation, kept in compiled output but hidden from reflection, carrying two
 * marker annotations.
 */
package app.annotations2

import markers.AppLogger
import markers.TypeAnnotationMarker

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
@AppLogger
@TypeAnnotationMarker
annotation class DocumentedTypeAnnotation
