package app.core

import android.view.View

/**
 * What an ActionDialog asks: title, message and its buttons' texts (null: OK / Cancel), the
 * confirm action and an optional cancel action. Callers set the actions under several names.
 */
class ActionDialogBuilder @JvmOverloads constructor(
    val title: CharSequence?,
    val message: CharSequence?,
    val confirmText: CharSequence? = null,
    val cancelText: CharSequence? = null,
) {
    var confirmListener: View.OnClickListener? = null
    var cancelListener: View.OnClickListener? = null

    var positiveAction: View.OnClickListener?
        get() = confirmListener
        set(value) { confirmListener = value }

    fun setOnConfirmListener(listener: View.OnClickListener?) { confirmListener = listener }
    fun setOnConfirmClickListener(listener: View.OnClickListener?) = setOnConfirmListener(listener)
    fun setPositiveListener(listener: View.OnClickListener?) = setOnConfirmListener(listener)
    fun setConfirmAction(listener: View.OnClickListener?) = setOnConfirmListener(listener)
    fun setItemClickListener(listener: View.OnClickListener?) = setOnConfirmListener(listener)
    fun setOnItemClickListener(listener: View.OnClickListener?) = setOnConfirmListener(listener)
    fun setNegativeListener(listener: View.OnClickListener?) { cancelListener = listener }
}
