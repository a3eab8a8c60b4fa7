/*
 * Forwards an id and an error to bl.logIndexFailure, returning nothing.
 */
package app.core

internal class IndexFailureLogger(private val bl: BibleBlImpl) : Function2<String, Throwable, Unit> {
    override operator fun invoke(id: String, error: Throwable) {
        bl.logIndexFailure(id, error)
    }
}
