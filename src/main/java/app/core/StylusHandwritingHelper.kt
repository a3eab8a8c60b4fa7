package app.core

import android.os.Build.VERSION_CODES
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.RequiresApi

/**
 * Starts stylus handwriting on a view; the call is only available from Android T.
 */
object StylusHandwritingHelper {
    /**
     * Callers must check SDK_INT against TIRAMISU first, because older platforms lack this call.
     */
    @RequiresApi(VERSION_CODES.TIRAMISU)
    fun startHandwriting(imm: InputMethodManager, view: View) {
        imm.startStylusHandwriting(view)
    }
}
