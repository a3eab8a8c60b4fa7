/*
 * Stores each name with a mutable list of its values, and append, appendAll and set all obtain
 * that list through getOrCreate. Subclasses can check values in validateValue and see new names in
 * onNewName. Lists are created only on first write, so a name appears in names() only after
 * something was stored under it.
 */
package app.core

open class MultiValueHeaders(private val caseInsensitive: Boolean, size: Int) : StringValuesBuilder {
    private val headers: MutableMap<String, MutableList<String>> = if (caseInsensitive) caseInsensitiveMap() else LinkedHashMap(size)

    override fun names(): Set<String> = headers.keys

    /**
     * Returns the live stored list, so changes made by the caller show up in this builder.
     */
    override fun getAll(name: String): MutableList<String>? = headers[name]

    override val isEmpty: Boolean
        get() = headers.isEmpty()

    final override val isReadOnly: Boolean
        get() = caseInsensitive

    override val entries: Set<Map.Entry<String, MutableList<String>>>
        get() = headers.entries.toReadOnlySet()

    val map: Map<String, MutableList<String>>
        get() = headers

    // Hook for subclasses to check a value before it is stored.
    open fun validateValue(value: String) {
    }

    // Hook for subclasses, called before a list is created for a new name.
    open fun onNewName(name: String) {
    }

    open fun contains(name: String): Boolean {
        return headers.containsKey(name)
    }

    override fun append(name: String, value: String) {
        validateValue(value)
        getOrCreate(name).add(value)
    }

    override fun appendAll(name: String, values: Iterable<String>) {
        // The list is created before any value is validated, so if a later item is rejected, the
        // name and the items before it remain stored.
        val list = getOrCreate(name)

        for (item in values) {
            validateValue(item)
            list.add(item)
        }
    }

    override fun appendAll(stringValues: StringValues) {
        // Each name of the source is passed with its values to the two-argument appendAll
        // overload, so they are added after any existing values.
        stringValues.forEach(::appendAll)
    }

    open operator fun set(name: String, value: String) {
        // Validation runs before clearing, so a rejected value leaves the old values untouched.
        validateValue(value)
        val list = getOrCreate(name)
        list.clear()
        list.add(value)
    }

    fun getOrCreate(name: String): MutableList<String> {
        val existing = headers[name]
        if (existing != null) {
            return existing
        }

        val list = arrayListOf<String>()
        // The hook runs before the name is inserted, so if it throws, nothing is stored.
        onNewName(name)
        headers[name] = list
        return list
    }

    /**
     * A name stored with an empty list yields null, the same as an absent name.
     */
    open operator fun get(name: String): String? = getAll(name)?.firstOrNull()

    open fun remove(name: String) {
        headers.remove(name)
    }

    override fun clear() {
        headers.clear()
    }

}
