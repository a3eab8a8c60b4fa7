/*
 * Shows a confirmation screen for deleting the user's account. onCreate inflates the layout, binds
 * the three views and fills their text. The button opens a second alert dialog, and only that
 * dialog's which == 1 callback starts deletion. deleteAccount shows a loading dialog and calls the
 * account service on an IO coroutine. It then returns to the main thread to hide the dialog and,
 * on success, clear local data and move on to DeleteAccountSuccessActivity.
 */
package com.beltelix.app.wedevotebible.user.settings

import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.TextView
import app.core.Strings
import app.core.accountBl
import com.ralterix.lib.dialog.CommAlertDialog
import app.core.EpisodePlayer as KmmPlatHelper
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.ServiceLocator
import com.ralterix.bible.R
import com.ralterix.lib.tools.singleton.SPSingleton
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import com.beltelix.app.wedevotebible.user.Donate.Cache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeleteAccountActivity : RootActivity() {

    /**
     * Created on the first delete request and reused after that; while it is null,
     * dismissLoadingDialog does nothing.
     */
    private var loadingDialog: LoadingDialog? = null


    lateinit var titleLayout: CommTopTitleLayout
    lateinit var deleteDetailTextView: TextView
    lateinit var confirmDeleteButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate stops before setContentView, so the lateinit
        // views stay unbound and setupViews never runs.
        if (launchLoading()) {
            return
        }
        setContentView(R.layout.activity_delete_confirmation)
        bindViews()
        setupViews()

    }

    override fun onDestroy() {
        // Dismisses a loading dialog that is still showing before the activity is destroyed, so
        // its window is not left attached to a dead activity.
        dismissLoadingDialog()
        super.onDestroy()
    }

    private fun bindViews() {
        titleLayout = findViewById(R.id.delete_confirmation_title_layout)
        deleteDetailTextView = findViewById(R.id.delete_confirmation_detail_TextView)
        confirmDeleteButton = findViewById(R.id.confirm_delete_Button)
    }

    private fun setupViews() {

        titleLayout.setTitle(LocalizedStrings.navigationAccountDelete)
        // The message string is parsed as HTML, so its markup is shown as styled text rather than
        // literal tags.
        deleteDetailTextView.text = Html.fromHtml(LocalizedStrings.accountDeleteMessage)
        confirmDeleteButton.text = Strings.delete_account

        confirmDeleteButton.setOnClickListener { view ->
            CommAlertDialog.newBuilder(this)
                .setTitle(LocalizedStrings.deleteAccountMessage)
                .setMessage(LocalizedStrings.accountDeleteTipMessage)
                .setStartText(LocalizedStrings.messageAccountDeleteApply)
                .setEndText(Strings.cancel())
                .setOnViewClickListener { _, _, which ->
                    if (which == 1) deleteAccount()
                }.build().show()

        }

    }


    private fun dismissLoadingDialog() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Can run again if the user confirms a second time; the existing dialog is reused, and show()
     * is skipped while it is already visible.
     */
    private fun deleteAccount() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this, LocalizedStrings.messageLoadingContent())
        }
        loadingDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }

        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
                val userService = ServiceLocator.accountBl()

                val result = userService.deleteAccount()

                // Views and navigation must be touched on the main thread, hence the hop back. On
                // failure only the loading dialog is hidden and the user stays on this screen.
                runOnUiThread {
                    dismissLoadingDialog()
                    if (result.isSuccess) {
                        clearLocalData()
                        startActivity(android.content.Intent(this@DeleteAccountActivity, DeleteAccountSuccessActivity::class.java))
                        // Finishing after starting the success screen removes this screen from the
                        // back stack, so Back does not return to the confirmation.
                        finish()
                    }

                }

        }
    }

    /**
     * Runs only after the service reports success. It overwrites the stored value under
     * "selectVersionV4", clears Cache and calls notifyLogout on the imported helper.
     */
    private fun clearLocalData() {
        SPSingleton.getInstance().putString("selectVersionV4", "")

        Cache.clear()

        KmmPlatHelper.notifyLogout()

    }
}
