/*
 * Turns a streamed body into a lazily decoded sequence of JSON values, using a serializer looked
 * up for a type derived from the given type info.
 */
package app.core

import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.jvm.javaio.toInputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeToSequence

public suspend fun `deserializeSequence`(json: Json, body: ByteReadChannel, typeInfo: TypeInfo): Sequence<Any?> = withContext(Dispatchers.IO) {
    val bodyStream: InputStream = body.toInputStream()

    val elementTypeInfo: TypeInfo = TypeInfoUtil.toTypeInfo(typeInfo)
    val deserializer: KSerializer<*> = SerializerLookup.serializerFor(json.serializersModule, elementTypeInfo)
    // Values are decoded from the stream as the sequence is iterated, not up front.
    json.decodeToSequence(bodyStream, deserializer)
}
