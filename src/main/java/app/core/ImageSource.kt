/*
 * An image comes from either a network URL or a local resource id.
 */
package app.core

sealed interface ImageSource {
    data class Network(val url: String) : ImageSource
    data class Local(val resId: Int) : ImageSource
}
