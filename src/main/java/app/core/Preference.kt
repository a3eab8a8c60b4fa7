/*
 * Key with an optional Long value; the Boolean constructor stores true as 1 and false as 0.
 */
package app.core

data class Preference(
    val key: String,
    val value: Long?
) {
    constructor(key: String, value: Boolean) : this(key, if (value) 1L else 0L)
}
