package app.core

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.widget.SeekBar

/** A bottom dialog with one seek bar: its value is loaded when shown, saved and reported as it moves. */
abstract class SeekBarDialog(activity: Activity) : Dialog(activity) {
    val seekBar = SeekBar(activity).apply { max = 8; setPadding(48, 48, 48, 48) }
    private var onProgressChanged: (Int) -> Unit = {}

    init {
        setContentView(seekBar)
        window?.setGravity(Gravity.BOTTOM)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                saveValue(progress)
                onProgressChanged(progress)
            }
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
    }

    abstract fun loadValue()
    abstract fun saveValue(progress: Int)

    fun setOnProgressChanged(listener: (Int) -> Unit) { onProgressChanged = listener }

    override fun show() {
        loadValue()
        super.show()
    }
}
