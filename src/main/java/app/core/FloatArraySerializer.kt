/*
 * Serializes FloatArray as a collection of float elements, writing and reading each one by index
 * through the composite encoder and decoder with this serializer's descriptor. Decoding appends
 * each float to a FloatArrayBuilder, which may start from an existing array.
 */
package app.core

internal object FloatArraySerializer : SerializerBase<Float, FloatArray, FloatArrayBuilder>(
    BuiltinSerializersHelper.ofElement(FloatSerializer.INSTANCE)
), KSerializer<FloatArray> {
    override fun writeFloats(encoder: CompositeEncoder, content: FloatArray, size: Int) {
        for (i in 0 until size) encoder.encodeFloatElement(this.descriptor, i, content[i])
    }

    override fun FloatArray.collectionSize(): Int = size
    override fun empty(): FloatArray = FloatArray(0)
    override fun readElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: FloatArrayBuilder,
        checkIndex: Boolean
    ) {
        // The checkIndex flag is not used; each decoded float is appended in the order it arrives.
        builder.add(decoder.decodeFloatElement(this.descriptor, index))
    }

    override fun FloatArray.toBuilder(): FloatArrayBuilder = FloatArrayBuilder(this)
}
