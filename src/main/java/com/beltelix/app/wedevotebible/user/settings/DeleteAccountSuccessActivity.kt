/*
 * Shows the final screen after an account has been deleted. onCreate inflates the layout, and
 * bindViews fills the title, the HTML precautions text and the labels. The title's back control is
 * hidden, which leaves the single button, whose click only finishes the activity, as the on-screen
 * way out.
 */
package com.beltelix.app.wedevotebible.user.settings

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.core.LocalizedStrings
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

class DeleteAccountSuccessActivity : RootActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // As on the confirmation screen, a true result from launchLoading() skips the layout and
        // the binding.
        if (launchLoading()) {
            return
        }
        setContentView(R.layout.activity_delete_account_success)
        bindViews()
    }

    lateinit var titleLayout: CommTopTitleLayout
    lateinit var deleteDetailTextView: TextView
    lateinit var confirmDeleteButton: Button

    private fun bindViews() {
        deleteDetailTextView = findViewById(R.id.delete_account_detail_TextView)
        confirmDeleteButton = findViewById(R.id.confirm_delete_Button)
        titleLayout = findViewById(R.id.delete_account_success_title_layout)

        titleLayout.setHideBack(true)

        deleteDetailTextView.text = Html.fromHtml(LocalizedStrings.accountDeletePrecautions)

        confirmDeleteButton.text = LocalizedStrings.buttonTitleSure()

        val detailTextView = findViewById<TextView>(R.id.delete_account_success_TextView)
        detailTextView.text = LocalizedStrings.labelDeleteAccountFinish()
        confirmDeleteButton.setOnClickListener(this)
    }

    /**
     * The activity is registered in bindViews as the listener for confirmDeleteButton only; clicks
     * from any other view fall through to the empty branch.
     */
    override fun onClick(v: View) {
        when (v) {
            confirmDeleteButton -> {
                finish()
            }

            else -> {}
        }
    }
}
