/*
 * Navigation argument type that writes Booleans to a Bundle and parses them from route strings;
 * null is not allowed.
 */
package app.core

import android.os.Bundle
import androidx.navigation.NavType

/**
 * NavType that represents a primitive boolean type.
 */
class BooleanNavType : NavType<Boolean>(isNullableAllowed = false) {
    override val name: String
        get() = "boolean"

    override fun put(bundle: Bundle, key: String, value: Boolean) {
        bundle.asWriter().writeBoolean(key, value)
    }

    override fun get(bundle: Bundle, key: String): Boolean? = bundle.asBundle().run {
        // A missing key and a stored null both read back as null rather than false.
        if (!hasKey(key) || hasNullValue(key)) null else requireBoolean(key)
    }

    /**
     * Matching is exact and case-sensitive: "True" or "1" throw IllegalArgumentException.
     */
    override fun parseValue(value: String): Boolean = when (value) {
        "true" -> true
        "false" -> false
        else -> throw IllegalArgumentException(
            "A boolean NavType only accepts \"true\" or \"false\" values."
        )
    }

}
