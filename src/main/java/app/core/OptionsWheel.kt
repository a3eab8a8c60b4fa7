// A one-column option wheel for the bottom pickers, over the platform's NumberPicker.
package app.core

import android.content.Context
import android.view.View
import android.widget.NumberPicker

class OptionsWheel(context: Context) {
    private val wheel = NumberPicker(context)

    fun init() {
        wheel.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
    }

    fun setItems(items: Array<out Any?>, current: Int) {
        val labels = items.map { it.toString() }.ifEmpty { listOf("") }.toTypedArray()
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = labels.size - 1
        wheel.displayedValues = labels
        wheel.value = current.coerceIn(0, labels.size - 1)
    }

    fun setOnChangeListener(listener: (Int) -> Unit) = wheel.setOnValueChangedListener { _, _, index -> listener(index) }

    fun getView(): View = wheel

    fun getCurrentIndex(): Int = wheel.value

    fun initView() = init()

    fun getWheelView(): NumberPicker = wheel

    fun setOnItemSelectedListener(listener: (View, Int) -> Unit) = wheel.setOnValueChangedListener { v, _, index -> listener(v, index) }
}

/** The read-together start screen's date wheel is this wheel. */
typealias WheelPicker = OptionsWheel

/** Names a view for UI automation (its content description). */
fun View.setAppiumTag(tag: String) {
    contentDescription = tag
}
