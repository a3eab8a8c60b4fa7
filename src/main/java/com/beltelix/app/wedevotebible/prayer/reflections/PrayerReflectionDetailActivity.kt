/*
 * Shows one prayer reflection, picked by the id in the launching intent, and lets the user edit or
 * delete it through PrayerReflectionDetailViewModel. onCreate opens the reflection in the view
 * model and registers on the default EventBus, so pray and session change events make the view
 * model reload. Compose state read from the view model (reflection, isNotFound, isEditing,
 * isSaving, reflectionText) decides what Screen draws. The more button, action sheet, editor sheet
 * and delete dialog all hand their actions back to view model calls, and the activity finishes
 * itself once the view model reports the reflection as not found.
 */
package com.beltelix.app.wedevotebible.prayer.reflections

import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape
import app.core.ActionMenuItem
import app.core.ActionMenuSheet
import app.core.CommonAvatar
import com.beltelix.app.wedevotebible.constants.KmmServer
import app.core.LoadingOverlay
import app.core.LocalizedStrings
import app.core.PrayChangedEvent
import app.core.PrayerCard
import app.core.PrayerDialogs
import app.core.PrayerItemEditorSheet
import app.core.PrayerReflectionDetailViewModel
import app.core.PrayerReflectionWayLine
import app.core.ServiceLocator
import app.core.SessionChangedEvent
import app.core.Strings
import app.core.attrColor
import app.core.commonTitleBar
import app.core.currentUser
import app.core.formatShortDate
import app.core.noRippleClickable
import app.core.openPrayerSubjectDetail
import app.core.reflectionMaxLength
import app.core.setAppiumContent
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.PrayReflectionEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrayerReflectionDetailActivity : RootActivity() {
    /**
     * viewModels() scopes the view model to this activity, so its state survives recomposition and
     * configuration changes.
     */
    val viewModel: PrayerReflectionDetailViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, onCreate stops before opening the reflection,
        // registering on the bus or setting content.
        if (launchLoading()) return
        // A missing "reflectionId" extra is passed on as an empty string, not null.
        viewModel.openReflection(intent.getStringExtra("reflectionId") ?: "")
        // The two subscriber methods below receive events only between this call and the
        // unregister in onDestroy.
        EventBus.getDefault().register(this)
        setAppiumContent {
            Screen()
        }
    }

    /**
     * The isRegistered check covers the early return in onCreate, where registration never
     * happened.
     */
    override fun onDestroy() { if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this); super.onDestroy() }
    /**
     * Both handlers run on the main thread and ignore the event's contents; any such event just
     * triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) fun onPrayChanged(event: PrayChangedEvent) = viewModel.reload()
    @Subscribe(threadMode = ThreadMode.MAIN) fun onSessionChanged(event: SessionChangedEvent) = viewModel.reload()

    @Composable
    private fun Screen() {
        // Reading .value during composition makes Screen recompose whenever the view model
        // replaces the reflection.
        val reflection = viewModel.reflection.value
        val shouldClose by viewModel.isNotFound
        var showMenu by remember { mutableStateOf(false) }
        // The effect is keyed on shouldClose, so it reruns each time the flag changes and finishes
        // the activity once it is true.
        LaunchedEffect(shouldClose) { if (shouldClose) finish() }
        Column(Modifier.fillMaxSize().background(attrColor(R.attr.theme_neutral_10_color)).testTag("prayerReflectionDetail.root")) {
            commonTitleBar(onBackClick = ::finish, backButtonTestTag = "prayerReflectionDetail.backButton", showDivider = false) {
                // The more button appears only after a reflection has loaded, so the menu never
                // acts with no reflection.
                if (reflection != null) {
                    Box(Modifier.size(48.dp).testTag("prayerReflectionDetail.moreButton").noRippleClickable { showMenu = true }, contentAlignment = Alignment.Center) {
                        Icon(painterResource(R.drawable.ic_more), Strings.more(), Modifier.size(25.dp, 24.dp), tint = attrColor(R.attr.theme_neutral_01_color))
                    }
                }
            }
            // weight(1f) gives the scrolling body all the height left below the title bar.
            reflection?.let { item ->
                Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).testTag("prayerReflectionDetail.scroll").padding(20.dp)) { ReflectionBody(item) }
            }
        }
        // Delete is marked destructive and goes through confirmDelete instead of deleting at once;
        // dismissing the sheet resets showMenu.
        if (showMenu && reflection != null) ActionMenuSheet(listOf(ActionMenuItem(LocalizedStrings.buttonTitleEdit, "prayerReflectionDetail.menu.edit") { viewModel.startEditing() }, ActionMenuItem(LocalizedStrings.deleteButtonTitle, "prayerReflectionDetail.menu.delete", destructive = true) { confirmDelete() }), { showMenu = false }, "prayerReflectionDetail.menu.cancel")
        if (viewModel.isEditing.value) {
            // remember keeps the limit fixed while the editor stays in composition, and the same
            // value goes to both the sheet and save.
            val maxLength = remember { reflectionMaxLength() }
            PrayerItemEditorSheet(LocalizedStrings.labelEditReflection, viewModel.reflectionText.value, LocalizedStrings.labelReflectPromptActs, LocalizedStrings.buttonTitleSave, "prayerReflectionDetail.editInput", "prayerReflectionDetail.editSave", maxLength, viewModel.isSaving.value, onTextChange = { viewModel.reflectionText.value = it }, onSave = { viewModel.save(maxLength) }, onDismiss = viewModel::cancelEditing)
        }
        // The overlay follows isSaving, so it stays visible for the whole save.
        LoadingOverlay(viewModel.isSaving.value)
    }

    private fun confirmDelete() {
        // The tags name the alert and its cancel and confirm buttons, in that order;
        // viewModel.delete runs only from the confirm action.
        PrayerDialogs.confirm(this, message = LocalizedStrings.confirmDeleteReflection, confirmText = LocalizedStrings.deleteButtonTitle, tags = listOf("prayerReflectionDetail.deleteAlert", "prayerReflectionDetail.deleteAlert.cancel", "prayerReflectionDetail.deleteAlert.confirm")) { viewModel.delete() }
    }

    @Composable
    fun ReflectionBody(p: PrayReflectionEntity) {
        // sub can be null, and then the way and theme parts below fall back to empty strings.
        val sub = PrayerReflectionWayLine.fromReflection(p, LocalizedStrings.freePrayerLabel)
        val shareText = PrayerReflectionWayLine.sharedGroupLabel(p, LocalizedStrings.sharedToTargetMessage)
        val metaColor = attrColor(R.attr.theme_neutral_03_color)
        // The avatar and nickname come from the current user, not from the reflection itself.
        val user = ServiceLocator.currentUser()
        // Empty parts are dropped so the join has no stray separators; for example, a date and a
        // theme with no way give "date · theme".
        val subParts = listOf(formatShortDate(p.createTime), sub?.way ?: "", sub?.theme ?: "").filter { it.isNotEmpty() }
        PrayerCard {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CommonAvatar(resolveAvatarUrl(user.avatarPath), 36)
                    Spacer(Modifier.width(12.dp))
                    Column(Modifier.weight(1f)) {
                        Text(user.nickname, color = attrColor(R.attr.theme_neutral_01_color), fontSize = 15.sp, fontWeight = FontWeight.Bold, lineHeight = 21.sp); Text(subParts.joinToString(" · "), color = metaColor, fontSize = 13.sp, lineHeight = 18.sp)
                    }
                }
                Text(p.reflectionText, color = attrColor(R.attr.theme_neutral_01_color), fontSize = 16.sp, lineHeight = 25.6.sp, modifier = Modifier.testTag("prayerReflectionDetail.text"))
                // The link shows only when subjectId is non-empty; broughtText fills
                // seeInListLabel, with labelThisEntry used when broughtText is empty.
                if (p.subjectId.isNotEmpty()) Text(String.format(LocalizedStrings.seeInListLabel, p.broughtText.ifEmpty { LocalizedStrings.labelThisEntry }), color = attrColor(R.attr.theme_wd_main_red_color), fontSize = 14.sp, fontWeight = FontWeight.Bold, lineHeight = 20.sp, modifier = Modifier.testTag("prayerReflectionDetail.subject").noRippleClickable { openSubjectGroup(p) })
                // The chip is drawn only when sharedGroupLabel returns a non-null label.
                shareText?.let { Text(it, color = attrColor(R.attr.theme_neutral_02_color), fontSize = 12.sp, fontWeight = FontWeight.Medium, lineHeight = 20.sp, modifier = Modifier.clip(RoundedCornerShape(4.dp)).background(attrColor(R.attr.theme_neutral_08_color)).padding(horizontal = 8.dp)) }
            }
        }
    }

    // Paths without a scheme are resolved to a full URL; full URLs are returned as they are.
    fun resolveAvatarUrl(path: String?): String? {
        // A null or empty path yields null.
        val nonEmpty = path?.takeIf { it.isNotEmpty() } ?: return null
        // Any string containing "://" counts as a full URL.
        if (nonEmpty.contains("://")) return nonEmpty
        // Leading slashes are trimmed to avoid a double slash; for example, base "B" and path
        // "/img/a.png" give "B/img/a.png". With no base URL, the path comes back unchanged.
        return KmmServer.localBaseUrl()?.let { base -> "$base/${nonEmpty.trimStart('/')}" } ?: nonEmpty
    }

    /**
     * Passes this activity and the reflection's subjectId to openPrayerSubjectDetail.
     */
    private fun openSubjectGroup(p: PrayReflectionEntity) = openPrayerSubjectDetail(this, p.subjectId)

}
