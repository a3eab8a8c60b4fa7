/*
 * Declares a class-level annotation kept at runtime, so it can be read through reflection.
 */
package app.core

@Retention(value = AnnotationRetention.RUNTIME)
@Target(allowedTargets = [AnnotationTarget.CLASS])
@MustBeDocumented
annotation class TypeMarker
