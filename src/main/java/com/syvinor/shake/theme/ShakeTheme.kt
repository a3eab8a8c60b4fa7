/*
 * Theme holder with two parallel sets of settings: resource IDs for fonts, colors and dimensions,
 * each starting at an SDK default, and nullable direct values taken from the primary constructor,
 * all null by default. The secondary constructor runs the primary one with no arguments, then
 * overwrites all eleven resource IDs. Nothing in this class picks between the two sets.
 */
package com.syvinor.shake.theme

import androidx.annotation.Keep
import com.syvinor.shake.R

@Keep
class ShakeTheme (fontFamilyMediumValue: String? = null,
                  fontFamilyBoldValue: String? = null,
                  backgroundColorValue: Int? = null,
                  secondaryBackgroundColorValue: Int? = null,
                  textColorValue: Int? = null,
                  secondaryTextColorValue: Int? = null,
                  accentColorValue: Int? = null,
                  accentTextColorValue: Int? = null,
                  outlineColorValue: Int? = null,
                  borderRadiusValue: Float? = null,
                  elevationValue: Float? = null) {

    /**
     * All fields are mutable; borderRadius and elevation hold dimension resource IDs, not pixel
     * values.
     */
    var fontFamilyMedium = R.font.shake_sdk_roobert_medium
    var fontFamilyBold = R.font.shake_sdk_roobert_bold
    var backgroundColor = R.color.shake_sdk_primary_color
    var secondaryBackgroundColor = R.color.shake_sdk_secondary_color
    var textColor = R.color.shake_sdk_primary_text_color
    var secondaryTextColor = R.color.shake_sdk_secondary_text_color
    var accentColor = R.color.shake_sdk_accent_color
    var accentTextColor = R.color.shake_sdk_accent_text_color
    var outlineColor = R.color.shake_sdk_outline_color
    var borderRadius = R.dimen.shake_sdk_border_radius
    var elevation = R.dimen.shake_sdk_card_elevation

    /**
     * Copied from the primary constructor's parameters; null means no direct value was given.
     */
    var fontFamilyMediumValue: String? = fontFamilyMediumValue
    var fontFamilyBoldValue: String? = fontFamilyBoldValue
    var backgroundColorValue: Int? = backgroundColorValue
    var secondaryBackgroundColorValue: Int? = secondaryBackgroundColorValue
    var textColorValue: Int? = textColorValue
    var secondaryTextColorValue: Int? = secondaryTextColorValue
    var accentColorValue: Int? = accentColorValue
    var accentTextColorValue: Int? = accentTextColorValue
    var outlineColorValue: Int? = outlineColorValue
    var borderRadiusValue: Float? = borderRadiusValue
    var elevationValue: Float? = elevationValue

    /**
     * Every parameter is a resource ID; borderRadius, for example, takes an R.dimen ID rather than
     * a radius such as 8.
     */
    constructor(fontFamilyMedium: Int,
                fontFamilyBold: Int,
                backgroundColor: Int,
                secondaryBackgroundColor: Int,
                textColor: Int,
                secondaryTextColor: Int,
                accentColor: Int,
                accentTextColor: Int,
                outlineColor: Int,
                borderRadius: Int,
                elevation: Int) : this() {
        // These run after this() has set the defaults, so every default resource ID is replaced
        // while the direct values stay null.
        this.fontFamilyMedium = fontFamilyMedium
        this.fontFamilyBold = fontFamilyBold
        this.backgroundColor = backgroundColor
        this.secondaryBackgroundColor = secondaryBackgroundColor
        this.textColor = textColor
        this.secondaryTextColor = secondaryTextColor
        this.accentColor = accentColor
        this.accentTextColor = accentTextColor
        this.outlineColor = outlineColor
        this.borderRadius = borderRadius
        this.elevation = elevation
    }
}
