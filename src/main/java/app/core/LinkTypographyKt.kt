/*
 * Defines the Link text styles: seven named styles built from fixed size and line-height pairs in
 * sp on one shared font family, plus an 18/26 sp app-bar title. Every style goes through
 * withDefaultLineHeight, which turns font padding on and resets the line-height style to the
 * default. The line height given here is kept unless that function is asked to swap it.
 */
package app.core

import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Sizes step down from 24/32 sp to 12/18 sp. Styles of the same size differ only in the weight
 * accessor, as titleMedium and bodyLarge do at 16/24 sp.
 */
val linkTypography: LinkTypography =
    LinkTypography(
        titleLarge =
            TextStyle(
                fontSize = 24.sp,
                lineHeight = 32.sp,
                fontWeight = FontWeight.b.e(),
                fontFamily = FontFamily.b.a()
            )
                .withDefaultLineHeight(),
        titleMedium =
            TextStyle(
                fontSize = 16.sp,
                lineHeight = 24.sp,
                fontWeight = FontWeight.b.d(),
                fontFamily = FontFamily.b.a()
            )
                .withDefaultLineHeight(),
        bodyLarge =
            TextStyle(
                fontSize = 16.sp,
                lineHeight = 24.sp,
                fontWeight = FontWeight.b.c(),
                fontFamily = FontFamily.b.a()
            )
                .withDefaultLineHeight(),
        headlineSmall =
            TextStyle(
                fontSize = 14.sp,
                lineHeight = 20.sp,
                fontWeight = FontWeight.b.d(),
                fontFamily = FontFamily.b.a()
            )
                .withDefaultLineHeight(),
        bodyMedium =
            TextStyle(
                fontSize = 14.sp,
                lineHeight = 20.sp,
                fontWeight = FontWeight.b.c(),
                fontFamily = FontFamily.b.a()
            )
                .withDefaultLineHeight(),
        bodySmall =
            TextStyle(
                fontSize = 12.sp,
                lineHeight = 18.sp,
                fontWeight = FontWeight.b.d(),
                fontFamily = FontFamily.b.a()
            )
                .withDefaultLineHeight(),
        labelSmall =
            TextStyle(
                fontSize = 12.sp,
                lineHeight = 18.sp,
                fontWeight = FontWeight.b.c(),
                fontFamily = FontFamily.b.a()
            )
                .withDefaultLineHeight()
    )

/**
 * Ignores the receiver and builds a new style on each call, using the same weight accessor as
 * titleLarge.
 */
fun LinkTypography.appBarTitle(): TextStyle =
    TextStyle(
        fontSize = 18.sp,
        lineHeight = 26.sp,
        fontWeight = FontWeight.b.e(),
        fontFamily = FontFamily.b.a()
    )
        .withDefaultLineHeight()

/**
 * With the default false, the style's own line height is kept; passing true swaps in
 * TextStyle.Default.lineHeight.
 */
internal fun TextStyle.withDefaultLineHeight(
    useDefaultLineHeight: Boolean = false
): TextStyle {
    // copy keeps all other attributes but always replaces platformStyle and lineHeightStyle, so
    // any values the caller set on those two are discarded.
    return copy(
        lineHeight = if (useDefaultLineHeight) TextStyle.Default.lineHeight else lineHeight,
        platformStyle = PlatformTextStyle(includeFontPadding = true),
        lineHeightStyle = TextStyle.Default.lineHeightStyle,
    )
}
