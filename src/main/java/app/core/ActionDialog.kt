package app.core

import android.content.Context
import android.content.DialogInterface
import com.ralterix.lib.dialog.CommAlertDialog

/** A confirm dialog (the lib's message dialog) built from an [ActionDialogBuilder]: Cancel on the start button, the action on the end one. */
class ActionDialog(context: Context, private val builder: ActionDialogBuilder) {
    val dialog: CommAlertDialog = CommAlertDialog.newBuilder(context)
        .setTitle(builder.title)
        .setMessage(builder.message)
        .setStartText(builder.cancelText ?: Strings.buttonTitleCancel)
        .setEndText(builder.confirmText ?: LocalizedStrings.buttonTitleSure())
        .setOnViewClickListener { _, view, which ->
            if (which == 2) builder.confirmListener?.onClick(view) else if (which == 1) builder.cancelListener?.onClick(view)
        }
        .build()

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    fun isShowing(): Boolean = dialog.isShowing

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) = dialog.setOnCancelListener(listener)

    /** After [show]: the dialog lays itself out when shown, so the callers' layout steps have nothing left to do. */
    fun applyLayout() {}
    fun bindButtons() = applyLayout()
    fun updateLayout() = applyLayout()
    fun prepare() = applyLayout()
    fun setupWindow() = applyLayout()
    fun init() = applyLayout()
    fun refresh() = applyLayout()
    fun adjustSize() = applyLayout()
    fun applyStyle() = applyLayout()
}
