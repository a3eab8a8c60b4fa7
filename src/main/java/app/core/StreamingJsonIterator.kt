package app.core

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

/**
 * Iterates over consecutive JSON values read by [lexer], decoding each one with [deserializer].
 */
class StreamingJsonIterator<T>(
    private val json: Json,
    private val lexer: JsonLexer,
    deserializer: DeserializationStrategy<T>
) : Iterator<T> {
    private val deserializer = deserializer

    /**
     * Only checks that input remains, so a malformed trailing value fails in next(), not here.
     */
    override fun hasNext(): Boolean = lexer.hasMoreContent()

    override fun next(): T {
        // Each call uses a fresh decoder over the shared lexer, so one whole value is consumed per
        // call and no decoder state carries over.
        return JsonValueDecoder(json, JsonReadMode.OBJ, lexer, deserializer.descriptor, null)
            .decodeValue(deserializer)
    }
}
