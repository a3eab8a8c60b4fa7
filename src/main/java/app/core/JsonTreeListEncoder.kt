package app.core

// Collects the encoded elements into a JsonArray tree

class JsonTreeListEncoder(json: Json, nodeConsumer: (JsonElement) -> Unit) :
    AbstractJsonTreeEncoder(json, nodeConsumer) {

    val nodes = arrayListOf<JsonElement>()

    // use index as a "property name"
    override fun elementName(descriptor: SerialDescriptor, index: Int) = index.toString()

    override fun getCurrent(): JsonElement {
        // Wraps the live list, so the array reflects every element added so far.
        return JsonArray(nodes)
    }

    override fun putElement(key: String, element: JsonElement) {
        // The key is the index produced by elementName, so each element is inserted at its own
        // position; out-of-order indexes would throw.
        nodes.add(key.toInt(), element)
    }
}
