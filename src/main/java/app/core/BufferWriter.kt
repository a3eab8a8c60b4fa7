package app.core
import kotlinx.io.Buffer

/** Something that writes into a buffer. */
interface BufferWriter {
    /**
     * Implementations put their content into the given buffer.
     */
    fun write(buffer: Buffer)
}
