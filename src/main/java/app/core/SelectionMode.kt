package app.core

import kotlin.jvm.JvmInline

@JvmInline
value class SelectionMode private constructor(val value: Int) {
    companion object {
        val First = SelectionMode(0)
        val Second = SelectionMode(1)
        val Third = SelectionMode(2)
    }
}
