package app.core

/** What a reader page tells the reader about its content: a retry tapped after a failed load of [articleId]. */
interface ContentLoadListener {
    fun onRetry(articleId: String?) {}
}
