package com.ralterix.lib.tools.interfaceimpl

import android.widget.SeekBar

/** A seek bar listener whose events do nothing until a screen overrides the ones it needs. */
open class OnSeekBarListenerImpl : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
