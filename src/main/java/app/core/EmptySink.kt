package app.core

import okio.Buffer
import okio.Sink
import okio.Timeout

// Sink that discards everything written to it.
private class EmptySink : Sink {
    override fun write(source: Buffer, byteCount: Long) {
        // Consumes the bytes so the source buffer does not keep growing.
        source.skip(byteCount)
    }

    override fun flush() = Unit

    override fun timeout(): Timeout = Timeout.NONE

    override fun close() = Unit
}
