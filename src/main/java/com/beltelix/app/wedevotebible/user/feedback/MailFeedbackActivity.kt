/*
 * Shows a feedback screen with a contact address and a message, and tapping the address opens a
 * mail composer addressed to it. onCreate inflates the layout before bindViews fills the lateinit
 * views, and the click listener is attached only after that.
 */
package com.beltelix.app.wedevotebible.user.feedback

import app.core.ToastUtils
import app.core.SystemText
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity

class MailFeedbackActivity : RootActivity() {

    /**
     * Set in bindViews; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var emailTextView: TextView
    lateinit var textTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mail_feedback_layout)

        bindViews()
        emailTextView.setOnClickListener { sendFeedbackEmail(this, it) }
    }

    fun bindViews() {
        emailTextView = findViewById(R.id.mail_feedback_mail_TextView)
        emailTextView.text = SystemText.email()
        textTextView = findViewById(R.id.mail_feedback_text_TextView)
        textTextView.text = SystemText.feedbackText()
    }

    companion object {
        fun sendFeedbackEmail(activity: MailFeedbackActivity, view: View) {
            // SENDTO with a bare mailto: URI lets only mail apps answer, and the recipient goes in
            // EXTRA_EMAIL as a String array, the type that extra expects.
            val intent = Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:"))
            val listOf = listOf<String>(SystemText.email())
            intent.putExtra(Intent.EXTRA_EMAIL, listOf.toTypedArray())
            // A null result means no activity can handle the intent, so startActivity is skipped
            // rather than risk an ActivityNotFoundException.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            } else {
                // No mail app available
                ToastUtils.showToast(SystemText.email())
            }
        }
    }

}
