package app

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/** Runs [first] and [second] at the same time and gives both results; a failure of either fails both. */
suspend fun <A, B> runParallel(first: suspend () -> A, second: suspend () -> B): Pair<A, B> = coroutineScope {
    val a = async { first() }
    val b = async { second() }
    a.await() to b.await()
}
