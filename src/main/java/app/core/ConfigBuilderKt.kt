/*
 * Creates a ConfigBuilder, runs the block on it as receiver, and returns the FormHeaders from
 * build().
 */
package app.core

inline fun buildConfig(block: ConfigBuilder.() -> Unit): FormHeaders {
    val builder = ConfigBuilder()
    builder.block()
    return builder.build()
}
