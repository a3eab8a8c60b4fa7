package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R

/** The screens' title bar: a back button, an optional title, trailing [actions], a divider below. */
@Composable
fun commonTitleBar(
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    title: String = "",
    titleFontWeight: FontWeight = FontWeight.SemiBold,
    titleSize: Int = 18,
    backButtonTestTag: String = "",
    showDivider: Boolean = true,
    actions: @Composable RowScope.() -> Unit = {},
) {
    Column(modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth().height(48.dp).padding(end = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.size(48.dp).testTag(backButtonTestTag).noRippleClickable(onBackClick),
                contentAlignment = Alignment.Center,
            ) {
                Image(painterResource(R.drawable.ic_prayer_back), LocalizedStrings.buttonTitleBack(), Modifier.size(24.dp))
            }
            Text(
                title,
                Modifier.weight(1f),
                color = attrColor(R.attr.theme_neutral_01_color),
                fontSize = titleSize.sp,
                fontWeight = titleFontWeight,
                maxLines = 1,
            )
            actions()
        }
        if (showDivider) CommonDivider(colorAttr = R.attr.theme_neutral_07_color)
    }
}

/** A hairline in the theme colour [colorAttr]. */
@Composable
fun CommonDivider(modifier: Modifier = Modifier, colorAttr: Int = R.attr.theme_neutral_07_color) {
    Box(modifier.fillMaxWidth().height(0.5.dp).background(attrColor(colorAttr)))
}

/** The app's red call-to-action button. */
@Composable
fun CommonRedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    cornerRadius: Number = 22,
    verticalPadding: Double = 11.0,
    lineHeight: Int = 22,
) {
    Box(
        modifier
            .clip(RoundedCornerShape(cornerRadius.toFloat().dp))
            .background(attrColor(R.attr.theme_wd_main_red_color))
            .alpha(if (enabled) 1f else 0.4f)
            .noRippleClickable { if (enabled) onClick() }
            .padding(horizontal = 20.dp, vertical = verticalPadding.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, lineHeight = lineHeight.sp)
    }
}

/** A centred message with an optional second line, for empty and loading lists. */
@Composable
fun EmptyStateView(modifier: Modifier = Modifier, text: String, tag: String = "", subText: String = "") {
    Column(
        modifier.testTag(tag).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text, color = attrColor(R.attr.theme_neutral_02_color), fontSize = 16.sp, textAlign = TextAlign.Center)
        if (subText.isNotEmpty()) {
            Spacer(Modifier.height(8.dp))
            Text(subText, color = attrColor(R.attr.theme_neutral_03_color), fontSize = 14.sp, textAlign = TextAlign.Center)
        }
    }
}

/** "Loading…" in the middle of the space a list would take. */
@Composable
fun ListLoadingView(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Text(Strings.loading, color = attrColor(R.attr.theme_neutral_03_color), fontSize = 15.sp)
    }
}

/** While [visible], a dim layer with "Loading…" covers the screen and takes its touches. */
@Composable
fun LoadingOverlay(visible: Boolean) {
    if (!visible) return
    Box(
        Modifier.fillMaxSize().background(Color(0x66000000)).noRippleClickable {}.testTag("loadingOverlay"),
        contentAlignment = Alignment.Center,
    ) {
        Text(Strings.loading, color = Color.White, fontSize = 15.sp)
    }
}

/** The round red "add" button that floats over a list's corner. */
@Composable
fun AddFloatingButton(onClick: () -> Unit, modifier: Modifier = Modifier, tag: String = "", text: String = "+") {
    Box(
        modifier
            .size(56.dp)
            .clip(CircleShape)
            .background(attrColor(R.attr.theme_wd_main_red_color))
            .testTag(tag)
            .noRippleClickable(onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * A sheet at the bottom of the screen over a dim layer; tapping the dim layer calls [onDismiss].
 * It is drawn in the screen's own composition, above what was composed before it.
 */
@Composable
fun CommonBottomSheetDialog(
    onDismiss: () -> Unit,
    backgroundColorAttr: Int = R.attr.theme_neutral_10_color,
    cornerRadius: Int = 16,
    isDraggable: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    Box(Modifier.fillMaxSize().background(Color(0x66000000)).noRippleClickable(onDismiss), contentAlignment = Alignment.BottomCenter) {
        Column(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = cornerRadius.dp, topEnd = cornerRadius.dp))
                .background(attrColor(backgroundColorAttr))
                .noRippleClickable {},
            content = content,
        )
    }
}

/** A small pill of [text] in the theme colours [textColor] on [backgroundColor]. */
@Composable
fun ColorfulShapeWithImageAndTextAndPostfix(
    text: String,
    textColor: Int,
    backgroundColor: Int,
    radius: Double = 4.0,
    paddingVertical: Double = 1.0,
    paddingHorizontal: Int = 4,
    fontSize: Int = 12,
    lineHeight: Int = 16,
    fontWeight: FontWeight = FontWeight.Normal,
) {
    Text(
        text,
        Modifier
            .clip(RoundedCornerShape(radius.toFloat().dp))
            .background(attrColor(backgroundColor))
            .padding(horizontal = paddingHorizontal.dp, vertical = paddingVertical.toFloat().dp),
        color = attrColor(textColor),
        fontSize = fontSize.sp,
        lineHeight = lineHeight.sp,
        fontWeight = fontWeight,
        maxLines = 1,
    )
}

/** A round dot of [size] dp in the theme's red: news not seen yet. */
@Composable
fun ColorfulDot(modifier: Modifier = Modifier, size: Int = 6, colorAttr: Int = R.attr.theme_wd_main_red_color) {
    Box(modifier.size(size.dp).clip(CircleShape).background(attrColor(colorAttr)))
}

/** A grey tag naming a role or a group, cut to [maxLines]. */
@Composable
fun RoleTag(text: String, modifier: Modifier = Modifier, maxLines: Int = 1) {
    Text(
        text,
        modifier
            .clip(RoundedCornerShape(4.dp))
            .background(attrColor(R.attr.theme_neutral_08_color))
            .padding(horizontal = 6.dp, vertical = 1.dp),
        color = attrColor(R.attr.theme_neutral_03_color),
        fontSize = 12.sp,
        lineHeight = 16.sp,
        maxLines = maxLines,
        overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
    )
}

/** A sheet's [content] with a divider and a "Cancel" row at its bottom, tagged [testTag]. */
@Composable
fun CommonBottomSheetContentWithBottomCancel(onCancel: () -> Unit, testTag: String, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxWidth()) {
        content()
        Box(Modifier.fillMaxWidth().height(8.dp).background(attrColor(R.attr.theme_neutral_08_color)))
        Text(
            Strings.buttonTitleCancel,
            Modifier.fillMaxWidth().testTag(testTag).noRippleClickable(onCancel).padding(vertical = 16.dp),
            color = attrColor(R.attr.theme_neutral_01_color),
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
    }
}

/** An empty or signed-out state: an [icon], a title, a description and a [button] below, centred. */
@Composable
fun EmptyStatePrompt(
    modifier: Modifier = Modifier,
    topPadding: Int = 24,
    icon: @Composable () -> Unit,
    title: String,
    titleColorAttr: Int,
    titleFontSize: Int,
    titleLineHeight: Int,
    titleFontWeight: FontWeight,
    titleTopSpacing: Int,
    desc: String,
    descColorAttr: Int,
    descFontSize: Int,
    descLineHeight: Int,
    descTopSpacing: Int,
    buttonTopSpacing: Int,
    button: @Composable () -> Unit,
) {
    Column(modifier.padding(top = topPadding.dp, start = 24.dp, end = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        icon()
        Spacer(Modifier.height(titleTopSpacing.dp))
        Text(title, color = attrColor(titleColorAttr), fontSize = titleFontSize.sp, lineHeight = titleLineHeight.sp,
            fontWeight = titleFontWeight, textAlign = TextAlign.Center)
        if (desc.isNotEmpty()) {
            Spacer(Modifier.height(descTopSpacing.dp))
            Text(desc, color = attrColor(descColorAttr), fontSize = descFontSize.sp, lineHeight = descLineHeight.sp, textAlign = TextAlign.Center)
        }
        Spacer(Modifier.height(buttonTopSpacing.dp))
        button()
    }
}

/**
 * An image from [url] in a [width] x [height] dp box with [radius] corners. No image loader is in
 * the build (Glide's Android parts are not served), so the [placeholder] drawable is drawn.
 */
@Composable
fun CommonImage(url: String, width: Int, height: Int, radius: Int, placeholder: Int) {
    Image(
        painterResource(placeholder),
        url,
        Modifier.size(width.dp, height.dp).clip(RoundedCornerShape(radius.dp)),
    )
}

/** A round avatar of [size] dp from [url] (drawn as the members icon: see [CommonImage]). */
@Composable
fun CommonAvatar(url: String?, size: Int) {
    Image(painterResource(R.drawable.ic_plan_members), url, Modifier.size(size.dp).clip(CircleShape))
}

/** A radio button's mark: a ring, filled red when [selected]. */
@Composable
fun RadioMark(selected: Boolean) {
    Box(
        Modifier.size(20.dp).clip(CircleShape)
            .background(attrColor(if (selected) R.attr.theme_wd_main_red_color else R.attr.theme_neutral_07_color)),
        contentAlignment = Alignment.Center,
    ) {
        Box(Modifier.size(if (selected) 8.dp else 16.dp).clip(CircleShape).background(attrColor(R.attr.theme_neutral_10_color)))
    }
}

/** A red dot of [size] dp. */
@Composable
fun Dot(modifier: Modifier = Modifier, size: Int = 6) = ColorfulDot(modifier, size)

/** Whether the screen shows the night theme. */
@Composable
fun isDarkTheme(): Boolean = sheetIsNight()
