/*
 * Suspending adapter that hands a key to bl.buildFtsIndex.
 */
package app.core

internal class FtsIndexBuilder(private val bl: BibleBlImpl) : suspend (String) -> Unit {
    override suspend operator fun invoke(key: String) {
        bl.buildFtsIndex(key)
    }
}
