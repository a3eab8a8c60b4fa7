package app.core

/**
 * Creates a new, empty [CaseInsensitiveMap].
 */
public fun <Value : Any> emptyMap(): MutableMap<String, Value> = CaseInsensitiveMap()
