package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.model.DevotionalSearchItemEntity

// This file shows part of the DevotionalSearchWidgetsKt top-level functions: the search
// content card, album card and search correction banner, with the shared regex, padding
// and text style values. Members used here but declared elsewhere:
//   fun playIconOverlay(isPlaying: Boolean)
//   fun annotatedKeywordText(text: String, keyword: String, highlight: Boolean): AnnotatedString
//   fun devotionalSearchResultTag(text: String, modifier: Modifier)

val SearchHighlightRegex = Regex("\\^###(.*?)###\\$")

val whitespaceRegex = Regex("\\s+")

val SearchBarPadding = 32.dp

/**
 * Center alignment with no trimming keeps single-line text vertically centred inside its full line
 * height, which matters when it sits next to icons and tags.
 */
val defaultTextStyle = TextStyle(
    lineHeightStyle = LineHeightStyle(
        alignment = LineHeightStyle.Alignment.Center,
        trim = LineHeightStyle.Trim.None,
    )
)

@Composable
fun SearchContentCard(
    entity: DevotionalSearchItemEntity,
    keyword: String,
    title: String,
    tagText: String,
    showTag: Boolean,
    testTag: String,
    isRectangleCover: Boolean,
    showPlayIcon: Boolean,
    isPlaying: Boolean = false,
    description: String = "",
    onClick: () -> Unit,
    onCoverClick: (() -> Unit)?
) {
    // The clickable comes before the padding, so the whole padded row, 20 dp left and right and 8
    // dp top and bottom, responds to a tap. The ripple is turned off with a null indication.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(ColorResolver.themeColor(R.attr.theme_neutral_10_color))
                .testTag(testTag)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {
                        onClick()
                    },
                )
                .padding(
                    start = 20.dp,
                    top = 8.dp,
                    end = 20.dp,
                    bottom = 8.dp,
                ),
    ) {
        // The cover is 132x74 dp when rectangular and 96x96 dp otherwise. It is clipped to 8 dp
        // corners before the click modifier, so cover taps only register inside the clipped shape.
        Box(
            modifier =
                (if (isRectangleCover) Modifier.size(132.dp, 74.dp) else Modifier.size(96.dp))
                    .clip(RoundedCornerShape(8.dp))
                    .then(
                        if (onCoverClick != null) {
                            // A cover click is wired only when onCoverClick is non-null. Otherwise
                            // taps on the cover fall through to the row's onClick.
                            Modifier.clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = {
                                    onCoverClick()
                                },
                            )
                        } else {
                            Modifier
                        }
                    ),
            contentAlignment = Alignment.Center,
        ) {
            // The placeholder drawable matches the cover's shape, so the rectangular and square
            // layouts each fall back to an image of the right aspect.
            ImageComposable3(
                entity.getCover(),
                if (isRectangleCover) R.drawable.default_img_rectangle else R.drawable.default_img_square,
                Modifier.fillMaxSize(),
                8,
            )
            if (showPlayIcon) {
                playIconOverlay(isPlaying)
            }
        }
        // Weight 1 gives the text column all the width left after the cover and padding, so long
        // titles ellipsize instead of pushing the row wider.
        Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The non-filling weight lets the title shrink and ellipsize to make room for the
                // tag beside it, without stretching a short title across the whole line.
                Text(
                    annotatedKeywordText(title, keyword, true),
                    Modifier.weight(1f, false),
                    color = ColorResolver.themeColor(R.attr.theme_neutral_01_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = defaultTextStyle,
                )
                if (showTag) {
                    devotionalSearchResultTag(tagText, Modifier.padding(start = 6.dp))
                }
            }
            Row(
                modifier = Modifier.padding(top = 7.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painterResource(DevotionalSearchTextUtils.iconResId(entity.getResourceTypeEnum())),
                    null,
                    Modifier.requiredSize(16.dp),
                )
                Text(
                    entity.getResourceName(),
                    Modifier.padding(start = 6.dp),
                    color = ColorResolver.themeColor(R.attr.theme_neutral_04_color),
                    fontSize = 13.sp,
                    lineHeight = 17.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = defaultTextStyle,
                )
            }
            // The description line appears only when the text is non-empty. It is capped at two
            // lines.
            if (description.length > 0) {
                Text(
                    annotatedKeywordText(description, keyword),
                    Modifier.padding(top = 4.dp),
                    color = ColorResolver.themeColor(R.attr.theme_neutral_03_color),
                    fontSize = 14.sp,
                    lineHeight = 18.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
    }
}

// Puts the keyword, in the highlight style, in place of the template's "%s";
// without a placeholder the keyword is appended to the template.
@Composable
fun keywordTemplateText(
    template: String,
    keyword: String,
    highlightColor: Color,
): AnnotatedString {
    val builder = AnnotatedString.Builder()
    val keywordStyle = SpanStyle(color = highlightColor, fontWeight = FontWeight.Medium)
    val placeholderIndex = template.indexOf("%s")
    // With no "%s" in the template, the whole template comes first and the styled keyword is
    // appended to its end. For "Results for " and "grace" this gives "Results for grace", with
    // "grace" highlighted.
    if (placeholderIndex < 0) {
        builder.append(template)
        val styleIndex = builder.pushStyle(keywordStyle)
        // The try/finally pops the keyword style even if the append throws. Without it the style
        // would stay open and colour the rest of the builder.
        try {
            builder.append(keyword)
        } finally {
            builder.pop(styleIndex)
        }
    } else {
        // For the template "Results for %s now" the placeholder is at 12, so the prefix is
        // "Results for " and the suffix is " now".
        val prefix = template.substring(0, placeholderIndex)
        builder.append(prefix)
        val styleIndex = builder.pushStyle(keywordStyle)
        try {
            builder.append(keyword)
        } finally {
            builder.pop(styleIndex)
        }
        // The suffix starts 2 past the placeholder, which is the length of "%s". Only the first
        // "%s" is replaced, so any later one stays as literal text.
        val suffix = template.substring(placeholderIndex + 2)
        builder.append(suffix)
    }
    return builder.toAnnotatedString()
}

@Composable
fun AlbumCard(
    entity: DevotionalSearchItemEntity,
    keyword: String,
    testTag: String,
    showTag: Boolean,
    onClick: () -> Unit,
) {
    // A blank content title, including one that is only whitespace, falls back to the resource
    // name, so the card never shows an empty title.
    val contentTitle = entity.getContentTitle()
    // Album cards always use a square cover with no play icon, and tapping the cover does the same
    // thing as tapping the card.
    SearchContentCard(
        entity,
        keyword,
        if (contentTitle.isBlank()) entity.getResourceName() else contentTitle,
        LocalizedStrings.getLabelAlbum(),
        showTag,
        testTag,
        false,
        false,
        onClick = onClick,
        onCoverClick = onClick,
    )
}

@Composable
fun SearchCorrectionBanner(correction: SearchCorrection, onKeepOriginalClick: () -> Unit) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(ColorResolver.themeColor(R.attr.theme_blue_01_color))
                .testTag("resourceSearch.correctionBanner")
                .padding(horizontal = 20.dp, vertical = 12.dp),
    ) {
        // The first line shows the corrected keyword inserted into the localized template and
        // highlighted in the main red colour.
        Text(
            keywordTemplateText(
                LocalizedStrings.getLabelSearchResultForKeyword(),
                correction.correctedKeyword,
                ColorResolver.themeColor(R.attr.theme_wd_main_red_color),
            ),
            color = ColorResolver.themeColor(R.attr.theme_neutral_03_color),
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
        // The second line carries the original keyword in blue. The whole text acts as the button
        // that restores the original search.
        val keepOriginalText = keywordTemplateText(
            LocalizedStrings.getLabelStillSearchKeyword(),
            correction.originalKeyword,
            ColorResolver.themeColor(R.attr.theme_blue_06_color),
        )
        Text(
            keepOriginalText,
            Modifier
                .padding(top = 2.dp)
                .testTag("resourceSearch.keepOriginalKeywordButton")
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onKeepOriginalClick,
                ),
            color = ColorResolver.themeColor(R.attr.theme_neutral_03_color),
            fontSize = 14.sp,
            lineHeight = 20.sp,
        )
    }
}
