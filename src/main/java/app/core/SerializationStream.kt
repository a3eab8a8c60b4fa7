package app.core

import java.io.InputStream
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

/** Decodes values from [stream] with [deserializer] using this [Json] instance. */
fun <T> Json.decodeFromStream(
    stream: InputStream,
    deserializer: DeserializationStrategy<T>,
    format: StreamFormat = StreamFormat.AUTO_DETECT
) = decode(this, InputStreamSerialReader(stream), deserializer, format)
