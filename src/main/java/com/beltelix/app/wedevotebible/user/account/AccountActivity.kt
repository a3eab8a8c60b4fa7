package com.beltelix.app.wedevotebible.user.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.BiometricSettingPresenter
import app.core.CountryCodeUtil
import app.core.ImageUtils
import app.core.LoadingDialog
import app.core.LocalizedStrings
import app.core.NetworkUtils
import app.core.ResultCodeUtil
import app.core.PhotoPicker
import app.core.ServiceLocator
import app.core.ToastUtils
import app.core.DialogUtils
import app.core.ErrorHandler
import app.core.ActivityUtils
import androidx.compose.ui.text.font.FontWeight
import app.core.ImageLoader
import app.core.accountBl
import app.core.showListSheet
import app.core.setAccessibilityInfo
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.UserProfileUpdateType
import com.beltelix.app.wedevotebible.tools.crop.CropImage
import com.beltelix.app.wedevotebible.tools.widget.SlideSwitch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class AccountActivity :RootActivity() , View.OnClickListener {
    private lateinit var avatarImageView: ImageView
    private lateinit var avatarLayout: RelativeLayout

    private lateinit var nicknameTextView: TextView
    private lateinit var nicknameLayout: RelativeLayout

    private lateinit var emailAddressTextView: TextView
    private lateinit var emailLayout: RelativeLayout

    private lateinit var phoneNumberTextView: TextView
    private lateinit var phoneLayout: RelativeLayout

    private lateinit var changePasswordLayout: RelativeLayout


    private lateinit var genderTextView: TextView
    private lateinit var genderLayout: RelativeLayout

    private lateinit var ageTextView: TextView
    private lateinit var ageLayout: RelativeLayout

    /** Loading dialog shown while a profile update is in progress */
    private lateinit var processDialog: LoadingDialog

    /** "Biometric Login" row. The row visibility, its title and the hint
     *  beneath it follow the state resolved by [BiometricSettingPresenter.load]. */
    private lateinit var biometricLayout: RelativeLayout
    private lateinit var biometricTitleTextView: TextView
    private lateinit var biometricHintTextView: TextView
    private lateinit var biometricSwitch: SlideSwitch

    /** True while we're setting the switch state programmatically (so our
     *  listener doesn't bounce it back to the BiometricSettingPresenter). */
    private var suppressSwitchEvents: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When launchLoading reports true, the layout is never inflated and the lateinit views
        // stay unset. Nothing below may run in that case.
        if (launchLoading())
            return

        setContentView(R.layout.activity_account_layout)
        bindViews()

        processDialog = LoadingDialog(this, LocalizedStrings.toastWaitingProgress)

        reloadProfile()

        setClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Refresh the biometric row on every return to the foreground.
        queryBiometricState()
    }

    override fun dispatchBackPressed() {
        // 256 is the result the caller gets on a normal back press. It differs from the 202 sent
        // after a sub-screen asks this page to close.
        setResult(256)

        super.dispatchBackPressed()
    }

    private fun reloadProfile() {
        // Marking the cached profile stale before rendering lets CountryCodeUtil know the shown
        // data may lag the server after an edit elsewhere.
        CountryCodeUtil.setProfileStale(true)
        refreshProfileViews()
    }

    private fun refreshProfileViews() {
        val userInfoEntity = CountryCodeUtil.currentUser
        val settings = ServiceLocator.settings

        if (isFinishing)
            return

        // update change password text
        val changePwdLabel = findViewById<TextView>(R.id.account_change_password_title_TextView)
        // bindViews already set this label to "modify password". It is set again here because a
        // user without a password gets the "create password" text instead.
        changePwdLabel.text =
            if (userInfoEntity.hasPassword) LocalizedStrings.labelTextModifyPassword
            else LocalizedStrings.labelFirstCreatePwdBtn

        //update avatar image
        val avatarPath = userInfoEntity.avatarPath
        ImageLoader.loadImage(avatarImageView, avatarPath, R.drawable.ic_default_avatar, -1f, null, 0, false)

        //update nickname
        val nickName = userInfoEntity.nickname
        if (nickName.isEmpty())
            nicknameTextView.text = LocalizedStrings.pleaseSetupLabel
        else
            nicknameTextView.text = nickName

        //update email address
        val emailAddress = userInfoEntity.email
        if (emailAddress.isEmpty())
            emailAddressTextView.text = LocalizedStrings.messageUnbound
        else
            emailAddressTextView.text = emailAddress

        //update mobile
        var mobile = userInfoEntity.mobile
        if (mobile.isEmpty())
            phoneNumberTextView.text = LocalizedStrings.messageUnbound
        else {
            mobile = CountryCodeUtil.getFormattedMobile()
            phoneNumberTextView.text = mobile
            // The row is enabled here only once a mobile number is bound. No line in this file
            // disables it again.
            phoneLayout.isEnabled = true
        }

        //update gender
        var genderKey = userInfoEntity.genderKey
        if (genderKey.isEmpty())
            genderTextView.text = LocalizedStrings.messageSelect
        else
            genderTextView.text = settings.getDictionaryValue("gender", genderKey)

        //update age
        var ageKey = userInfoEntity.ageRangeKey
        if (ageKey.isEmpty())
            ageTextView.text = LocalizedStrings.messageSelect
        else
            ageTextView.text = settings.getDictionaryValue("age", ageKey)
    }

    private fun bindViews() {
        avatarImageView = findViewById(R.id.account_avatar_ImageView)
        avatarLayout = findViewById(R.id.account_avatar_layout)

        nicknameTextView = findViewById(R.id.account_user_nickname_TextView)
        nicknameLayout = findViewById(R.id.account_user_nickname_layout)

        emailAddressTextView = findViewById(R.id.account_email_address_TextView)
        emailLayout = findViewById(R.id.account_email_layout)

        phoneNumberTextView = findViewById(R.id.account_mobile_phone_number_TextView)
        phoneLayout = findViewById(R.id.account_mobile_phone_layout)

        changePasswordLayout = findViewById(R.id.account_change_password_Layout);

        genderTextView = findViewById(R.id.account_gender_TextView)
        genderLayout = findViewById(R.id.account_gender_layout)

        ageTextView = findViewById(R.id.account_age_TextView)
        ageLayout = findViewById(R.id.account_age_layout)

        //update labels
        findViewById<TextView>(R.id.account_email_address_title_TextView).text =
            LocalizedStrings.labelTextEmail
        findViewById<TextView>(R.id.account_phone_address_title_TextView).text =
            LocalizedStrings.labelTextMobile
        findViewById<TextView>(R.id.account_gender_title_TextView).text =
            LocalizedStrings.labelTextGender
        findViewById<TextView>(R.id.account_age_title_TextView).text =
            LocalizedStrings.ageText
        findViewById<TextView>(R.id.account_change_password_title_TextView).text =
            LocalizedStrings.labelTextModifyPassword
        findViewById<TextView>(R.id.account_avatar_TextView).text =
            LocalizedStrings.labelTextAvatar
        findViewById<TextView>(R.id.account_user_nickname_title_TextView).text =
            LocalizedStrings.userNameText

        biometricLayout = findViewById(R.id.account_biometric_Layout)
        biometricTitleTextView = findViewById(R.id.account_biometric_title_TextView)
        biometricHintTextView = findViewById(R.id.account_biometric_hint_TextView)
        biometricSwitch = findViewById(R.id.account_biometric_switch)
        // Accessibility info for the biometric row.
        biometricLayout.setAccessibilityInfo("account.biometricRow")
        biometricHintTextView.setAccessibilityInfo("account.biometricHint")
        biometricSwitch.setAccessibilityInfo("account.biometricSwitch")
        biometricSwitch.setSlideListener { _, isChecked ->
            if (!suppressSwitchEvents) setBiometricEnabled(isChecked)
        }
    }

    private fun setClickListeners() {
        avatarLayout.setOnClickListener(this)
        nicknameLayout.setOnClickListener(this)
        emailLayout.setOnClickListener(this)
        phoneLayout.setOnClickListener(this)
        genderLayout.setOnClickListener(this)
        ageLayout.setOnClickListener(this)
        changePasswordLayout.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v == avatarLayout) {
            ImageLoader.showSaveDialog(this)
        } else if (v == nicknameLayout) {
            ToastUtils.openActivityForResult(this, ChangeNickNameActivity::class.java, 200)
        } else if (v == emailLayout) {
            startVerificationAccountActivity(false)
        } else if (v == changePasswordLayout) {

            // A user without a password goes straight to creating one. A user with one must first
            // confirm the account through AccountCheckActivity.
            if (!CountryCodeUtil.currentUser.hasPassword) { // jump reset password activity

                ActivityUtils.openResetPassword(this)

            } else { // check current user account

                val checkAccountIntent =  Intent(this, AccountCheckActivity::class.java)
                checkAccountIntent.putExtra("changePassword", true)

                startActivityForResult(checkAccountIntent, 200)
            }

        } else if (v == phoneLayout) {
            startVerificationAccountActivity(true)
        } else if (v == genderLayout) {

            showInfoSelectDialog(LocalizedStrings.labelTextGender, "gender")

        } else if (v == ageLayout) {

            showInfoSelectDialog(LocalizedStrings.ageText, "age")

        }
    }

    private fun startVerificationAccountActivity(isMobile: Boolean) {
        val userInfo = CountryCodeUtil.currentUser
        var intent: Intent? = null
        if (isMobile) {
            if (userInfo.mobile.isEmpty()) {
                intent = Intent(this, ChangeBindMobileActivity::class.java)
            } else {
                intent = Intent(this, AccountCheckActivity::class.java)
                intent.putExtra("fromEmail", false)
            }
        } else {
            if (userInfo.email.isEmpty()) {
                intent = Intent(this, ChangeBindEmailActivity::class.java)
            } else {
                intent = Intent(this, AccountCheckActivity::class.java)
                intent.putExtra("fromEmail", true)
            }
        }

        // Every branch above assigns intent, so the non-null assertion always holds here.
        startActivityForResult(intent, 200)
    }

    private fun showInfoSelectDialog(titleString: String, type: String) {
        val settings = ServiceLocator.settings
        val dictionaryList = settings.getSystemDictionary(type)
        // If the stored value is not in the list, the sheet gets whatever index ToastUtils.indexOf
        // returns for a miss.
        val selectedIndex = ToastUtils.indexOf(dictionaryList, if (type == "age") CountryCodeUtil.currentUser.ageRangeKey else CountryCodeUtil.currentUser.genderKey, type)

        val valueTextList = ArrayList<String>()
        val size = dictionaryList.size
        for (i in 0 until size) valueTextList.add(dictionaryList.get(i).value)

        DialogUtils.showListSheet(
            this, titleString,
            selectedIndex, valueTextList,
            previewFontSize = 20,
            fontWeight = FontWeight.Medium,
            onSelected = { which ->
                applyDictionarySelection(type, which)
            }
        )
    }

    /** Apply the dictionary entry the user picked at [which]: checks the
     *  connection, shows the spinner and sends the profile update. */
    private fun applyDictionarySelection(type: String, which: Int) {
        // The connection is checked before the spinner shows, so an offline tap leaves no dialog
        // to dismiss.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(LocalizedStrings.messageNoConnection, false)
            return
        }

        val settings = ServiceLocator.settings
        // The dictionary is fetched again rather than captured from the sheet. which is an index
        // into the list shown, so both lists must have the same order for the key to match the
        // picked text.
        val dictionaryList = settings.getSystemDictionary(type)

        processDialog.show()

        val dicKey = dictionaryList[which].key
        val changeType = if (type == "age") UserProfileUpdateType.AgeRange
                         else UserProfileUpdateType.Gender

        // The coroutine runs on the IO pool, and its result is marshalled back with runOnUiThread
        // before any view or dialog is touched.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // Only the field being changed is passed; the other stays empty.
            val result = ServiceLocator.accountBl().updateCurrentUserInfo(
                changeType, "", "",
                if (changeType == UserProfileUpdateType.Gender) dicKey else "",
                if (changeType == UserProfileUpdateType.AgeRange) dicKey else "", ""
            )
            runOnUiThread { handleProfileUpdateResult(result.code) }
        }
    }

    /** Hide the spinner and reflect a dictionary-update result: reload the
     *  profile on success, toast the server error otherwise. */
    private fun handleProfileUpdateResult(code: Int) {
        // A page already left only marks the kept profile out of date; its dialog and views are gone.
        if (isFinishing || isDestroyed) {
            if (ResultCodeUtil.isSuccessCode(code)) CountryCodeUtil.setProfileStale(true)
            return
        }
        if (processDialog.isShowing) processDialog.dismiss()
        if (ResultCodeUtil.isSuccessCode(code)) {
            reloadProfile()
        } else {
            ToastUtils.showToast(ErrorHandler.errorMessage(code), false)
        }
    }

    /** Hide the spinner and reflect an avatar-upload result: re-render the
     *  profile labels on success, toast the server error otherwise. */
    private fun showProfileUpdateResult(code: Int) {
        // The upload can finish after the user has left the page. In that case the spinner and the
        // toast are skipped.
        if (isFinishing) return
        if (processDialog.isShowing) processDialog.dismiss()
        if (ResultCodeUtil.isSuccessCode(code)) {
            // Only the views are re-rendered here, without calling setProfileStale again, because
            // handleAvatarUploadResult already marked the profile stale on success.
            refreshProfileViews()
            ToastUtils.showToast(LocalizedStrings.messageUpdateAvatarSuccess, false)
        } else {
            ToastUtils.showToast(ErrorHandler.errorMessage(code), false)
        }
    }

    // region on activity result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // resultCode is checked before requestCode. 200 (profile changed) and 202 (pass 202 up and
        // leave) return at once whatever the request was. 0 is a cancel and stops here, so only
        // the remaining codes reach the request-specific branches below.
        when (resultCode) {
            200 -> {
                reloadProfile()
                return
            }
            202 -> {
                // Passing 202 upward tells the calling screen the same thing this screen was told,
                // before this screen closes.
                setResult(202)
                onBackPressed()
                return
            }
            else -> {
                // A cancelled picker, camera or crop never reaches startCrop or uploadAvatar.
                if (resultCode == RESULT_CANCELED) return // cancel
            }
        }

        when (requestCode) {
            12310 -> {
                if (data != null) {
                    val uri = data.data
                    ImageUtils.startCrop(uri, this, true)
                }
            }
            12311 -> {
                // The camera writes to the path PhotoPicker kept when the capture
                // started. The returned Intent is not read for this request.
                val path = PhotoPicker.getHeadImagePath()

                val cameraFileUri = Uri.fromFile(File(path))
                ImageUtils.startCrop(cameraFileUri, this, true)
            }
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                val result = CropImage.getActivityResult(data)
                // Reaching this branch already means the code was not 0, 200 or 202. The crop
                // result is uploaded only when it is RESULT_OK.
                if (resultCode == RESULT_OK) {
                    uploadAvatar(result.uri.path)
                }
            }
        }
    }
    //endregion

    /** Reflect the avatar upload result on the page. */
    private fun handleAvatarUploadResult(ret: Int) {
        if (ResultCodeUtil.isSuccessCode(ret)) {
            // Avatar changed on the server: mark the cached profile stale.
            CountryCodeUtil.setProfileStale(true)
        }
        // The upload finishes off the main thread; update the UI on it.
        runOnUiThread { showProfileUpdateResult(ret) }
    }

    /** Upload a newly-cropped local avatar file, showing the loading spinner
     *  while the request runs. */
    private fun uploadAvatar(filePath: String?) {
        processDialog.show()
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // A null crop path is sent as an empty string. What the session does with it is left
            // to uploadAvatar.
            val result = ServiceLocator.accountBl().uploadAvatar(filePath ?: "")
            handleAvatarUploadResult(result.code)
        }
    }

    // region biometric login
    /** Render the "Biometric Login" row from a resolved [BiometricSettingPresenter.RowState].
     *  Called back from [BiometricSettingPresenter.load]. */
    private fun applyBiometricState(state: BiometricSettingPresenter.RowState) {
        // load reports back later, possibly after the activity has finished, so the callback must
        // not touch views of a dead activity.
        if (isFinishing || isDestroyed) return
        biometricLayout.visibility = if (state.visible) View.VISIBLE else View.GONE
        biometricTitleTextView.text = state.title
        // When there is no hint, the text is cleared as well as hidden, so stale text from an
        // earlier state cannot reappear.
        biometricHintTextView.text = state.hint ?: ""
        biometricHintTextView.visibility =
            if (!state.hint.isNullOrEmpty()) View.VISIBLE else View.GONE
        setBiometricSwitchSilently(state.isOn)
    }

    /** Start the on/off toggle through the flow. Called only from the switch
     *  listener. Turning it on shows the switch off until the flow reports
     *  back; the row is then re-queried. */
    private fun setBiometricEnabled(on: Boolean) {
        // When switching on, the switch is pushed back to off before the flow starts, so it never
        // shows "on" until queryBiometricState reports the real state. Switching off leaves the
        // switch where the user put it.
        if (on) setBiometricSwitchSilently(false)
        BiometricSettingPresenter.toggle(this, on) {
            queryBiometricState()
        }
    }

    /** Resolve the current [BiometricSettingPresenter.RowState] and render it via [applyBiometricState]. */
    private fun queryBiometricState() = BiometricSettingPresenter.load(this, ::applyBiometricState)

    /** Set the switch on/off without re-entering [setBiometricEnabled] (via the
     *  [suppressSwitchEvents] guard). */
    private fun setBiometricSwitchSilently(isOn: Boolean) {
        // The flag is raised only around this one setState call, so a change made by this code is
        // ignored by the slide listener while a change made by the user's finger still reaches
        // setBiometricEnabled. If setState ever delivered its callback later rather than during
        // the call, the flag would already be cleared and the toggle flow would run again.
        suppressSwitchEvents = true
        biometricSwitch.setState(isOn)
        suppressSwitchEvents = false
    }
    // endregion
}
