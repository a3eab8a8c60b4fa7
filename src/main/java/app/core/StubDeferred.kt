/*
 * An Awaitable whose await always throws NullPointerException instead of returning.
 */
package app.core

class StubDeferred<T : Any> : Awaitable<T> {

    override suspend fun await() {
        throw NullPointerException()
    }
}
