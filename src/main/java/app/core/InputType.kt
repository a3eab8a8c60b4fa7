/*
 * Wraps an Int code in an inline value class that has two named constants, TOUCH as 1 and KEYBOARD
 * as 2, with a toString that names them.
 */
package app.core

/**
 * 输入设备类型。
 */
@kotlin.jvm.JvmInline
value class InputType private constructor(private val value: Int) {

    override fun toString(): String {
        // Matching compares the wrapped codes, so only 1 and 2 get names, and any other code
        // prints as Error.
        return when (this) {
            TOUCH -> "Touch"
            KEYBOARD -> "Keyboard"
            else -> "Error"
        }
    }

    companion object {

        /** 触控输入。 */
        val TOUCH: InputType = InputType(1)

        /** 键盘输入。 */
        val KEYBOARD: InputType = InputType(2)
    }
}
