/*
 * Published internal interface exposing a FormHeaders value as its source.
 */
package app.core

@PublishedApi
internal interface StateSource {
    val source: FormHeaders
}
