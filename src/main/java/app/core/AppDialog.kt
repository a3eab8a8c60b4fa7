package app.core

import android.content.Context
import com.ralterix.lib.dialog.CommAlertDialog

/**
 * A message with start and end buttons on CommAlertDialog; the end button answers true, the
 * start button false.
 */
object AppDialog {

    fun builder(context: Context): Builder = Builder(context)

    class Builder(private val context: Context) {
        private var message: CharSequence? = null
        private var email: String? = null
        private var endText: CharSequence? = null
        private var startText: CharSequence? = null
        private var onResult: ((Boolean) -> Unit)? = null

        fun setMessage(message: CharSequence?): Builder = apply { this.message = message }

        fun setEndText(text: CharSequence?): Builder = apply { endText = text }

        fun setStartText(text: CharSequence?): Builder = apply { startText = text }

        /** An address shown on its own line under the message; empty shows nothing. */
        fun setEmail(email: String?): Builder = apply { this.email = email }

        fun setOnResult(onResult: (Boolean) -> Unit): Builder = apply { this.onResult = onResult }

        fun build(): CommAlertDialog {
            val text = if (email.isNullOrEmpty()) message else "$message\n$email"
            return CommAlertDialog.newBuilder(context)
                .setMessage(text)
                .setStartText(startText)
                .setEndText(endText)
                .setOnViewClickListener { _, _, which -> onResult?.invoke(which == 2) }
                .build()
        }
    }
}
