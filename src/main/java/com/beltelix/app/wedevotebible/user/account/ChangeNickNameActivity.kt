/*
 * Lets the user edit their nickname and submit it to the account service. At creation the stored
 * nickname is loaded into the text field. A text watcher normalizes each edit and enables the save
 * button only when the normalized text is non-empty and differs from that original. Saving checks
 * connectivity, shows a loading dialog and runs the profile update on an IO coroutine, which sends
 * the result code as a message to the handler. The handler dismisses the dialog, then either sets
 * result 200 and navigates back or shows the error text for the code.
 */
package com.beltelix.app.wedevotebible.user.account

import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.UserProfileUpdateType
import app.core.CountryCodeUtil
import app.core.ErrorHandler
import app.core.InputTextUtils
import app.core.accountBl
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.NetworkUtils
import app.core.ResultCodeUtil
import app.core.ServiceLocator
import app.core.ThemeColors
import app.core.ToastUtils
import app.core.WeakHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChangeNickNameActivity : RootActivity(), View.OnClickListener {

    lateinit var saveTextView: TextView
    lateinit var nicknameEditText: EditText
    lateinit var clearInputImageView: ImageView
    lateinit var processDialog: LoadingDialog

    lateinit var oldName: String
    /**
     * Holds the last non-empty normalized input and is what saveNewNickname submits. It is not
     * reset when the field becomes empty; the watcher disables save in that case instead.
     */
    var newName: String = ""

    /**
     * Acts only when the clicked view is the save button. Without a connection it shows a toast
     * and no update is started.
     */
    val saveClickListener: View.OnClickListener = View.OnClickListener { view ->
        if (view === saveTextView) {
            if (!NetworkUtils.isConnected(this)) {
                ToastUtils.show(LocalizedStrings.messageNoConnection, false)
            } else saveNewNickname()
        }
    }


    override fun finish() {
        ToastUtils.onFinish(this)
        super.finish()
    }


    override fun onClick(v: View) {
        // Emptying the field fires afterTextChanged, which hides this clear icon and disables
        // save.
        if (v === clearInputImageView) {
            nicknameEditText.setText("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If launchLoading() returns true, setup stops here and no views, dialog or listeners are
        // initialised.
        if (launchLoading()) return
        setContentView(R.layout.activity_change_nickname_layout)
        processDialog = LoadingDialog(this, LocalizedStrings.toastWaitingProgress)
        initNicknameField()
    }

    private fun initNicknameField() {
        findViews()
        bindClickListeners()
        oldName = CountryCodeUtil.getUserNickName()
        nicknameEditText.setText(oldName)
        if (nicknameEditText.text.isEmpty()) {
            clearInputImageView.visibility = View.GONE
        }
        // Save starts disabled because the field holds the unchanged old name.
        saveTextView.isEnabled = false
        saveTextView.setTextColor(ThemeColors.disabledTextColor)

        // Puts the caret at the end of the text; coerceAtMost keeps the index within the field's
        // actual length in case it holds fewer characters than oldName.
        nicknameEditText.setSelection(oldName.length.coerceAtMost(nicknameEditText.length()))

        nicknameEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                clearInputImageView.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
                // The enable decision uses the normalized text, while oldName is compared exactly
                // as stored.
                val myString = InputTextUtils.normalize(s.toString())
                if (myString.isEmpty()) {
                    saveTextView.isEnabled = false
                    saveTextView.setTextColor(ThemeColors.disabledTextColor)
                } else {
                    newName = myString
                    if (newName == oldName) {
                        saveTextView.isEnabled = false
                        saveTextView.setTextColor(ThemeColors.disabledTextColor)
                    } else {
                        saveTextView.isEnabled = true
                        saveTextView.setTextColor(ThemeColors.enabledTextColor)
                        // The limit check uses the raw length, not the normalized one, and only
                        // runs once the name is non-empty and changed. It repeats the toast on
                        // every edit at or beyond 30 characters.
                        if (s.length >= 30) {
                            ToastUtils.show(app.core.Strings.maxInput30TextMessage, false)
                        }
                    }
                }
            }
        })
    }


    private fun bindClickListeners() {
        saveTextView.setOnClickListener(saveClickListener)
        clearInputImageView.setOnClickListener(this)
    }


    fun findViews() {
        saveTextView = findViewById(R.id.change_nickname_save_TextView)
        saveTextView.text = LocalizedStrings.buttonTitleSave
        nicknameEditText = findViewById(R.id.change_nickname_new_nickname_EditText)
        clearInputImageView = findViewById(R.id.change_nickname_cleat_input_ImageView)
    }

    fun saveNewNickname() {
        if (newName.isNotEmpty()) {
            processDialog.show()
            CoroutineScope(kotlinx.coroutines.Dispatchers.IO).launch {
                // Only the nickname value is passed; the other profile parameters are given empty
                // strings for this update type.
                val result = ServiceLocator.accountBl().updateCurrentUserInfo(UserProfileUpdateType.Nickname, newName, "", "", "", "")
                // 113 marks the profile update result for the handler
                val message = Message()
                message.what = 113
                message.arg1 = result.code
                handler.sendMessage(message)
            }
        } else {
            ToastUtils.show(LocalizedStrings.message_invalid_name(), false)
        }
    }
    val handler: WeakHandler<ChangeNickNameActivity> = object : WeakHandler<ChangeNickNameActivity>(this) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only the update result is handled here, and only while the screen lives (the update
            // itself still completes after it is left); the dialog is dismissed for both success
            // and failure before the code is checked.
            if (msg.what == 113 && !isDestroyed) {
                if (processDialog.isShowing) {
                    processDialog.dismiss()
                }
                if (ResultCodeUtil.isSuccessCode(msg.arg1)) {
                    ToastUtils.show(LocalizedStrings.alreadyUpdated, false)
                    // Result 200 reports the change to the caller. Going back is skipped if the
                    // activity is already finishing.
                    getOwner().setResult(200)
                    if (!getOwner().isFinishing) getOwner().onBackPressed()
                } else {
                    ToastUtils.show(ErrorHandler.errorMessage(msg.arg1), false)
                }
            }
        }
    }
}
