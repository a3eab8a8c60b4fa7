package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R

// The feed composer's widgets: the post button, dividers, the group label, the text field, the picture grid and the cards of what a post shares.

@Composable
fun PillButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, horizontalPadding: Int = 16, verticalPadding: Double = 8.0,
               fontSize: Int = 14, lineHeight: Int = 17, enabled: Boolean = true) =
    Text(text, modifier.clip(RoundedCornerShape(9999.dp))
        .background(attrColor(if (enabled) R.attr.theme_wd_main_red_color else R.attr.theme_neutral_07_color))
        .noRippleClickable { if (enabled) onClick() }.padding(horizontalPadding.dp, verticalPadding.dp),
        color = attrColor(R.attr.theme_neutral_10_color), fontSize = fontSize.sp, lineHeight = lineHeight.sp, fontWeight = FontWeight.Medium)

@Composable
fun ThemedDivider(colorAttr: Int, modifier: Modifier = Modifier) =
    Box(modifier.fillMaxWidth().height(0.5.dp).background(attrColor(colorAttr)))

@Composable
fun GroupInfoLabel(label: String, avatars: List<String>, testTag: String = "", showArrow: Boolean = false) =
    Row(Modifier.testTag(testTag).padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        avatars.take(3).forEach { CommonAvatar(it, 20); Spacer(Modifier.width(4.dp)) }
        Text(label, color = attrColor(R.attr.theme_neutral_02_color), fontSize = 13.sp)
        if (showArrow) Text(" ›", color = attrColor(R.attr.theme_neutral_04_color), fontSize = 13.sp)
    }

/** The post's text: a hint while empty, cut at [maxLength]; a picked verse reference shows above it with a close mark. */
@Composable
fun FeedTextField(value: String, hint: String, modifier: Modifier, onValueChange: (String) -> Unit, maxLength: Int = Int.MAX_VALUE,
                  singleLine: Boolean = false, onFocusChanged: (Boolean, Int) -> Unit = { _, _ -> }, referenceText: String? = null,
                  onReferenceClose: () -> Unit = {}, detectLinks: Boolean = false, onLinkClick: (String) -> Unit = {}) =
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        if (!referenceText.isNullOrEmpty()) Row(verticalAlignment = Alignment.CenterVertically) {
            Text(referenceText, Modifier.weight(1f), color = attrColor(R.attr.theme_blue_06_color), fontSize = 14.sp)
            Text("×", Modifier.noRippleClickable(onReferenceClose).padding(4.dp), color = attrColor(R.attr.theme_neutral_04_color))
        }
        BasicTextField(value, { onValueChange(it.take(maxLength)) }, modifier.fillMaxWidth().onFocusChanged { onFocusChanged(it.isFocused, value.length) },
            singleLine = singleLine, textStyle = TextStyle(color = attrColor(R.attr.theme_neutral_01_color), fontSize = 16.sp),
            cursorBrush = SolidColor(attrColor(R.attr.theme_neutral_01_color)),
            decorationBox = { field -> Box { if (value.isEmpty()) Text(hint, color = attrColor(R.attr.theme_neutral_05_color), fontSize = 16.sp); field() } })
        if (detectLinks) Regex("https?://\\S+").findAll(value).forEach { link ->
            Text(link.value, Modifier.noRippleClickable { onLinkClick(link.value) }, color = attrColor(R.attr.theme_blue_06_color), fontSize = 13.sp)
        }
    }

/** The post's pictures, three to a row (one row while the keyboard is up); each has a remove mark. */
@Composable
fun FeedImageGrid(urls: List<String>, onRemoveClick: (Int) -> Unit, onImageClick: (Int, String) -> Unit, collapsed: Boolean = false) =
    Column(Modifier.padding(16.dp)) {
        urls.withIndex().toList().let { if (collapsed) it.take(3) else it }.chunked(3).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                row.forEach { (index, url) ->
                    Box(Modifier.size(96.dp).testTag("createFeed.image$index")) {
                        FastLoadImage(url, R.drawable.default_img_square, Modifier.size(96.dp).noRippleClickable { onImageClick(index, url) }, 6)
                        Text("×", Modifier.align(Alignment.TopEnd).testTag("createFeed.removeImage$index").noRippleClickable { onRemoveClick(index) }.padding(4.dp),
                            color = attrColor(R.attr.theme_neutral_10_color))
                    }
                }
            }
            Spacer(Modifier.height(6.dp))
        }
    }

@Composable
private fun SummaryCard(testTag: String, horizontalPadding: Int, imageUrl: String?, onClick: (() -> Unit)?, vararg lines: Pair<String, Int>) =
    Row(Modifier.padding(horizontal = horizontalPadding.dp, vertical = 8.dp).fillMaxWidth().testTag(testTag).clip(RoundedCornerShape(8.dp))
        .border(1.dp, attrColor(R.attr.theme_neutral_07_color), RoundedCornerShape(8.dp))
        .then(if (onClick != null) Modifier.noRippleClickable(onClick) else Modifier).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        if (imageUrl != null) { FastLoadImage(imageUrl, R.drawable.default_img_square, Modifier.size(48.dp), 4); Spacer(Modifier.width(10.dp)) }
        Column(Modifier.weight(1f)) {
            lines.filter { it.first.isNotEmpty() }.forEach { (text, size) ->
                Text(text, color = attrColor(if (size > 13) R.attr.theme_neutral_01_color else R.attr.theme_neutral_04_color), fontSize = size.sp, maxLines = 3)
            }
        }
    }

@Composable
fun QuoteSummaryCard(title: String, content: String, testTag: String = "", horizontalPadding: Int = 16) =
    SummaryCard(testTag, horizontalPadding, null, null, title to 13, content to 14)

@Composable
fun NoteSummaryCard(label: String, title: String, content: String, referenceVerses: String, testTag: String = "", horizontalPadding: Int = 16) =
    SummaryCard(testTag, horizontalPadding, null, null, label to 12, title to 15, referenceVerses to 12, content to 14)

@Composable
fun PlanSummaryCard(label: String, planName: String, progress: String, coverUrl: String?, horizontalPadding: Int = 16, testTag: String = "") =
    SummaryCard(testTag, horizontalPadding, coverUrl, null, label to 12, planName to 15, progress to 12)

@Composable
fun EpisodeSummaryCard(title: String, channelName: String, duration: String, imageUrl: String?, horizontalPadding: Int = 16, testTag: String = "") =
    SummaryCard(testTag, horizontalPadding, imageUrl, null, title to 15, channelName to 12, duration to 12)

@Composable
fun ChannelSummaryCard(label: String, channelName: String, channelType: Number, description: String, imageUrl: String?, testTag: String = "",
                       horizontalPadding: Int = 16, onClick: (() -> Unit)? = null) =
    SummaryCard(testTag, horizontalPadding, imageUrl, onClick, label to 12, channelName to 15, description to 13)
