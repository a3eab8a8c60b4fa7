/*
 * Documented marker annotation with binary retention, so it is kept in compiled output but is not
 * visible to reflection.
 */
package app.core

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target()
public annotation class InternalMarker
