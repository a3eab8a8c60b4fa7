/*
 * Holds a mutable palette of twelve Long colors and a light flag as Compose snapshot state, so
 * composables that read a value are invalidated when it changes. Each color is stored wrapped in
 * Color3: getters unwrap it through value, and setters wrap a new one. The constructor only seeds
 * the state, and copy builds an independent instance whose defaults come from the current getters.
 */
package app.core

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.structuralEqualityPolicy

/**
 * The constructor parameters are plain parameters, not properties, so they are read once to seed
 * the state below and are not kept.
 */
class Colors(
    primary: Long,
    primaryVariant: Long,
    secondary: Long,
    secondaryVariant: Long,
    background: Long,
    surface: Long,
    error: Long,
    onPrimary: Long,
    onSecondary: Long,
    onBackground: Long,
    onSurface: Long,
    onError: Long,
    isLight: Boolean,
) {
    // Every value lives in snapshot state, so readers are notified when a setter changes it.
    private var primaryColor by mutableStateOf(Color3(primary), structuralEqualityPolicy())
    private var primaryVariantColor by mutableStateOf(Color3(primaryVariant), structuralEqualityPolicy())
    private var secondaryColor by mutableStateOf(Color3(secondary), structuralEqualityPolicy())
    private var secondaryVariantColor by mutableStateOf(Color3(secondaryVariant), structuralEqualityPolicy())
    private var backgroundColor by mutableStateOf(Color3(background), structuralEqualityPolicy())
    private var surfaceColor by mutableStateOf(Color3(surface), structuralEqualityPolicy())
    private var errorColor by mutableStateOf(Color3(error), structuralEqualityPolicy())
    private var onPrimaryColor by mutableStateOf(Color3(onPrimary), structuralEqualityPolicy())
    private var onSecondaryColor by mutableStateOf(Color3(onSecondary), structuralEqualityPolicy())
    private var onBackgroundColor by mutableStateOf(Color3(onBackground), structuralEqualityPolicy())
    private var onSurfaceColor by mutableStateOf(Color3(onSurface), structuralEqualityPolicy())
    private var onErrorColor by mutableStateOf(Color3(onError), structuralEqualityPolicy())
    /**
     * The flag is stored as a bare Boolean, so calling setIsLight with the current value leaves
     * the state unchanged.
     */
    private var isLightFlag by mutableStateOf(isLight, structuralEqualityPolicy())

    /**
     * Each default calls a getter at call time, so copy() with no arguments snapshots the current
     * values, and copy(primary = 0xFF000000) changes only primary. The result has its own state
     * objects, so later setters on either instance do not affect the other.
     */
    fun copy(
        primary: Long = getPrimary(),
        primaryVariant: Long = getPrimaryVariant(),
        secondary: Long = getSecondary(),
        secondaryVariant: Long = getSecondaryVariant(),
        background: Long = getBackground(),
        surface: Long = getSurface(),
        error: Long = getError(),
        onPrimary: Long = getOnPrimary(),
        onSecondary: Long = getOnSecondary(),
        onBackground: Long = getOnBackground(),
        onSurface: Long = getOnSurface(),
        onError: Long = getOnError(),
        isLight: Boolean = isLight()
    ) : Colors {
        return Colors(
            primary,
            primaryVariant,
            secondary,
            secondaryVariant,
            background,
            surface,
            error,
            onPrimary,
            onSecondary,
            onBackground,
            onSurface,
            onError,
            isLight
        )
    }

    /**
     * Getters read snapshot state, so a call inside a composition or snapshot observer registers a
     * read of that one entry.
     */
    fun getPrimary(): Long = primaryColor.value
    fun getPrimaryVariant(): Long = primaryVariantColor.value
    fun getSecondary(): Long = secondaryColor.value
    fun getSecondaryVariant(): Long = secondaryVariantColor.value
    fun getBackground(): Long = backgroundColor.value
    fun getSurface(): Long = surfaceColor.value
    fun getError(): Long = errorColor.value
    fun getOnPrimary(): Long = onPrimaryColor.value
    fun getOnSecondary(): Long = onSecondaryColor.value
    fun getOnBackground(): Long = onBackgroundColor.value
    fun getOnSurface(): Long = onSurfaceColor.value
    fun getOnError(): Long = onErrorColor.value
    fun isLight(): Boolean = isLightFlag

    /**
     * Each setter stores a fresh Color3, and under the structural equality policy the write counts
     * as a change only when the new wrapper is not == the old one.
     */
    fun setPrimary(c: Long) {
        primaryColor = Color3(c)
    }

    fun setPrimaryVariant(c: Long) {
        primaryVariantColor = Color3(c)
    }

    fun setSecondary(c: Long) {
        secondaryColor = Color3(c)
    }

    fun setSecondaryVariant(c: Long) {
        secondaryVariantColor = Color3(c)
    }

    fun setBackground(c: Long) {
        backgroundColor = Color3(c)
    }

    fun setSurface(c: Long) {
        surfaceColor = Color3(c)
    }

    fun setError(c: Long) {
        errorColor = Color3(c)
    }

    fun setOnPrimary(c: Long) {
        onPrimaryColor = Color3(c)
    }

    fun setOnSecondary(c: Long) {
        onSecondaryColor = Color3(c)
    }

    fun setOnBackground(c: Long) {
        onBackgroundColor = Color3(c)
    }

    fun setOnSurface(c: Long) {
        onSurfaceColor = Color3(c)
    }

    fun setOnError(c: Long) {
        onErrorColor = Color3(c)
    }

    fun setIsLight(value: Boolean) {
        isLightFlag = value
    }

    /**
     * Interpolates the Color3 wrappers rather than the Long getter results, so how each entry
     * prints depends on Color3's own toString, and it also reads every state entry.
     */
    override fun toString(): String {
        return "Colors(primary=$primaryColor, primaryVariant=$primaryVariantColor, secondary=$secondaryColor" +
            ", secondaryVariant=$secondaryVariantColor, background=$backgroundColor, surface=$surfaceColor" +
            ", error=$errorColor, onPrimary=$onPrimaryColor, onSecondary=$onSecondaryColor" +
            ", onBackground=$onBackgroundColor, onSurface=$onSurfaceColor, onError=$onErrorColor" +
            ", isLight=$isLightFlag)"
    }
}
