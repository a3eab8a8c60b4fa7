/*
 * Builds a JsonObject from entries that alternate between a key and its value. The key is taken
 * from a ModeValue's label, and the next element is stored under it in the current map.
 */
package app.core

private class JsonTreeMapWriter(json: Json, nodeConsumer: (Envelope) -> Unit) :
    AbstractJsonTreeWriter(json, nodeConsumer) {
    private lateinit var tag: String
    /**
     * Flips on every putElement call, so entries must arrive strictly in key-then-value order.
     */
    private var expectingTag = true

    override fun createElement(): Envelope {
        return JsonObject(currentMap())
    }

    // Entries arrive in pairs: a primitive key first, then the value stored under it.
    override fun putElement(key: String, element: Envelope) = if (expectingTag) {
        // An object or array in key position throws.
        when (element) {
            is ModeValue -> {
                tag = element.label
                expectingTag = false
            }

            is JsonObject -> throw unexpectedJsonElement(JsonObjectSerializer.descriptor)
            is JsonArray -> throw unexpectedJsonElement(JsonArraySerializer.descriptor)
        }
    } else {
        // The passed key is ignored and the saved label is used, so a repeated label overwrites
        // the earlier value.
        currentMap()[tag] = element
        expectingTag = true
    }
}
