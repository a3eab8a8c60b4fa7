/*
 * Holds a header value with its parameters, looks up a parameter by name, and renders the value as
 * content followed by "; name=value" pairs.
 */
package app.core

abstract class HeaderValueWithParameters(
    val content: String,
    val parameters: List<HeaderValueParam>
) {
    fun getParameter(name: String): String? {
        parameters.fastForEach {
            // Names match without regard to case and the first match wins, so a duplicate name
            // returns the earliest value.
            if (it.rawName.equals(name, true)) {
                return it.rawValue
            }
        }

        return null
    }

    override fun toString(): String {
        if (parameters.isEmpty()) return content
        // The capacity allows three extra characters per parameter for "; " and "="; if quoting
        // adds more, the builder grows.
        val builder = StringBuilder(content.length + parameters.sumOf { it.rawName.length + it.rawValue.length + 3 })
        builder.append(content)

        parameters.fastForEach {
            builder.append("; ")
            builder.append(it.rawName).append("=")
            val v = it.rawValue
            // For example, content text/html with charset=utf-8 renders as "text/html;
            // charset=utf-8"; only values that need quotes are quoted.
            if (v.needsQuotes()) {
                builder.append(v.quote())
            } else {
                builder.append(v)
            }
        }

        return builder.toString()
    }

    companion object
}
