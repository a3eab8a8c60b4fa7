/*
 * Picks the JSON writer for a Json instance: PrettyJsonWriter when its config asks for pretty
 * printing, else a plain JsonWriter2.
 */
package app.core

object JsonWriterFactory {

    @JvmStatic
    fun createJsonWriter(sb: JsonStringBuilder, json: Json): JsonWriter2 = when {
        json.config.prettyPrint -> PrettyJsonWriter(sb, json)
        else -> JsonWriter2(sb)
    }
}
