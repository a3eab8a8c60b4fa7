package app.core

/**
 * Runtime-retained annotation that carries any number of name strings.
 */
@Target()
@Retention(AnnotationRetention.RUNTIME)
annotation class NameList(
  vararg val names: String,
)
