/*
 * Lets a group manager edit an existing group: its avatar, name, whether new members may join and
 * whether joins need approval, plus role-gated actions for turning on community features,
 * transferring ownership and deleting the group. The group arrives as JSON in the launch intent
 * and is decoded into the view model, which holds the original and current value of each field.
 * Every change goes to the view model, then to vm.updateCanSave(), whose canSave LiveData turns
 * the title bar's done button on or off. Pressing done may first draw a text avatar, then saves
 * through the view model and closes the screen. Deletion or ownership-transfer events from the
 * event bus also close the screen.
 */
package com.beltelix.app.wedevotebible.groups.edit

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.core.ActivityUtils
import app.core.ApiException
import app.core.AppLogger
import app.core.AvatarColors
import app.core.ServiceLocator
import app.core.groupBl
import app.core.CommonButton
import app.core.CommonDialog
import app.core.CoroutineUtils
import app.core.DialogHelper
import app.core.GroupEditViewModel
import app.core.LocalizedStrings
import app.core.FilePathUtil
import app.core.GroupDeletedEvent
import app.core.GroupOwnerTransferredEvent
import app.core.ImageLoader
import app.core.InputDialogContent
import app.core.JsonConfig
import app.core.SearchKeys
import app.core.inputErrorMessage
import app.core.GroupNameSanitizer
import app.core.PhotoPicker
import app.core.Strings
import app.core.ThemeColors
import app.core.ThemeUtils
import app.core.ToastUtils
import app.core.setAppiumContent
import app.core.themeColor
import com.ralterix.bible.R
import com.ralterix.lib.tools.interfaceimpl.TextWatcherImpl
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupManageAction
import com.beltelix.app.wedevotebible.tools.crop.CropImage
import com.beltelix.app.wedevotebible.tools.crop.CropImageView
import com.beltelix.app.wedevotebible.tools.widget.SlideSwitch
import com.beltelix.app.wedevotebible.tools.widget.layout.CommTopTitleLayout
import java.io.File
import kotlinx.serialization.decodeFromString
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditGroupActivity : RootActivity(), View.OnClickListener {
    companion object {
        private const val TAG = "EditGroupActivity"
    }

    /**
     * Created through the viewModels() delegate, so edits held here survive a configuration change
     * while the activity is rebuilt.
     */
    private val vm: GroupEditViewModel by viewModels()

    private lateinit var titleLayout: CommTopTitleLayout
    private lateinit var doneTextView: TextView
    /**
     * Several views have public getters but private setters, so outside code can read them but
     * only this activity assigns them. They are lateinit and throw if read before findViews()
     * runs.
     */
    lateinit var avatarImageView: ImageView
        private set
    private lateinit var avatarHintTextView: TextView
    private lateinit var nameTitleTextView: TextView
    lateinit var nameEditText: AutoCompleteTextView
        private set
    lateinit var clearNameImageView: ImageView
        private set
    lateinit var memberJoinTitleTextView: TextView
        private set
    lateinit var memberJoinTextView: TextView
        private set
    lateinit var memberJoinSwitch: SlideSwitch
        private set
    lateinit var memberJoinTipTextView: TextView
        private set
    lateinit var approvalLayout: View
        private set
    private lateinit var verificationTitleTextView: TextView
    private lateinit var approvalTextView: TextView
    lateinit var approvalSwitch: SlideSwitch
        private set
    lateinit var approvalTipTextView: TextView
        private set
    lateinit var groupEditComposeView: ComposeView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true the method exits before registering with the event
        // bus. That is why onDestroy checks isRegistered before unregistering.
        if (launchLoading()) return
        EventBus.getDefault().register(this)

        // The layout must be inflated before findViews(), and init() needs the views that
        // findViews() looks up, so these three steps must stay in this order.
        setContentView(R.layout.activity_group_edit_layout)
        findViews()
        init()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Both subscribers run on the main thread and just call finish(), because once the group is
     * deleted or handed to another owner this screen no longer applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun groupDeletedEventReceived(event: GroupDeletedEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun groupOwnerTransferredEventReceived(event: GroupOwnerTransferredEvent) {
        finish()
    }

    fun findViews() {
        titleLayout = findViewById(R.id.group_title_layout)
        titleLayout.setTitle(LocalizedStrings.labelManageGroup)
        doneTextView = titleLayout.rightTextView
        doneTextView.text = LocalizedStrings.finishButtonTitle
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
        groupEditComposeView = findViewById(R.id.group_edit_ComposeView)
    }

    private fun init() {
        // If the extra is missing or fails to decode, the error is only logged. The steps below
        // then use their defaults: an empty avatar and name, joining allowed, and approval
        // required.
        intent.getStringExtra("group")?.let { groupJson ->
            try {
                vm.group = JsonConfig.json.decodeFromString<Group>(groupJson)
                vm.avatarBackground = vm.group?.groupAvatarBackground ?: 0
            } catch (e: Exception) {
                AppLogger.error("Failed to set original Group", e, TAG)
            }
        }

        // Reflect the done state on the title bar button.
        vm.canSave.observe(this) { enabled ->
            doneTextView.isEnabled = enabled
            doneTextView.setTextColor(if (enabled) ThemeColors.textEnabledColor else ThemeColors.textDisabledColor)
        }

        avatarImageView.setOnClickListener(this)
        clearNameImageView.setOnClickListener(this)
        doneTextView.setOnClickListener(this)

        val groupAvatar = vm.group?.groupAvatarUrl ?: ""
        // The original and current values start out equal. vm.updateCanSave() compares the two
        // to decide whether done is enabled.
        vm.originalAvatarPath = groupAvatar
        vm.avatarPath = groupAvatar
        ImageLoader.loadImage(
            avatarImageView,
            groupAvatar,
            if (ThemeUtils.isLightMode()) R.drawable.ic_take_photo else R.drawable.ic_take_photo_dark
        )

        nameEditText.hint = LocalizedStrings.labelEnterGroupName
        val groupName = vm.group?.groupName ?: ""
        vm.originalName = groupName
        vm.name = groupName
        nameEditText.setText(groupName)
        clearNameImageView.isVisible = groupName.isNotEmpty()
        // The watcher is attached after setText(groupName), so loading the initial name does not
        // fire afterTextChanged or re-check canSave. The view model stores the sanitized name, but
        // the clear button's visibility follows the raw text.
        nameEditText.addTextChangedListener(object : TextWatcherImpl() {
            override fun afterTextChanged(s: Editable) {
                vm.name = GroupNameSanitizer.sanitize(s.toString())
                clearNameImageView.isVisible = s.isNotEmpty()
                vm.updateCanSave()
            }
        })

        // The three approval views only show while joining is allowed. The slide listener below
        // keeps them in step with the switch, and the approval value is kept either way.
        val allowJoin = vm.group?.getAllowJoin() ?: true
        vm.initialEnabled = allowJoin
        vm.enabled = allowJoin
        memberJoinSwitch.setState(allowJoin)
        verificationTitleTextView.isVisible = allowJoin
        approvalLayout.isVisible = allowJoin
        approvalTipTextView.isVisible = allowJoin
        // Each listener is attached after setState, and every user change is followed by
        // updateCanSave() so the done button reflects it.
        memberJoinSwitch.setSlideListener { _: SlideSwitch, state: Boolean ->
            vm.enabled = state
            verificationTitleTextView.isVisible = state
            approvalLayout.isVisible = state
            approvalTipTextView.isVisible = state
            vm.updateCanSave()
        }
        val needApproval = vm.group?.getNeedApproval() ?: true
        vm.originalNeedApproval = needApproval
        vm.needApproval = needApproval
        approvalSwitch.setState(needApproval)
        approvalSwitch.setSlideListener { _: SlideSwitch, state: Boolean ->
            vm.needApproval = state
            vm.updateCanSave()
        }

        groupEditComposeView.setAppiumContent {
            // The argument is true whenever isFullFeaturesEnabled() is not true, and that includes
            // the case of a null group. For example, a group whose full features are already on
            // hides the enable button.
            EditGroupComposeView(vm.group?.isFullFeaturesEnabled() != true)
        }
    }

    @Composable
    fun EditGroupComposeView(showEnableCommunityFeatures: Boolean, modifier: Modifier = Modifier) {
        // These are Compose states observed from the view model's LiveData. The dialog's
        // visibility, error state and entered code all live in the view model, not in the
        // composable.
        val showEnableCommunityDialog by vm.showDialog.observeAsState(false)
        val isDialogConfirmEnabled by vm.codeValid.observeAsState(false)
        val isInvitationCodeError by vm.hasError.observeAsState(false)
        val invitationCodeErrorMessage by vm.errorText.observeAsState("")
        val invitationCode by vm.code.observeAsState("")

        Column(modifier = modifier.fillMaxWidth().padding(horizontal = 20.dp)) {
            // Each section shows only when the group's role allows the action. A null group or
            // null role compares as not true, so the section is hidden.
            if (showEnableCommunityFeatures &&
                vm.group?.roleType?.canPerform(GroupManageAction.EnableCommunity) == true
            ) {
                CommonButton(
                    text = Strings.enableSocial,
                    onClick = { vm.setShowDialog(true) },
                    modifier = Modifier.fillMaxWidth(),
                    testTag = "editGroup.enableCommunityFeaturesButton",
                    iconAttr = R.attr.theme_ic_lock,
                    backgroundColorAttr = R.attr.theme_neutral_07_color,
                    maxLines = 1,
                    cornerRadius = 10,
                    fontSize = 11,
                    height = 56,
                    iconPadding = 6
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = Strings.enableSocialTip,
                    color = themeColor(R.attr.theme_neutral_03_color),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 16.sp
                )
                Spacer(Modifier.height(32.dp))
            }

            if (vm.group?.roleType?.canPerform(GroupManageAction.TransferOwner) == true) {
                CommonButton(
                    text = LocalizedStrings.transferGroupOwnership,
                    onClick = { transferOwnership() },
                    modifier = Modifier.fillMaxWidth(),
                    testTag = "editGroup.transferOwnershipButton",
                    backgroundColorAttr = R.attr.theme_neutral_07_color,
                    maxLines = 1,
                    cornerRadius = 10,
                    fontSize = 13,
                    height = 56,
                    // Ownership can only be handed over when there is another member.
                    enabled = (vm.group?.memberCounts ?: 0L) > 1L
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = LocalizedStrings.labelTransferGroupOwnershipTip,
                    color = themeColor(R.attr.theme_neutral_03_color),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 16.sp
                )
            }

            if (vm.group?.roleType?.canPerform(GroupManageAction.DeleteGroup) == true) {
                Spacer(Modifier.height(32.dp))
                CommonButton(
                    text = LocalizedStrings.labelDeleteGroup(),
                    onClick = { ActivityUtils.openDeleteGroup(this@EditGroupActivity, vm.group?.groupId ?: "") },
                    modifier = Modifier.fillMaxWidth(),
                    testTag = "editGroup.deleteGroupButton",
                    textColorAttr = R.attr.theme_wd_main_red_color,
                    backgroundColorAttr = R.attr.theme_neutral_07_color,
                    maxLines = 1,
                    cornerRadius = 10,
                    fontSize = 13,
                    height = 56
                )
                Spacer(Modifier.height(6.dp))
                Text(
                    text = Strings.labelDeleteGroupTip,
                    color = themeColor(R.attr.theme_neutral_03_color),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    lineHeight = 16.sp
                )
            }
        }

        if (showEnableCommunityDialog) {
            // Dismissing the dialog both hides it and calls vm.reset(), so the code and error
            // state start fresh the next time it opens.
            CommonDialog(onDismissRequest = {
                vm.setShowDialog(false)
                vm.reset()
            }) {
                InputDialogContent(
                    title = Strings.enableSocial,
                    value = invitationCode,
                    onValueChange = { vm.setCode(it.trim()) },
                    confirmText = Strings.buttonTitleConfirm,
                    onConfirm = { enableCommunityFeatures() },
                    errorMessage = invitationCodeErrorMessage,
                    isError = isInvitationCodeError,
                    confirmEnabled = isDialogConfirmEnabled,
                    inputTestTag = "editGroup.communityFeaturesDialogInput",
                    confirmTestTag = "editGroup.communityFeaturesDialogOkButton"
                )
            }
        }
    }

    private fun saveAvatarImage() {
        val avatarTextView = avatarImageView
        // The placeholder shows the first character of the trimmed name field at the time done is
        // pressed.
        val nameInitial = SearchKeys.firstCharacter(nameEditText.text.trim().toString())
        // The stored background is offset by one. For example, avatarBackground 3 resolves color
        // index 2, while 0 or less gives a negative index and skips straight to the -1 marker.
        val backgroundIndex = vm.avatarBackground - 1
        var backgroundColor = if (backgroundIndex >= 0) {
            AvatarColors.resolveAvatarBackground(backgroundIndex, this)
        } else {
            -1
        }
        // No stored background yet: pick a random one and remember its index.
        if (backgroundColor == -1) {
            val (sourceIndex, randomColor) = AvatarColors.randomAvatarBackground(this)
            backgroundColor = randomColor
            // The index returned by randomAvatarBackground is stored as the new background, so
            // later saves reuse that color.
            vm.avatarBackground = sourceIndex
        }
        val textBitmap = ImageLoader.createTextPlaceholder(320, 320, backgroundColor, nameInitial)
        avatarTextView.setImageBitmap(textBitmap)
        var path = FilePathUtil.getAvatarImageTempPath()
        // If saving the bitmap returns null, avatarPath becomes an empty string. updateCanSave()
        // then runs against whatever path was stored.
        val avatarImageFile = ImageLoader.saveBitmapToFile(textBitmap, path)
        vm.avatarPath = avatarImageFile?.path ?: ""
        vm.updateCanSave()
    }

    fun transferOwnership() {
        val groupId = vm.group?.groupId ?: ""
        // Pending join requests have to be handled before the ownership can be transferred.
        if (ServiceLocator.groupBl.requests(groupId).isNotEmpty()) {
            DialogHelper.showAlertDialog(
                this,
                LocalizedStrings.pendingMembershipRequests,
                LocalizedStrings.pendingMembershipRequestsTip,
                Strings.viewButtonTitle,
                testTags = DialogHelper.NormalDialogTestTags(
                    "editGroup.pendingRequestsAlert",
                    "editGroup.pendingRequestsAlert.cancel",
                    "editGroup.pendingRequestsAlert.confirm"
                ),
                onEndButtonClick = { ActivityUtils.openGroupJoinRequests(this, vm.group?.groupId ?: "") }
            )
            return
        }
        ActivityUtils.openTransferGroupOwner(this, vm.group?.groupId ?: "")
    }

    fun enableCommunityFeatures() {
        // Runs vm.renameGroup() in the lifecycle scope with a loading indicator. On success it
        // closes the dialog and the screen.
        CoroutineUtils.coroutineTask(
            this,
            this.lifecycleScope,
            { vm.renameGroup() },
            "Failed to enable Community Features",
            TAG,
            showLoading = true,
            failureMessage = Strings.labelEnableCommunityFeaturesFailed,
            onSuccess = {
                vm.setShowDialog(false)
                finish()
            },
            onFailure = { throwable ->
                if (throwable is ApiException) {
                    // If the server message maps to an input error, it is shown inline under the
                    // code field. Otherwise the field's error is cleared and the raw message is
                    // shown as a toast.
                    val errorTip = SearchKeys.inputErrorMessage(throwable.message)
                    if (errorTip.isEmpty()) {
                        vm.setHasError(false)
                        ToastUtils.showToast(this, throwable.message)
                    } else {
                        vm.setHasError(true)
                        vm.setErrorText(errorTip)
                    }
                    true
                } else {
                    false
                }
            }
        )
    }

    fun updateGroup() {
        // Saving goes through vm.saveGroup(), so any avatar drawn by saveAvatarImage() must
        // already be stored in vm.avatarPath when this is called.
        CoroutineUtils.coroutineTask(
            this,
            this.lifecycleScope,
            { vm.saveGroup() },
            "Failed to update Group",
            TAG,
            showLoading = true,
            failureMessage = Strings.labelUpdateGroupFailed,
            onSuccess = { finish() }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result is ignored for every request code before the when is reached.
        if (resultCode == RESULT_CANCELED) return
        when (requestCode) {
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                val result: CropImageView.CropResult = CropImage.getActivityResult(data)
                if (resultCode == RESULT_OK) {
                    val uri = result.uri
                    ImageLoader.loadImage(avatarImageView, uri.toString(), 0)
                    if (uri.path != null) {
                        vm.avatarPath = uri.path!!
                        // Resetting the background to 0 marks the avatar as a picked photo, so the
                        // done handler will not replace it with a text avatar after a rename.
                        vm.avatarBackground = 0
                        vm.updateCanSave()
                    }
                }
            }
            // For this request code the returned data's Uri is sent to cropping, and only when
            // data is not null. For 12311 the file at PhotoPicker.getHeadImagePath() is cropped
            // instead.
            12310 -> if (data != null) {
                ImageLoader.startCrop(data.data, this, true)
            }
            12311 -> ImageLoader.startCrop(Uri.fromFile(File(PhotoPicker.getHeadImagePath())), this, true)
        }
    }

    override fun onClick(v: View) {
        when (v) {
            avatarImageView -> ImageLoader.showSaveDialog(this)
            clearNameImageView -> nameEditText.setText("")
            // In the condition below, && binds tighter than ||. So a text avatar is drawn when the
            // path is empty, or when the background is above 0 and the name changed. For example,
            // a background of 2 with the name changed from A to B redraws it, while a cropped
            // photo with background 0 is kept.
            doneTextView -> {
                // Draw a text avatar when there is none, or when a generated one shows an outdated name.
                if (vm.avatarPath.isEmpty() || vm.avatarBackground > 0 && vm.originalName != vm.name) {
                    saveAvatarImage()
                }
                updateGroup()
            }
        }
    }

    override fun finish() {
        // The toast is cancelled and the slide-down transition is applied on every close,
        // including the ones triggered by events and by successful saves.
        super.finish()
        ToastUtils.cancelToast(this)
        overridePendingTransition(R.anim.normal, R.anim.translate_to_bottom)
    }
}
