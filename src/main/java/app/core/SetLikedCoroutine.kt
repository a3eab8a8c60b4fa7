/*
 * Passes the negated flag to setLiked, so like = true sends false.
 */
package app.core

internal suspend fun setLikedCoroutine(setLiked: suspend (Boolean) -> Unit, like: Boolean) {
    setLiked.invoke(!like)
}
