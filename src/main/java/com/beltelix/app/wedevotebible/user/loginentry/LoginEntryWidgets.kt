/*
 * Draws the login entry screen in Compose: a top bar, an optional logo, a scrolling list of
 * account cards in up to two groups, and a footer with third-party and phone-number login buttons.
 * LoginEntryScreen reads everything from one LoginEntryUiState and reports taps only through its
 * callbacks; apart from scroll and press states it remembers nothing. The accountGroup extension
 * adds a titled group of LoginEntryAccountCard rows to the LazyColumn. A single flag derived from
 * scrollability decides both whether group titles show counts and whether the footer draws its top
 * shadow. The loadingUserId, hasLoadingUser and isManaging fields of the state switch rows and
 * buttons between normal, loading and manage behaviour.
 */
package com.beltelix.app.wedevotebible.user.loginentry

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.AuthEntryTopBar as AppTopBar
import app.core.AvatarImage
import app.core.ListItemKeys
import app.core.AuthNavigationState as LoginModeState
import app.core.Strings
import app.core.themeColor
import app.core.themePainter

import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.ThirdPartyLoginType

/**
 * Root of the screen, laid out as a column: top bar, logo only when there are no accounts, the
 * account list, then the footer; every tap is forwarded unchanged to the matching callback
 * parameter.
 */
@Suppress("ComposableEventParams")
@Composable
internal fun LoginEntryScreen(
    uiState: LoginEntryUiState,
    navigation: LoginModeState,
    onCloseClick: () -> Unit,
    onRegisterClick: () -> Unit,
    onCardClick: (LoginEntryCard) -> Unit,
    onManageClick: () -> Unit,
    onDeleteClick: (LoginEntryCard.History) -> Unit,
    onGoogleClick: () -> Unit,
    onPasswordLoginClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Kept here because both the LazyColumn and the derived flag below read the same scroll state.
    val listState = rememberLazyListState()
    // 列表可滚动时在底部区域上方绘制阴影
    val isExpandedState by remember {
        // derivedStateOf makes readers recompose only when the boolean flips, not on every scroll
        // frame; it is true whenever the content overflows in either direction, so a list that
        // fits on screen yields false.
        derivedStateOf {
            listState.canScrollForward ||
                listState.canScrollBackward
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(themeColor(R.attr.theme_neutral_10_color))
            .testTag("loginEntry.view"),
    ) {
        AppTopBar(
            navigation,
            Strings.loginEntryTitle,
            Strings.registerButtonLabel,
            "loginEntry.backButton",
            "loginEntry.closeButton",
            "loginEntry.registerButton",
            onCloseClick,
            onRegisterClick,
        )
        // With no accounts the logo fills the top, and the list's top content padding below drops
        // to 0 because the logo brings its own 60dp bottom padding.
        if (uiState.isAccountListEmpty) {
            // 顶部 App logo
            LoginEntryLogoArea()
        }

        val horizontalPadding = 24.dp
        // weight(1f, fill = false) lets a short list shrink to its content so the footer sits
        // right under it, while a long list is capped at the remaining height and scrolls, keeping
        // the footer visible.
        LazyColumn(
            modifier = Modifier.fillMaxWidth().weight(1f, fill = false).testTag("loginEntry.table"),
            state = listState,
            contentPadding = PaddingValues(
                start = horizontalPadding,
                top = if (uiState.isAccountListEmpty) 0.dp else horizontalPadding,
                end = horizontalPadding,
            ),
        ) {
            // onManageClick is null for this group, so its cards never enter manage mode and the
            // delete button, with its empty tag and no-op handler, is never shown.
            accountGroup(
                key = "sso",
                title = Strings.ssoGroupTitle,
                cards = uiState.ssoCards,
                uiState = uiState,
                showCount = isExpandedState,
                onManageClick = null,
                itemTestTag = ListItemKeys::ssoItem,
                deleteTestTag = { "" },
                onCardClick = onCardClick,
                onDeleteClick = { },
            )

            // The gap only separates two visible groups; accountGroup emits nothing for an empty
            // list, so one group alone gets no stray space.
            if (uiState.ssoCards.isNotEmpty() && uiState.historyCards.isNotEmpty()) {
                item(key = "groupGap") {
                    Spacer(Modifier.height(20.dp))
                }
            }

            // The cast throws ClassCastException if historyCards ever holds a card that is not
            // LoginEntryCard.History.
            accountGroup(
                key = "history",
                title = Strings.labelChangeUiLanguageTip,
                cards = uiState.historyCards,
                uiState = uiState,
                showCount = isExpandedState,
                onManageClick = onManageClick,
                itemTestTag = ListItemKeys::historyItem,
                deleteTestTag = ListItemKeys::historyDeleteButton,
                onCardClick = onCardClick,
                onDeleteClick = { onDeleteClick(it as LoginEntryCard.History) },
            )
        }

        // The footer's shadow uses the same scroll flag, so it only appears when list content can
        // pass under the footer.
        LoginEntryFooter(
            uiState = uiState,
            enabled = isExpandedState,
            onGoogleClick = onGoogleClick,
            onPasswordLoginClick = onPasswordLoginClick,
        )
    }
}

/**
 * One account row: avatar, name with an optional last-login badge, account text, and on the right
 * either a spinner while this card is loading or a delete button in manage mode.
 */
@Composable
private fun LoginEntryAccountCard(
    card: LoginEntryCard,
    selected: Boolean,
    manageMode: Boolean,
    enabled: Boolean,
    testTag: String,
    deleteTestTag: String,
    onClick: () -> Unit,
    onDelete: () -> Unit,
) {
    // The same interaction source feeds the clickable and the pressed-state read, so a press
    // drives the custom scale and tint instead of the default ripple (indication is null).
    val interactionSource = remember { MutableInteractionSource() }
    val press by interactionSource.collectIsPressedAsState()
    val pressScale = if (press) 0.99f else 1f // 有点儿缩放效果
    // Modifier order matters: scale applies to the whole row, clip comes before background so the
    // press tint gets rounded corners, and padding comes last so the full padded area is
    // clickable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(testTag)
            .graphicsLayer {
                scaleX = pressScale
                scaleY = pressScale
            }
            .clip(RoundedCornerShape(12.dp))
            .background(
                if (press) {
                    themeColor(R.attr.theme_red_01_color)
                } else {
                    Color.Transparent
                },
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                onClick = { onClick() },
            )
            .alpha(if (selected) 0.6f else 1f)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LoginEntryAvatar(card)

        Spacer(Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = card.displayName,
                    modifier = Modifier.weight(1f, fill = false),
                    color = themeColor(R.attr.theme_neutral_01_color),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // 管理模式下不显示 "上次登录"
                if (card.isLastLogin && !manageMode) {
                    Spacer(Modifier.width(8.dp))
                    LoginEntryLastLoginBadge()
                }
            }
            Spacer(Modifier.height(8.dp))
            Text(
                text = card.displayAccount,
                color = themeColor(R.attr.theme_neutral_02_color),
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        // Loading wins over manage mode; a selected card shows only the spinner and at 0.6 alpha.
        if (selected) {
            Spacer(Modifier.width(12.dp))
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = themeColor(R.attr.theme_wd_main_red_color),
                strokeWidth = 2.dp,
                trackColor = themeColor(R.attr.theme_neutral_07_color),
            )
        } else if (manageMode) {
            Spacer(Modifier.width(12.dp))
            // This box has no enabled flag, so delete stays tappable while the row itself is
            // disabled in manage mode.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .testTag(deleteTestTag)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { onDelete() },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_login_entry_delete),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    colorFilter = ColorFilter.tint(themeColor(R.attr.theme_neutral_03_color)),
                )
            }
        }
    }
}

/**
 * Circle of 46dp showing the initials on a coloured background, with the remote image laid over
 * them when a URL exists.
 */
@Composable
private fun LoginEntryAvatar(card: LoginEntryCard) {
    val fallbackColor = themeColor(R.attr.theme_neutral_03_color)
    // 头像底色解析失败时使用默认颜色
    val avatarColor = remember(card.avatarBgColor) {
        // android.graphics.Color.parseColor throws IllegalArgumentException on a malformed string,
        // so runCatching turns that into the theme fallback; the result is cached per
        // avatarBgColor value.
        runCatching { Color(android.graphics.Color.parseColor(card.avatarBgColor)) }
            .getOrDefault(fallbackColor)
    }
    Box(
        modifier = Modifier.size(46.dp).clip(CircleShape).background(avatarColor),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = card.avatarText,
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
        )
        // Drawn after the text in the same Box, so the image covers the initials; with an empty
        // URL only the initials show.
        if (card.avatarUrl.isNotEmpty()) {
            AvatarImage(card.avatarUrl, 46, android.R.color.transparent)
        }
    }
}

/**
 * Adds one titled group to a LazyColumn; onManageClick being non-null is what lets the group take
 * part in manage mode and show its Manage/Finish action.
 */
private fun LazyListScope.accountGroup(
    key: String,
    title: String,
    cards: List<LoginEntryCard>,
    uiState: LoginEntryUiState,
    showCount: Boolean,
    onManageClick: (() -> Unit)?,
    itemTestTag: (Int) -> String,
    deleteTestTag: (Int) -> String,
    onCardClick: (LoginEntryCard) -> Unit,
    onDeleteClick: (LoginEntryCard) -> Unit,
) {
    // An empty group emits no title and no rows.
    if (cards.isEmpty()) {
        return
    }
    // Item keys are prefixed with the group key, so the same userId in both groups gives distinct
    // keys, e.g. userId 42 becomes "sso.42" and "history.42".
    item(key = "$key.title") {
        // With showCount and three cards the title reads as the title followed by "（3）", using
        // full-width parentheses.
        LoginEntryGroupTitle(
            title = if (showCount) "$title（${cards.size}）" else title,
            expanded = uiState.isManaging,
            onManageClick = onManageClick,
        )
        Spacer(Modifier.height(8.dp))
    }
    // Keys must be unique within the LazyColumn, so each userId may appear only once per group; a
    // duplicate makes Compose throw.
    itemsIndexed(
        items = cards,
        key = { _, card -> "$key.${card.userId}" },
    ) { index, card ->
        val manageMode = onManageClick != null && uiState.isManaging
        // A row is disabled while any user is loading or while the group is in manage mode; in
        // manage mode only its delete button responds.
        LoginEntryAccountCard(
            card,
            uiState.loadingUserId == card.userId,
            manageMode,
            !uiState.hasLoadingUser && !manageMode,
            itemTestTag(index),
            deleteTestTag(index),
            { onCardClick(card) },
            { onDeleteClick(card) },
        )
    }
}

/**
 * Bottom area pinned under the list: optional dividers, one button per third-party type, then
 * phone-number login, all disabled while a user is loading.
 */
@Composable
private fun LoginEntryFooter(
    uiState: LoginEntryUiState,
    enabled: Boolean,
    onGoogleClick: () -> Unit,
    onPasswordLoginClick: () -> Unit,
) {
    val shadowColor = themeColor(R.attr.theme_neutral_01_color).copy(alpha = 0.1f)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(themeColor(R.attr.theme_neutral_10_color))
            .drawBehind {
                // 顶部渐变阴影
                if (enabled) {
                    // The gradient is drawn in negative y, in the 16dp just above the footer's own
                    // bounds; drawBehind does not clip, so it overlaps the bottom of the list and
                    // fades from transparent to a 10% neutral colour.
                    val shadowHeight = 16.dp.toPx()
                    drawRect(
                        brush = Brush.verticalGradient(
                            listOf(Color.Transparent, shadowColor),
                            startY = -shadowHeight,
                            endY = 0f,
                        ),
                        topLeft = Offset(0f, -shadowHeight),
                        size = Size(size.width, shadowHeight),
                    )
                }
            }
            .padding(horizontal = 24.dp)
            .padding(bottom = 24.dp),
    ) {
        // The divider before the third-party buttons and the divider after them depend on separate
        // flags, hasNoThirdPartyLogins and hasThirdPartyLogins.
        if (uiState.hasNoThirdPartyLogins) {
            LoginEntryOrDivider(modifier = Modifier.padding(vertical = 24.dp))
        }

        // 第三方登录按钮行
        uiState.thirdPartyTypes.forEachIndexed { index, provider ->
            if (index > 0) {
                Spacer(Modifier.height(16.dp))
            }
            // Only ThirdPartyLoginType.Google draws a button; any other type draws nothing here.
            when (provider) {
                ThirdPartyLoginType.Google ->
                    LoginEntryCapsuleButton(
                        text = Strings.loginWithGoogleLabel,
                        icon = themePainter(R.attr.theme_ic_google_login),
                        iconTint = null,
                        testTag = "loginEntry.googleButton",
                        enabled = !uiState.hasLoadingUser,
                        onClick = onGoogleClick,
                    )
                else -> {
                    // ignore
                }
            }
        }

        // With no divider after the buttons, showsThirdPartyOnly adds a 20dp gap instead; if
        // neither flag holds, nothing separates them from the login button.
        if (uiState.hasThirdPartyLogins) {
            LoginEntryOrDivider(modifier = Modifier.padding(vertical = 24.dp))
        } else if (uiState.showsThirdPartyOnly) {
            Spacer(Modifier.height(20.dp))
        }

        // With accounts present the login action is a full capsule button; otherwise it is a plain
        // text link, and both use the same test tag and callback.
        if (uiState.hasAccounts) {
            LoginEntryCapsuleButton(
                text = Strings.loginWithMobileNumberLabel,
                icon = painterResource(R.drawable.ic_login_entry_person),
                iconTint = themeColor(R.attr.theme_neutral_01_color),
                testTag = "loginEntry.passwordLoginButton",
                enabled = !uiState.hasLoadingUser,
                onClick = onPasswordLoginClick,
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 44.dp)
                    .testTag("loginEntry.passwordLoginButton")
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = !uiState.hasLoadingUser,
                        onClick = { onPasswordLoginClick() },
                    ),
                contentAlignment = Alignment.TopCenter,
            ) {
                Text(
                    text = Strings.loginWithMobileNumberLabel,
                    color = themeColor(R.attr.theme_neutral_02_color),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}

/**
 * Full-width pill button with a leading 18dp icon and a single-line label.
 */
@Composable
fun LoginEntryCapsuleButton(
    text: String,
    icon: Painter,
    iconTint: Color?,
    testTag: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // A 24dp corner radius on a 48dp height is half the height, which gives fully rounded ends;
    // the border is drawn with the same shape so it follows the clip.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(themeColor(R.attr.theme_neutral_10_color))
            .border(
                BorderStroke(1.dp, themeColor(R.attr.theme_neutral_07_color)),
                RoundedCornerShape(24.dp),
            )
            .testTag(testTag)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = enabled,
                onClick = { onClick() },
            )
            .padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null iconTint applies no colour filter, so multicolour icons such as the Google one
        // keep their own colours.
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            colorFilter = iconTint?.let { ColorFilter.tint(it) },
        )
        Spacer(Modifier.width(16.dp))
        Text(
            text = text,
            color = themeColor(R.attr.theme_neutral_01_color),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

/**
 * Group header: a grey title and, only when onManageClick is given, a Manage/Finish toggle.
 */
@Composable
private fun LoginEntryGroupTitle(
    title: String,
    expanded: Boolean,
    onManageClick: (() -> Unit)?,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 20.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = themeColor(R.attr.theme_neutral_03_color),
            fontSize = 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        if (onManageClick != null) {
            // expanded mirrors uiState.isManaging, so the label reads Finish while managing and
            // Manage otherwise, and turns red and semibold in the Finish state.
            val actionTitle = if (expanded) {
                Strings.buttonFinish
            } else {
                Strings.cmdManage
            }
            Text(
                text = actionTitle,
                modifier = Modifier
                    .testTag("loginEntry.manageButton")
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { onManageClick() },
                    )
                    .padding(start = 12.dp, top = 4.dp, bottom = 4.dp),
                color = themeColor(
                    if (expanded) {
                        R.attr.theme_wd_main_red_color
                    } else {
                        R.attr.theme_neutral_02_color
                    },
                ),
                fontSize = 12.sp,
                fontWeight = if (expanded) FontWeight.SemiBold else FontWeight.Medium,
            )
        }
    }
}

/**
 * Small red pill marking the last-used account; the card omits it in manage mode.
 */
@Composable
private fun LoginEntryLastLoginBadge() {
    Text(
        text = Strings.labelLastLogin,
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(themeColor(R.attr.theme_red_01_color))
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = themeColor(R.attr.theme_wd_main_red_color),
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
    )
}

/**
 * App logo and name, centred, with 44dp above and 60dp below; the default test tag can be
 * overridden so other screens can reuse it.
 */
@Composable
internal fun LoginEntryLogoArea(testTag: String = "loginEntry.logoView") {
    val shadowColor = themeColor(R.attr.theme_wd_main_red_color).copy(alpha = 0.3f)
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(testTag)
            .padding(top = 44.dp, bottom = 60.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // shadow comes before clip so the tinted shadow is not clipped away; 14.4dp on a 72dp
        // image is a corner radius of 20% of the side.
        Image(
            painter = painterResource(R.drawable.app_logo),
            contentDescription = null,
            modifier = Modifier
                .size(72.dp)
                .shadow(
                    elevation = 6.dp,
                    shape = RoundedCornerShape(14.4.dp),
                    ambientColor = shadowColor,
                    spotColor = shadowColor,
                )
                .clip(RoundedCornerShape(14.4.dp)),
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = Strings.getLabelTextAppName(),
            color = themeColor(R.attr.theme_neutral_01_color),
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * "Or" separator: two lines at 8% alpha with the label between them.
 */
@Composable
internal fun LoginEntryOrDivider(modifier: Modifier = Modifier) {
    val lineColor = themeColor(R.attr.theme_neutral_01_color).copy(alpha = 0.08f)
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both lines have weight 1f, so they split the width left after the label and its 16dp
        // spacers equally, keeping the label centred.
        HorizontalDivider(modifier = Modifier.weight(1f), thickness = 1.dp, color = lineColor)
        Spacer(Modifier.width(16.dp))
        Text(
            text = Strings.labelOr,
            color = themeColor(R.attr.theme_neutral_03_color),
            fontSize = 12.sp,
        )
        Spacer(Modifier.width(16.dp))
        HorizontalDivider(modifier = Modifier.weight(1f), thickness = 1.dp, color = lineColor)
    }
}

/** The screen as LoginEntryActivity draws it. */
@Composable
internal fun drawScreen(state: LoginEntryUiState, navigationState: LoginModeState, onClose: () -> Unit, onRegister: () -> Unit, onSelected: (LoginEntryCard) -> Unit,
    onToggleExpand: () -> Unit, onDeleteHistory: (LoginEntryCard.History) -> Unit, onGoogle: () -> Unit, onLoginByDefault: () -> Unit) =
    LoginEntryScreen(state, navigationState, onClose, onRegister, onSelected, onToggleExpand, onDeleteHistory, onGoogle, onLoginByDefault)
