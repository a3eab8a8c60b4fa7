package app.core

/** Marker annotation for classes and type uses, kept at runtime. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE)
annotation class RuntimeTypeMarker2
