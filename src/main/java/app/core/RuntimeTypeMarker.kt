package app.core

/** Marker annotation for classes, retained at runtime. */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class RuntimeTypeMarker
