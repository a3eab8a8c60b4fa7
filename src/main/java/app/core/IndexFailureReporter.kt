/*
 * Passes a key and its failure cause to bl.logIndexFailure, the same call IndexFailureLogger
 * makes.
 */
package app.core

internal class IndexFailureReporter(private val bl: BibleBlImpl) : Function2<String, Throwable, Unit> {
    override operator fun invoke(
        key: String,
        cause: Throwable,
    ) {
        bl.logIndexFailure(key, cause)
    }
}
