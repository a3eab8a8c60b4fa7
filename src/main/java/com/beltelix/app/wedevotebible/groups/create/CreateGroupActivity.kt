/*
 * Collects a new group's avatar, name and join settings, pushes each change into GroupViewModel as
 * it happens, then asks the view model to create the group in a background coroutine. onCreate
 * must bind the views before wiring the listeners, because the listeners use the bound fields. The
 * view model holds the form state, and the activity reads avatarPath and groupId back from it. If
 * no avatar was chosen, creating the group first renders a placeholder from the name's first
 * character. A chosen image goes through gallery or camera, then a square crop, and the crop
 * result replaces the avatar and resets its color to 0.
 */
package com.beltelix.app.wedevotebible.groups.create

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.core.CoroutineUtils.coroutineTask
import app.core.DialogHelper
import app.core.DisplayableException
import app.core.FilePathUtil
import app.core.GroupNameSanitizer
import app.core.ThemeUtils
import app.core.pickAvatarColors
import app.core.GroupViewModel
import app.core.ImageLoader
import app.core.ActivityUtils
import app.core.LocalizedStrings
import app.core.PhotoPicker
import app.core.SearchKeys
import app.core.Strings
import app.core.ToastUtils
import com.ralterix.bible.R
import com.ralterix.lib.tools.interfaceimpl.TextWatcherImpl
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.tools.widget.SlideSwitch
import com.beltelix.app.wedevotebible.tools.crop.CropImage
import java.io.File

class CreateGroupActivity : RootActivity(), View.OnClickListener {
    private val viewModel: GroupViewModel by viewModels()

    private lateinit var avatarImageView: ImageView
    private lateinit var avatarHintTextView: TextView
    private lateinit var nameTitleTextView: TextView
    private lateinit var nameEditText: AutoCompleteTextView
    private lateinit var clearNameImageView: ImageView

    private lateinit var memberJoinTitleTextView: TextView
    private lateinit var memberJoinTextView: TextView
    private lateinit var memberJoinSwitch: SlideSwitch
    private lateinit var memberJoinTipTextView: TextView

    private lateinit var approvalLayout: View
    private lateinit var verificationTitleTextView: TextView
    private lateinit var approvalTextView: TextView
    private lateinit var approvalSwitch: SlideSwitch
    private lateinit var approvalTipTextView: TextView

    private lateinit var createTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading returns true, onCreate returns before setContentView, so every
        // lateinit view here stays unassigned.
        if (launchLoading())
            return
        setContentView(R.layout.activity_group_create_layout)
        bindViews()
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        // Guards the early return in onCreate; reading nameEditText before it is assigned would
        // throw.
        if (!::nameEditText.isInitialized) return
        nameEditText.requestFocus()
        ToastUtils.showKeyboard(this, nameEditText)
    }

    private fun setupListeners() {
        avatarImageView.setOnClickListener(this)
        clearNameImageView.setOnClickListener(this)
        createTextView.setOnClickListener(this)

        nameEditText.hint = LocalizedStrings.labelEnterGroupName
        nameEditText.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable) {
                // The view model and the create button use the sanitized name, but the clear icon
                // follows the raw text. Text that sanitizes to empty therefore shows the clear
                // icon while create stays disabled.
                val sanitized = GroupNameSanitizer.sanitize(s.toString())
                viewModel.setGroupName(sanitized)
                createTextView.isEnabled = sanitized.isNotEmpty()
                clearNameImageView.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
            }
        })

        // setState runs before the listener is attached, so this initial true is not pushed to the
        // view model through that listener.
        memberJoinSwitch.setState(true)
        memberJoinSwitch.setSlideListener { _, isOn ->
            viewModel.setMemberJoinEnabled(isOn)
            // Turning member join off hides the verification title, the approval row and its tip.
            // The approval value already given to the view model is left as it was.
            verificationTitleTextView.visibility = if (isOn) View.VISIBLE else View.GONE
            approvalLayout.visibility = if (isOn) View.VISIBLE else View.GONE
            approvalTipTextView.visibility = if (isOn) View.VISIBLE else View.GONE
        }

        approvalSwitch.setState(true)
        approvalSwitch.setSlideListener { _, isOn ->
            viewModel.setApprovalRequired(isOn)
        }
    }

    override fun onClick(v: View) {
        when (v) {
            // The when branches match the clicked view against the bound fields. Views without a
            // branch are ignored.
            avatarImageView -> ImageLoader.showSaveDialog(this)
            clearNameImageView -> nameEditText.setText("")
            createTextView -> {
                // The fallback avatar is built only while no path is set. It runs synchronously,
                // so its path is stored before createGroup starts the background work.
                if (viewModel.avatarPath.isEmpty()) {
                    generateAvatarFromName()
                }
                createGroup()
            }
        }
    }

    private fun generateAvatarFromName() {
        // The name is trimmed before its first character is taken, so leading spaces do not become
        // the avatar letter.
        val name = nameEditText.text.trim().toString()
        val firstChar = SearchKeys.firstCharacter(name)
        val colors = ThemeUtils.pickAvatarColors(this)
        // The first color of the pair goes to the view model as the avatar color, and the second
        // colors the 320 by 320 letter bitmap.
        val bgColor = colors.first
        val textColor = colors.second
        viewModel.setAvatarColor(bgColor)
        val bitmap = ImageLoader.createTextPlaceholder(320, 320, textColor, firstChar)
        avatarImageView.setImageBitmap(bitmap)
        val imageFile = ImageLoader.saveBitmapToFile(bitmap, FilePathUtil.getAvatarImageTempPath())
        // If saving the bitmap yields no file, the avatar path is set to an empty string.
        viewModel.setAvatarPath(imageFile?.path ?: "")
    }

    private fun createGroup() {
        // The loading indicator is shown while viewModel.createGroup runs. On success the keyboard
        // is hidden, the detail screen opens with the new groupId, and finish removes this form
        // from the back stack.
        coroutineTask(
            coroutineScope = lifecycleScope,
            context = this,
            backgroundTask = { viewModel.createGroup() },
            errorLog = "Failed to create Group",
            tag = "CreateGroupActivity",
            showLoading = true,
            successMessage = LocalizedStrings.messageSuccessfullyCreated,
            onSuccess = {
                ToastUtils.hideKeyboard(this)
                ActivityUtils.goToGroupDetailActivity(this, viewModel.groupId)
                finish()
            },
            onFailure = { e ->
                if (e is DisplayableException) {
                    // For a DisplayableException the lambda's result is whatever showErrorIfKnown
                    // returns for its code. The fallback message is passed in with it.
                    DialogHelper.showErrorIfKnown(this, e.code, LocalizedStrings.createGroupFailedMessage)
                } else {
                    // Any other exception yields false from the failure lambda.
                    false
                }
            }
        )
    }

    /**
     * Looks up every view and sets the label texts. Most labels come from LocalizedStrings; the
     * verification title and tip come from Strings.
     */
    private fun bindViews() {
        avatarImageView = findViewById(R.id.group_avatar_ImageView)
        avatarHintTextView = findViewById(R.id.group_avatar_hint_TextView)
        avatarHintTextView.text = LocalizedStrings.labelSetGroupAvatar

        nameTitleTextView = findViewById(R.id.group_name_title_TextView)
        nameTitleTextView.text = LocalizedStrings.name

        nameEditText = findViewById(R.id.group_name_EditText)
        clearNameImageView = findViewById(R.id.clean_group_name_ImageView)

        memberJoinTitleTextView = findViewById(R.id.group_members_join_settings_title_TextView)
        memberJoinTitleTextView.text = LocalizedStrings.label_new_member_setting()

        memberJoinTextView = findViewById(R.id.group_members_join_settings_TextView)
        memberJoinTextView.text = LocalizedStrings.label_allow_to_join_group()

        memberJoinSwitch = findViewById(R.id.group_members_join_settings_Switch)
        memberJoinTipTextView = findViewById(R.id.group_members_join_setting_tip_TextView)
        memberJoinTipTextView.text = LocalizedStrings.label_new_member_setting_tip()

        approvalLayout = findViewById(R.id.group_join_verification_setting_layout)
        verificationTitleTextView = findViewById(R.id.group_join_verification_setting_title_TextView)
        verificationTitleTextView.text = Strings.labelVerificationSetting

        approvalTextView = findViewById(R.id.group_join_verification_setting_TextView)
        approvalTextView.text = LocalizedStrings.joinGroupAlert

        approvalSwitch = findViewById(R.id.group_join_verification_setting_Switch)
        approvalTipTextView = findViewById(R.id.group_join_verification_setting_tip_TextView)
        approvalTipTextView.text = Strings.labelVerificationSettingTip

        createTextView = findViewById(R.id.create_group_TextView)
        createTextView.text = LocalizedStrings.labelCreate
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result is dropped for every request code before the dispatch below.
        if (resultCode == Activity.RESULT_CANCELED) return
        when (requestCode) {
            // image picked from the gallery
            12310 -> {
                // A gallery result with no data intent is ignored. Otherwise the returned Uri is
                // sent to a square crop.
                if (data != null) {
                    ImageLoader.startCrop(data.data, this, bSquare = true)
                }
            }
            // photo taken with the camera
            12311 -> {
                // The camera image is read from the file path given by PhotoPicker, not from the
                // intent, so this branch does not use data.
                val imageUri = Uri.fromFile(File(PhotoPicker.getHeadImagePath()))
                ImageLoader.startCrop(imageUri, this, bSquare = true)
            }
            // result of the crop screen
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                // The crop result is read before resultCode is checked. Only RESULT_OK updates the
                // avatar.
                val result = CropImage.getActivityResult(data)
                if (resultCode == Activity.RESULT_OK) {
                    val resultUri = result.uri
                    ImageLoader.loadImage(avatarImageView, resultUri.toString(), 0)
                    // The image view shows the cropped Uri even when it has no file path. The view
                    // model is updated only when a path exists, and its avatar color is reset to 0
                    // after the custom path is stored.
                    if (resultUri.path != null) {
                        viewModel.setCustomAvatarPath(resultUri.path!!)
                        viewModel.setAvatarColor(0)
                    }
                }
            }
        }
    }

    companion object
}
