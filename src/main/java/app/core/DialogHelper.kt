package app.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import androidx.annotation.AttrRes
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.unit.dp
import com.ralterix.bible.R
import com.ralterix.lib.dialog.CommAlertDialog
import com.beltelix.app.wedevotebible.groups.start.GroupsStartActivity
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupActivity
import com.beltelix.app.wedevotebible.model.MyShareGroupEntity
import kotlinx.coroutines.CoroutineScope

/**
 * Helper class for showing various dialogs and bottom sheets.
 */
object DialogHelper {
    /**
     * These are the identifiers that showAlertDialog attaches to the message container, the left
     * button and the right button.
     */
    data class NormalDialogTestTags(val root: String, val start: String, val end: String)

    /**
     * Show alert dialog with title, content, start button and end button.
     *
     * @param textGravity the gravity for text content, default is Gravity.CENTER
     */
    @JvmStatic
    fun showAlertDialog(
        context: Context,
        title: String = "",
        message: String,
        endButtonText: String,
        startButtonText: String = Strings.buttonTitleCancel,
        @AttrRes endButtonTextColorRes: Int = R.attr.theme_blue_06_color,
        textGravity: Int = Gravity.CENTER,
        cancelable: Boolean = true,
        touchOutsideCancelable: Boolean = true,
        testTags: NormalDialogTestTags? = null,
        onStartButtonClick: () -> Unit = {},
        onEndButtonClick: () -> Unit
    ) {
        // An empty title hides the title area instead of showing a blank line.
        val alertDialog: Dialog = CommAlertDialog.newBuilder(context)
            .setTitle(title)
            .setTitleHidden(title.isEmpty())
            .setMessage(message)
            .setContentGravity(textGravity)
            .setStartText(startButtonText)
            .setEndButtonTextColor(endButtonTextColorRes)
            .setEndText(endButtonText)
            .setCancelable(cancelable)
            .setTouchOutsideCancel(touchOutsideCancelable)
            .setOnViewClickListener { _, _, which ->
                when (which) {
                    // The listener reports 1 for the start button and 2 for the end button. Any
                    // other value is ignored.
                    1 -> onStartButtonClick.invoke()
                    2 -> onEndButtonClick.invoke()
                }
            }
            .build()

        // The dialog is shown before the lookups below, so its content view exists when
        // findViewById runs. Any view that is not found is skipped without error.
        alertDialog.show()

        // Tags are applied only when a caller passes them. Each tag goes to the matching root,
        // start or end view through setAccessibilityInfo.
        testTags?.let { tags ->
            alertDialog.findViewById<View>(R.id.dialog_alert_message_container_layout)?.let {
                setAccessibilityInfo(it, tags.root)
            }
            alertDialog.findViewById<View>(R.id.dialog_alert_left_Button)?.let {
                setAccessibilityInfo(it, tags.start)
            }
            alertDialog.findViewById<View>(R.id.dialog_alert_right_Button)?.let {
                setAccessibilityInfo(it, tags.end)
            }
        }
    }

    /**
     * Show popup menu with pin/unpin option.
     */
    @JvmStatic
    fun showPinMenu(
        context: Context,
        view: View?,
        offset: Long,
        pinned: Boolean,
        onOptionClick: () -> Unit
    ) {
        // The menu holds a single item, whose label depends on the current pinned state.
        val popupMenu = ListPopupMenu(context)

        val menuItemList = ArrayList<MenuItemModel>().also {
            val text = if (pinned) LocalizedStrings.unpin else Strings.enablePinTop
            // The item id is 0 and is not checked in the click handler below. Any click on the
            // menu runs onOptionClick.
            MenuItemModel(0, text, R.drawable.ic_pin, R.drawable.ic_pin_dark).apply {
                // The tag gives the pin item a fixed identifier.
                tag = "activities.pinMenuItem"
                it.add(this)
            }
        }
        popupMenu.setItems(menuItemList)
        popupMenu.setOnItemClick { _, _ ->
            onOptionClick.invoke()
        }
        // offset packs the x and y floats into its high and low 32 bits
        popupMenu.show(
            view,
            xPos = Float.fromBits((offset shr 32).toInt()).toInt(),
            yPos = Float.fromBits((offset and 0xffffffffL).toInt()).toInt(),
            isRight = false,
        )
    }

    /**
     * Show a dialog after share reflection.
     */
    @JvmStatic
    fun showReflectionSharedDialog(activity: Activity, reflectionId: String, groupId: String) {

        // The success toast appears before the sheet. The sheet cannot be cancelled by back or by
        // an outside touch, so it closes only through onClose or onView.
        ToastUtils.showToast(Strings.shareSuccessMessage, onlyCenterLongAlert = false)

        val sheetDialog = BottomSheetDialog.builder(activity)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .build()

        // The sheet is shown first and its Compose content is set afterward. Keep this order when
        // adding similar sheets.
        sheetDialog.show()
        sheetDialog.setContent {
            ReflectionSharedDialog (
                onClose = { sheetDialog.dismiss() },
                onView = {
                    sheetDialog.dismiss()
                    ActivityUtils.openFeedDetail(activity, reflectionId, groupId)
                },
            )
        }
    }

    /**
     * Show a dialog displaying the given content in a WebView.
     */
    @JvmStatic
    fun showBottomInformationDialog(
        activity: Activity,
        title: String = "",
        content: String,
        createWebView: (Context) -> WebView = ::WebView
    ) {
        // createWebView is passed through so callers can supply their own WebView construction.
        val webView = WebViewUtils.obtainWebView(activity, createWebView)

        // If no WebView could be obtained, the user sees an internal-error toast and no sheet is
        // created.
        if (webView == null) {
            ToastUtils.showToast(Strings.messageInternalError(), onlyCenterLongAlert = false)
            return
        }

        val sheetDialog = BottomSheetDialog.builder(activity)
            .setGravity(Gravity.BOTTOM)
            .build()

        sheetDialog.show()
        // The AndroidView factory configures and loads the already obtained WebView, then returns
        // that same instance. It does not build a new one.
        sheetDialog.setContent {
            BottomSheetDialogContent(
                onEndButtonClick = { sheetDialog.dismiss() },
                title = title,
                showStartButton = false,
                endButtonIsIcon = true,
                content = {
                    AndroidView(
                        factory = { _ ->
                            WebViewUtils.setupWebView(webView, activity, backgroundColor = WebViewUtils.resolveBackgroundColor(activity))
                            WebViewUtils.loadHtmlContent(webView, content)
                            webView
                        },
                        modifier = Modifier
                            .weight(1f)
                            .padding(bottom = 32.dp),
                    )
                }
            )
        }
    }

    /**
     * Show bottom sheet dialog with multi-select list of groups for sharing.
     */
    @JvmStatic
    fun showShareToGroupDialog(
        activity: Activity,
        defaultSelectedGroupIds: List<String> = listOf(),
        onConfirm: (selectionTreeSet: List<Group>) -> Unit
    ) {
        // Only groups with full features enabled are offered for sharing.
        val groups = GroupAccess.currentGroups().filter { it.isFullFeaturesEnabled() }
        // With exactly one eligible group, the sheet is skipped and that group is confirmed
        // directly. With zero groups the sheet still opens with an empty list, which leaves the
        // create option as the way forward.
        if (groups.size == 1) {
            onConfirm(listOf(groups[0]))
            return
        }

        val sheetDialog = BottomSheetDialog.builder(activity)
            .setGravity(Gravity.BOTTOM)
            .setCornerRadius(20)
            .build()

        sheetDialog.show()
        sheetDialog.setContent {
            ShareToGroupDialogContent(
                groups = groups,
                onDismissRequest = { sheetDialog.dismiss() },
                onConfirm = { selected ->
                    sheetDialog.dismiss()
                    onConfirm(selected)
                },
                defaultSelectedGroupIds = defaultSelectedGroupIds,
                onCreate = {
                    sheetDialog.dismiss()
                    ToastUtils.startActivity(activity, GroupsStartActivity::class.java)
                }
            )
        }
    }

    /**
     * Show an alert dialog that runs [onConfirm] when the end button is clicked.
     */
    @JvmStatic
    fun showConfirmDialog(
        context: Context,
        onConfirm: Runnable
    ) {
        // show() is called directly on the builder, so no Dialog reference is kept here.
        CommAlertDialog.newBuilder(context)
            .setTitle(LocalizedStrings.tip)
            .setMessage(LocalizedStrings.message_clear_search_history())
            .setStartText(Strings.buttonTitleCancel)
            .setEndButtonTextColor(R.attr.theme_blue_06_color)
            .setSpacing(25)
            .setEndText(Strings.buttonTitleConfirm)
            .setOnViewClickListener { _, _, which ->
                when (which) {
                    // Only the end button (2) acts. The start button just closes the dialog.
                    2 -> onConfirm.run()
                }
            }
            .show()
    }

    /**
     * Show alert dialog with message and a single middle button.
     */
    @JvmStatic
    fun showMessageDialog(
        context: Context,
        message: String,
        isTip: Boolean = false,
        title: String = "",
        middleText: String = LocalizedStrings.buttonTitleSure(),
        onMiddleButtonClick: () -> Unit = {},
    ) {
        // The dialog can be closed only through its middle button, because cancelling and outside
        // touches are both disabled.
        CommAlertDialog.newBuilder(context)
            .setTitle(title.ifEmpty {
                (if (isTip) LocalizedStrings.tip else Strings.systemInformationTitle)
            })
            .setMessage(message)
            .setMiddleText(middleText)
            .setCancelable(false)
            .setTouchOutsideCancel(false)
            .setOnViewClickListener { _, _, which ->
                when (which) {
                    // 3 is the middle button, the only button this dialog has.
                    3 -> onMiddleButtonClick.invoke()
                }
            }
            .show()
    }

    /**
     * Show an alert dialog that opens the shared plan when confirmed.
     */
    @JvmStatic
    fun showSharedPlanDialog(
        activity: Activity,
        coroutineScope: CoroutineScope,
        sharedPlanId: String,
        tag: String
    ) {
        // No start action is supplied, so cancelling only closes the dialog. The dialog cannot be
        // dismissed by back or an outside touch.
        showAlertDialog(
            context = activity,
            title = LocalizedStrings.confirmUpgradeLabel,
            message = Strings.messageConfirmUpgradePlanToGroup,
            endButtonText = Strings.buttonTitleConfirm,
            cancelable = false,
            touchOutsideCancelable = false,
            onEndButtonClick = {
                PlanNavigator.openSharedPlan(
                    activity,
                    coroutineScope,
                    sharedPlanId,
                    tag
                )
            }
        )
    }

    /**
     * Show a message dialog for known error codes; returns whether one was shown.
     */
    @JvmStatic
    fun showErrorIfKnown(
        context: Context,
        errorCode: Int,
        title: String = "",
        action: () -> Unit = {}
    ): Boolean {
        // This maps known server codes to messages. 1825 and 1826 share the sensitive-words text.
        // 1823 and 1824 share the over-limit text. Every other code yields an empty string.
        val message = when (errorCode) {
            1825,
            1826 -> Strings.sensitiveWordsMessage

            1601 -> LocalizedStrings.groupDisableMemberJoining
            1602 -> LocalizedStrings.groupNumberReachLimit
            1603 -> LocalizedStrings.alreadyInGroup
            1604 -> LocalizedStrings.groupMembersReachLimit
            1823 -> LocalizedStrings.msg_input_too_long
            1824 -> LocalizedStrings.msg_input_too_long
            else -> ""
        }
        // An unknown code shows nothing and returns false, so the caller can fall back to its own
        // handling.
        if (message.isEmpty()) {
            return false
        }
        // The arguments are positional, with isTip set to false. An empty title therefore falls
        // back to the system-information title.
        showMessageDialog(
            context,
            message,
            false,
            title,
            LocalizedStrings.buttonTitleSure(),
            action
        )
        return true
    }

    /**
     * Show a message dialog with a fixed title and message.
     */
    @JvmStatic
    fun showDefaultErrorDialog(context: Context) {
        // This fixed pair uses the time zone reminder strings, whatever the error was.
        val title = LocalizedStrings.timeZoneReminderLabel
        val errorMsg = LocalizedStrings.timeZoneReminderContent
        DialogHelper.showMessageDialog(context, errorMsg, false, title)
    }

    /**
     * Show bottom sheet dialog with multiple share options, or share directly
     * when neither a share card nor sharing to a group is available.
     */
    @JvmStatic
    fun showMultiShareOptionsDialog(
        activity: Activity,
        headerTitle: String,
        mainTitle: String,
        reference: String,
        onShareToGroup: () -> Unit,
        onNormalShare: () -> Unit,
        canMakeCard: Boolean = false,
        onMakeCard: () -> Unit = {},
        previewText: Boolean = true,
        showShareToGroup: Boolean = DialogHelper.canShareToGroup()
    ) {
        // When neither a card nor sharing to a group is possible, the normal share runs
        // immediately and no sheet is shown.
        if (!canMakeCard && !showShareToGroup) {
            onNormalShare()
        } else {
            // show dialog for multi-share options
            val bsDialog = BottomSheetDialog.builder(activity)
                .setGravity(Gravity.BOTTOM)
                .setCornerRadius(20)
                .build()

            bsDialog.show()
            bsDialog.setContent {
                MultiShareOptionsDialogContent(
                    headerTitle = headerTitle,
                    mainTitle = mainTitle,
                    reference = reference,
                    canMakeCard = canMakeCard,
                    showShareToGroup = showShareToGroup,
                    onShareToGroup = {
                        bsDialog.dismiss()
                        EpisodePlayer.showGuide(activity) { onShareToGroup() }
                    },
                    onShareToOther = {
                        bsDialog.dismiss()
                        onNormalShare()
                    },
                    onMakeShareCard = {
                        bsDialog.dismiss()
                        onMakeCard()
                    },
                    onDismiss = { bsDialog.dismiss() },
                    previewText = previewText
                )
            }
        }
    }

    /**
     * Determines whether the current user can share to a group.
     */
    @JvmStatic
    fun canShareToGroup(): Boolean {
        // The decision is delegated entirely to GroupAccess, based on the user's current groups.
        return GroupAccess.canShare(GroupAccess.currentGroups())
    }

    fun showMyShareGroupPicker(
        activity: Activity,
        groups: List<MyShareGroupEntity>,
        onSelect: (MyShareGroupEntity) -> Unit,
    ) {
        // An empty list opens no picker and never calls onSelect.
        if (groups.isEmpty()) return
        val bsDialog = BottomSheetDialog.builder(activity)
            .setGravity(Gravity.BOTTOM)
            .setBackgroundColorAttr(R.attr.theme_root_view_bg_color)
            .build()

        bsDialog.show()
        bsDialog.setContent {
            MyShareGroupPickerDialog(
                groups = groups,
                onGroupClick = { g ->
                    onSelect(g)
                    bsDialog.dismiss()
                },
                onDismissRequest = { bsDialog.dismiss() },
            )
        }
    }

    fun showJoinGroupActivityDialog(
        activity: Activity,
        groupActivity: GroupActivity,
        showGroupInfo: Boolean = false,
        onJoinClick: (() -> Unit) -> Unit
    ) {
        val bsDialog = BottomSheetDialog.builder(activity)
            .setGravity(Gravity.BOTTOM)
            .build()
        bsDialog.show()
        bsDialog.setContent {
            BottomSheetDialogContent(
                title = LocalizedStrings.joinPlanText,
                onEndButtonClick = { bsDialog.dismiss() },
                showStartButton = false,
                endButtonIsIcon = true,
                content = {
                    JoinGroupActivityDialogContent(
                        groupActivity = groupActivity,
                        showGroupInfo = showGroupInfo,
                        onJoinClick = {
                            onJoinClick {
                                // Dismissal is handed to the caller's onJoinClick. The sheet stays
                                // open until the caller invokes the lambda it receives, for
                                // example after the join succeeds.
                                bsDialog.dismiss()
                            }
                        }
                    )
                }
            )
        }
    }

    /**
     * Show a list dialog with optional title, subtitles, pictures, and item styling.
     *
     * @param activity the [Activity] used to show the dialog.
     * @param title title of the dialog.
     * @param index the initially selected item index; -1 for no selection.
     * @param items list of item labels to display in the list.
     * @param subItems list of sub-titles for the items.
     * @param pictureUrls list of picture URLs for the items.
     * @param itemVerticalPadding vertical padding for each item.
     * @param detent the detent of the sheet.
     * @param showStartButton whether to show the start button in the toolbar.
     * @param startButtonIsCloseIcon whether the start button is a close icon.
     * @param showEndButton whether to show the end button in the toolbar.
     * @param endButtonIsIcon whether the end button shows an icon.
     * @param endButtonIsCloseIcon whether the end button icon is a close icon.
     * @param endButtonText text displayed for the end button.
     * @param endButtonAlwaysEnabled whether the end button is enabled even when no item is
     * selected.
     * @param shouldDismissDialogWhenSelectionChange whether the dialog should be dismissed when the
     * selection changes.
     * @param onSelect callback invoked with the clicked item's index.
     */
    fun showListDialog(
        activity: Activity,
        title: String = "",
        index: Int = -1,
        items: List<String>,
        subItems: List<String>? = null,
        pictureUrls: List<String>? = null,
        itemVerticalPadding: Int = 12,
        detent: SheetDetent = SheetDetent.Medium,
        showStartButton: Boolean = false,
        startButtonIsCloseIcon: Boolean = false,
        showEndButton: Boolean = true,
        endButtonIsIcon: Boolean = true,
        endButtonIsCloseIcon: Boolean = true,
        endButtonText: String = LocalizedStrings.button_title_save(),
        endButtonAlwaysEnabled: Boolean = false,
        shouldDismissDialogWhenSelectionChange: Boolean = true,
        onSelect: (Int) -> Unit,
    ) {
        val bsDialog = BottomSheetDialog.builder(activity)
            .setGravity(Gravity.BOTTOM)
            .build()

        bsDialog.show()
        bsDialog.setContent {
            // The selection is remembered across recompositions of this sheet. It starts at index,
            // and -1 means nothing is selected.
            var selectedIndex by remember { mutableIntStateOf(index) }
            BottomSheetDialogContent(
                onStartButtonClick = { bsDialog.dismiss() },
                onEndButtonClick = { bsDialog.dismiss() },
                backgroundColorAttr = R.attr.theme_root_view_bg_color,
                title = title,
                showStartButton = showStartButton,
                startButtonIsCloseIcon = startButtonIsCloseIcon,
                showEndButton = showEndButton,
                endButtonIsIcon = endButtonIsIcon,
                endButtonIsCloseIcon = endButtonIsCloseIcon,
                endButtonText = endButtonText,
                endButtonAlwaysEnabled = endButtonAlwaysEnabled,
                endButtonEnabled = selectedIndex >= 0,
                detent = detent,
                content = {
                    ListSingleSelectionView(
                        selectedIndex = selectedIndex,
                        options = items,
                        subTitles = subItems,
                        pictureUrls = pictureUrls,
                        itemVerticalPadding = itemVerticalPadding,
                        onClick = {
                            selectedIndex = it
                            onSelect(it)
                            if (shouldDismissDialogWhenSelectionChange) bsDialog.dismiss()
                        }
                    )
                }
            )
        }
    }
}
