/*
 * Represents a keyboard action as a plain Int code. The companion exposes each known code as an
 * Int passed through the identity function wrap, and describe maps a code back to its name by
 * equality checks in sameValue. toString on an instance goes through describe, so any code outside
 * -1..7 prints as "Invalid".
 */
package app.core

/**
 * Keyboard (IME) action, stored as an [Int] code.
 */
@JvmInline
value class ImeAction(val value: Int) {
    companion object Companion {
        val none: Int get() = ImeAction.Companion.wrap(0)

        val default: Int
            get() = ImeAction.Companion.wrap(1)

        val go: Int
            get() = ImeAction.Companion.wrap(2)

        val search: Int
            get() = ImeAction.Companion.wrap(3)

        val send: Int
            get() = ImeAction.Companion.wrap(4)

        val previous: Int
            get() = ImeAction.Companion.wrap(5)

        val next: Int
            get() = ImeAction.Companion.wrap(6)

        val done: Int
            get() = ImeAction.Companion.wrap(7)

        val unspecified: Int
            get() = ImeAction.Companion.wrap(-1)

        /**
         * Checks unspecified (-1) first, then 0 through 7 in order. For example, describe(3)
         * returns "Search", while describe(8) matches nothing and returns "Invalid".
         */
        fun describe(value: Int): String {
            return when {
                this.sameValue(
                    value,
                    ImeAction.Companion.unspecified
                ) -> "Unspecified"

                this.sameValue(value, ImeAction.Companion.none) -> "None"
                this.sameValue(value, ImeAction.Companion.default) -> "Default"
                this.sameValue(value, ImeAction.Companion.go) -> "Go"
                this.sameValue(value, ImeAction.Companion.search) -> "Search"
                this.sameValue(value, ImeAction.Companion.send) -> "Send"
                this.sameValue(value, ImeAction.Companion.previous) -> "Previous"
                this.sameValue(value, ImeAction.Companion.next) -> "Next"
                this.sameValue(value, ImeAction.Companion.done) -> "Done"
                else -> "Invalid"
            }
        }

        /**
         * Returns its argument unchanged, so every constant equals its literal code; go, for
         * example, is 2.
         */
        fun wrap(value: Int): Int = value

        fun sameValue(value: Int, other: Int): Boolean {
            return value == other
        }
    }

    override fun toString(): String {
        return Companion.describe(value)
    }
}
