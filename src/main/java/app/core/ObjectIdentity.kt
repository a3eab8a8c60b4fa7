package app.core

/**
 * Builds an identity label for an object: its class name (or [name], when given)
 * followed by `@` and its identity hash code as at least seven hex digits.
 */
object ObjectIdentity {
    fun identityLabel(obj: Any, name: String?): String {
        val resolvedName = name ?: (
            if (obj.javaClass.isAnonymousClass) obj.javaClass.name
            else obj.javaClass.simpleName
            )
        // Zero-pads to seven hex digits, so 0x1a2b prints as 0001a2b; longer hashes print in full.
        val hash = "%07x".format(System.identityHashCode(obj))
        return "$resolvedName@$hash"
    }
}
