/*
 * Shows whether a donation succeeded, based on a boolean extra passed by start. onCreate binds the
 * views, reads the extra and calls refreshView, which picks the title, button text and icon for
 * success or failure. On success, tapping the button opens the donation record page and then
 * closes this screen. On failure, the same button is labelled as a retry and only closes the
 * screen.
 */
package com.beltelix.app.wedevotebible.user.Donate

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import app.core.LocalizedStrings
import app.core.Strings
import app.core.ToastUtils
import com.ralterix.bible.R
import com.ralterix.lib.widget.group.GroupImageTextLayout
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout

class DonationResultActivity : RootActivity(), View.OnClickListener {

    companion object {

        // Starts donation result activity.
        fun start(activity: FragmentActivity, result: Boolean) {
            // Repeated taps that ToastUtils.isFastClick reports as too fast are ignored, so
            // duplicate result screens are not stacked.
            if (ToastUtils.isFastClick()) {
                return
            }
            val intent = Intent(activity, DonationResultActivity::class.java)
            // This key must match the one read with getBooleanExtra in onCreate.
            intent.putExtra("DonationResult", result)
            activity.startActivity(intent)
        }
    }

    // Top title layout.
    lateinit var titleLayout: CommTopTitleLayout

    private lateinit var flagLayout: GroupImageTextLayout

    private lateinit var recordButton: Button

    // Result flag.
    private var isSuccess: Boolean = true

    // Refresh the interface.
    private fun refreshView() {
        if (isSuccess) {
            titleLayout.setTitle(LocalizedStrings.donateSuccessMessage)
            recordButton.setText(LocalizedStrings.buttonDonationViewRecord())
            flagLayout.setIconAndText(R.drawable.plan_finished_anim_6, LocalizedStrings.message_donation_successful())
        } else {
            titleLayout.setTitle(LocalizedStrings.messageDonateFailure)
            recordButton.setText(Strings.buttonTitleTryAgain)
            flagLayout.setIconAndText(R.drawable.ic_delete_info, LocalizedStrings.donationErrorFailure)
        }
    }

    override fun onClick(v: View) {
        if (v == recordButton) {
            // Jump to the donation record page.
            if (isSuccess) DonateRecordActivity.start(this)
            // Runs in both cases; on failure the "try again" label simply returns the user to the
            // previous screen.
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (launchLoading()) return

        setContentView(R.layout.activity_donation_result_layout)
        titleLayout = findViewById(R.id.donation_result_title_Layout)
        flagLayout = findViewById(R.id.donation_result_logo_GroupImageLayout)
        recordButton = findViewById(R.id.donation_result_record_Button)
        recordButton.setOnClickListener(this)

        // A missing extra defaults to false, so the failure state is shown.
        isSuccess = intent.getBooleanExtra("DonationResult", false)
        refreshView()
    }
}
