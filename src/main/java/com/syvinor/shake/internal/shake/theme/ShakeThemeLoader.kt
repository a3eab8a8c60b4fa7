/*
 * Resolves the values that style the SDK's views: two fonts, seven colors, a corner radius and an
 * elevation. Every getter reads the theme from AppContextProvider's configuration. A raw value set
 * on the theme is used first. Otherwise the theme's resource ID is resolved through the context.
 * If no theme is set, or any step throws, the SDK's own resource is returned. Fonts loaded by
 * asset path are kept in fontCache, so views built later share one Typeface per path.
 */
package com.syvinor.shake.internal.shake.theme

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.syvinor.shake.R
import com.syvinor.shake.internal.AppContextProvider
import com.syvinor.shake.theme.ShakeTheme

@Keep
internal class ShakeThemeLoader(private val context: Context) {

    /**
     * Keyed by asset path; entries are never removed, so each loaded Typeface lives as long as
     * this loader.
     */
    private val fontCache = HashMap<String, Typeface>()

    /**
     * Returns the cached Typeface or loads it from the context's assets and stores it under the
     * path; a failed load throws, which the calling getter catches and turns into the bundled
     * font.
     */
    private fun getFontFromAssets(path: String): Typeface {
        return fontCache[path] ?: Typeface.createFromAsset(context.assets, path).also {
            fontCache[path] = it
        }
    }

    /**
     * Tries fontFamilyBoldValue as an asset path, then fontFamilyBold as a font resource, then the
     * bundled bold font; the result may be null because ResourcesCompat.getFont may return null.
     */
    fun getFontFamilyBold(): Typeface? {
        try {
            val theme = AppContextProvider.getConfiguration().getTheme()
            if (theme != null) {
                return if (theme.fontFamilyBoldValue != null) {
                    // The null check above does not smart-cast this property, so the elvis
                    // supplies the non-null String the call needs.
                    getFontFromAssets(theme.fontFamilyBoldValue ?: "")
                } else {
                    // Reached only when no asset path is set; an unknown resource ID throws
                    // Resources.NotFoundException, which the catch below swallows.
                    ResourcesCompat.getFont(context, theme.fontFamilyBold)
                }
            }
        } catch (e: Exception) {
            // Ignored
        }

        // Reached when no theme is configured or when any lookup above threw.
        return ResourcesCompat.getFont(context, R.font.shake_sdk_roobert_bold)
    }

    /**
     * Same order as the bold getter, using the medium fields and the bundled medium font.
     */
    fun getFontFamilyMedium(): Typeface? {
        try {
            val theme = AppContextProvider.getConfiguration().getTheme()
            if (theme != null) {
                return if (theme.fontFamilyMediumValue != null) {
                    getFontFromAssets(theme.fontFamilyMediumValue ?: "")
                } else {
                    ResourcesCompat.getFont(context, theme.fontFamilyMedium)
                }
            }
        } catch (e: Exception) {
            // Ignored
        }

        return ResourcesCompat.getFont(context, R.font.shake_sdk_roobert_medium)
    }

    /**
     * A raw accentColorValue is returned unchanged with no alpha change; otherwise accentColor is
     * read as a color resource ID.
     */
    fun getAccentColor(): Int {
        try {
            val theme = AppContextProvider.getConfiguration().getTheme()
            if (theme != null) {
                return if (theme.accentColorValue != null) {
                    // A raw value of 0 is also returned as is, which as a color int is fully
                    // transparent black.
                    theme.accentColorValue ?: 0
                } else {
                    ContextCompat.getColor(context, theme.accentColor)
                }
            }
        } catch (e: Exception) {
            // Ignored
        }

        return ContextCompat.getColor(context, R.color.shake_sdk_accent_color)
    }

    /**
     * Same resolution as getAccentColor, falling back to the primary color resource.
     */
    fun getBackgroundColor(): Int {
        try {
            val theme = AppContextProvider.getConfiguration().getTheme()
            if (theme != null) {
                return if (theme.backgroundColorValue != null) {
                    theme.backgroundColorValue ?: 0
                } else {
                    ContextCompat.getColor(context, theme.backgroundColor)
                }
            }
        } catch (e: Exception) {
            // Ignored
        }
        return ContextCompat.getColor(context, R.color.shake_sdk_primary_color)
    }

    /**
     * Same resolution, falling back to the secondary color resource.
     */
    fun getSecondaryBackgroundColor(): Int {
        try {
            val theme = AppContextProvider.getConfiguration().getTheme()
            if (theme != null) {
                return if (theme.secondaryBackgroundColorValue != null) {
                    theme.secondaryBackgroundColorValue ?: 0
                } else {
                    ContextCompat.getColor(context, theme.secondaryBackgroundColor)
                }
            }
        } catch (e: Exception) {
            // Ignored
        }
        return ContextCompat.getColor(context, R.color.shake_sdk_secondary_color)
    }

    /**
     * Same resolution, falling back to the primary text color resource.
     */
    fun getTextColor(): Int {
        try {
            val theme = AppContextProvider.getConfiguration().getTheme()
            if (theme != null) {
                return if (theme.textColorValue != null) {
                    theme.textColorValue ?: 0
                } else {
                    ContextCompat.getColor(context, theme.textColor)
                }
            }
        } catch (e: Exception) {
            // Ignored
        }
        return ContextCompat.getColor(context, R.color.shake_sdk_primary_text_color)
    }

    /**
     * Same resolution, falling back to the accent text color resource.
     */
    fun getAccentTextColor(): Int {
        try {
            val theme = AppContextProvider.getConfiguration().getTheme()
            if (theme != null) {
                return if (theme.accentTextColorValue != null) {
                    theme.accentTextColorValue ?: 0
                } else {
                    ContextCompat.getColor(context, theme.accentTextColor)
                }
            }
        } catch (e: Exception) {
            // Ignored
        }
        return ContextCompat.getColor(context, R.color.shake_sdk_accent_text_color)
    }

    /**
     * Same resolution, falling back to the secondary text color resource.
     */
    fun getSecondaryTextColor(): Int {
        try {
            val theme = AppContextProvider.getConfiguration().getTheme()
            if (theme != null) {
                return if (theme.secondaryTextColorValue != null) {
                    theme.secondaryTextColorValue ?: 0
                } else {
                    ContextCompat.getColor(context, theme.secondaryTextColor)
                }
            }
        } catch (e: Exception) {
            // Ignored
        }
        return ContextCompat.getColor(context, R.color.shake_sdk_secondary_text_color)
    }

    /**
     * Same resolution, falling back to the outline color resource.
     */
    fun getOutlineColor(): Int {
        try {
            val theme = AppContextProvider.getConfiguration().getTheme()
            if (theme != null) {
                return if (theme.outlineColorValue != null) {
                    theme.outlineColorValue ?: 0
                } else {
                    ContextCompat.getColor(context, theme.outlineColor)
                }
            }
        } catch (e: Exception) {
            // Ignored
        }
        return ContextCompat.getColor(context, R.color.shake_sdk_outline_color)
    }

    /**
     * A raw borderRadiusValue is returned without conversion, while getDimension returns
     * density-scaled pixels; an 8dp resource on a 3.0 density screen yields 24f, but a raw 8f
     * stays 8f.
     */
    fun getBorderRadius(): Float {
        try {
            val theme = AppContextProvider.getConfiguration().getTheme()
            if (theme != null) {
                return if (theme.borderRadiusValue != null) {
                    theme.borderRadiusValue ?: 0F
                } else {
                    context.resources.getDimension(theme.borderRadius)
                }
            }
        } catch (e: Exception) {
            // Ignored
        }
        return context.resources.getDimension(R.dimen.shake_sdk_border_radius)
    }

    /**
     * Same resolution as getBorderRadius, so a raw elevationValue is likewise not scaled for
     * density.
     */
    fun getElevation(): Float {
        try {
            val theme = AppContextProvider.getConfiguration().getTheme()
            if (theme != null) {
                return if (theme.elevationValue != null) {
                    theme.elevationValue ?: 0F
                } else {
                    context.resources.getDimension(theme.elevation)
                }
            }
        } catch (e: Exception) {
            // Ignored
        }

        return context.resources.getDimension(R.dimen.shake_sdk_card_elevation)
    }
}
