package app.core

internal interface ListeningStream : BaseStream {
    /**
     * A suspend function, so callers must invoke it from a coroutine or another suspend function.
     */
    suspend fun collectItems(n: Int)
}
