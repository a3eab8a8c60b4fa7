package app.core

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beltelix.app.wedevotebible.model.Group
import com.beltelix.app.wedevotebible.model.GroupMember
import com.ralterix.bible.R

// The members screen's rows and its invite and QR-code sheets (Compose).

object GroupMemberTags {
    fun groupTestTag(index: Int) = "members.item.$index"
    fun groupItemLabel(index: Int) = "members.item.$index.more"
}

@Composable
fun GroupMemberSectionHeader(title: String, count: Int) {
    Text("$title ($count)", Modifier.fillMaxWidth().background(themeColor(R.attr.theme_neutral_07_color)).padding(16.dp, 8.dp),
        color = themeColor(R.attr.theme_neutral_03_color), fontSize = 13.sp)
}

/** A member's row: avatar, name, role; [onMoreClick] gets the "more" mark's place in the window while [canManageMember]. */
@Composable
fun GroupMemberTile(groupMember: GroupMember, modifier: Modifier, canManageMember: Boolean, itemLabel: String, onMoreClick: (Offset) -> Unit) {
    val at = remember { floatArrayOf(0f, 0f) }
    Row(modifier.fillMaxWidth().height(64.dp).background(themeColor(R.attr.theme_neutral_10_color)).padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        CommonAvatar(groupMember.avatarUrl, 40)
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(groupMember.nickName, color = themeColor(R.attr.theme_neutral_01_color), fontSize = 16.sp)
            val role = groupMember.roleTypeEnum
            if (role.hasAdminPrivilege) Text(if (role.isOwner) LocalizedStrings.labelGroupOwner() else LocalizedStrings.labelGroupAdmin(),
                color = themeColor(R.attr.theme_neutral_04_color), fontSize = 12.sp)
        }
        if (canManageMember) Text("⋯", Modifier.testTag(itemLabel).onGloballyPositioned { at[0] = it.boundsInWindow().left; at[1] = it.boundsInWindow().bottom }
            .noRippleClickable { onMoreClick(Offset(at[0], at[1])) }.padding(8.dp), color = themeColor(R.attr.theme_neutral_02_color), fontSize = 20.sp)
    }
}

/** The invite sheet: share or copy the group's link, its QR code, copy the code; [onManageClick] only for the owner. */
@Composable
fun GroupInviteSheetContent(inviteCode: String, onShareLinkClick: () -> Unit, onQrCodeClick: () -> Unit, onCopyLinkClick: () -> Unit,
                            onCopyCodeClick: (String) -> Unit, onManageClick: (() -> Unit)?) {
    Column(Modifier.fillMaxWidth()) {
        InviteRow(LocalizedStrings.labelShareInviteLink, "invite.shareLink", onShareLinkClick)
        InviteRow(LocalizedStrings.labelInviteQrCode, "invite.qrCode", onQrCodeClick)
        InviteRow(LocalizedStrings.labelCopyInviteLink, "invite.copyLink", onCopyLinkClick)
        InviteRow(String.format(LocalizedStrings.labelCopyInviteCode, inviteCode), "invite.copyCode") { onCopyCodeClick(inviteCode) }
        if (onManageClick != null) InviteRow(LocalizedStrings.labelManageInvites, "invite.manage", onManageClick)
    }
}

@Composable
private fun InviteRow(text: String, tag: String, onClick: () -> Unit) {
    Text(text, Modifier.fillMaxWidth().testTag(tag).noRippleClickable(onClick).padding(20.dp, 16.dp), color = themeColor(R.attr.theme_neutral_01_color), fontSize = 16.sp)
}

/** The group's QR code of [inviteLink] with its name; the picture can be shared or saved. */
@Composable
fun GroupQrCodeSheetContent(group: Group?, inviteLink: String, onDismiss: () -> Unit, onShareClick: (Bitmap) -> Unit, onSaveClick: (Bitmap) -> Unit) {
    val size = with(LocalDensity.current) { 200.dp.roundToPx() }
    val bitmap = remember(inviteLink) { QrCodeGenerator.createQrBitmap(inviteLink, size) }
    Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(group?.groupName.orEmpty(), color = themeColor(R.attr.theme_neutral_01_color), fontSize = 18.sp)
        bitmap?.let { Image(it.asImageBitmap(), inviteLink, Modifier.size(200.dp).testTag("invite.qrImage")) }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            CommonButton(LocalizedStrings.buttonTitleClose, onDismiss, testTag = "invite.qrClose")
            bitmap?.let {
                CommonButton(LocalizedStrings.labelShareInviteLink, { onShareClick(it) }, testTag = "invite.qrShare")
                CommonButton(LocalizedStrings.buttonTitleSave, { onSaveClick(it) }, testTag = "invite.qrSave")
            }
        }
    }
}
