/*
 * Names each element of a jrj by passing W(), or an empty string when W() is null, and the result
 * of elementNameAt to joinNames, with subclasses defining both.
 */
package app.core

import app.core.bdl
import app.core.jrj

public abstract class NestedNameBuilder : bdl<String>() {
    public final override fun jrj.X(index: Int): String = nestedNameOf(elementNameAt(this, index))

    public fun nestedNameOf(nestedName: String): String = joinNames(W() ?: "", nestedName)

    public abstract fun elementNameAt(descriptor: jrj, index: Int): String

    public abstract fun joinNames(parentName: String, childName: String): String
}
