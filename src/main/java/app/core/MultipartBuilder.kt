/*
 * Collects form parts in insertion order in one list; the string and number helpers wrap a key and
 * value in a part, with empty headers by default.
 */
package app.core

/**
 * Collects the parts of a multipart form.
 */
class MultipartBuilder {
    /**
     * The list is public and mutable, so callers can also change it directly.
     */
    val parts: MutableList<FormPart<*>> = mutableListOf()

    fun <T> addPart(part: FormPart<T>) {
        parts.add(part)
    }

    fun addStringPart(key: String, value: String, headers: FormHeaders = FormHeaders.Empty) {
        parts.add(FormPart(name = key, data = value, headers = headers))
    }

    fun addNumberPart(key: String, value: Number, headers: FormHeaders = FormHeaders.Empty) {
        parts.add(FormPart(name = key, data = value, headers = headers))
    }
}
