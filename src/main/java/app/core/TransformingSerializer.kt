/*
 * Wraps another serializer so JSON can be reshaped between the stored form and the form
 * tSerializer expects. Decoding reads a whole JSON element, runs transformDecoded on it, then
 * decodes the result with tSerializer; encoding goes the other way through transformEncoded. Both
 * entry points are final, so subclasses only change the two transforms.
 */
package app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonElement

public abstract class TransformingSerializer<T : Any>(
   private val tSerializer: KSerializer<T>,
) : KSerializer<T> {
   /**
    * Transforms the JSON element before it is decoded.
    */
   protected abstract fun transformDecoded(element: JsonElement): JsonElement

   /**
    * Transforms the JSON output before it is written.
    * By default, returns the element unchanged.
    */
   protected open fun transformEncoded(element: JsonElement): JsonElement = element

   final override fun deserialize(decoder: Decoder): T {
      val json = decoder.sourceOf()
      val element = json.decodeJsonElement()
      val transformedElement = transformDecoded(element)
      return json.json.decodeFromJsonElement(tSerializer, transformedElement)
   }

   /**
    * Reports the wrapped serializer's descriptor unchanged.
    */
   override val descriptor: SerialDescriptor
      get() = tSerializer.descriptor

   final override fun serialize(encoder: Encoder, value: T) {
      val json = encoder.targetOf()
      val element = json.json.encodeToJsonElement(tSerializer, value)
      json.encodeJsonElement(transformEncoded(element))
   }
}
