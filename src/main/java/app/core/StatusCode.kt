package app.core

/**
 * An Int wrapper whose private constructor allows only three instances, holding 0, 1 and 2.
 */
@JvmInline
value class StatusCode private constructor(val value: Int) {
    companion object {
        val First = StatusCode(0)

        val Second = StatusCode(1)

        val Third = StatusCode(2)
    }
}
