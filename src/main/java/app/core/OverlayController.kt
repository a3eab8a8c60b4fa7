/*
 * Declares an overlay with eight target slots that default to OverlayTarget.Default; visible is
 * the only member an implementer must provide.
 */
package app.core

public interface OverlayController {
    public val primary: OverlayTarget
        get() = OverlayTarget.Default

    public val secondary: OverlayTarget
        get() = OverlayTarget.Default

    public val tertiary: OverlayTarget
        get() = OverlayTarget.Default

    public val quaternary: OverlayTarget
        get() = OverlayTarget.Default

    public val quinary: OverlayTarget
        get() = OverlayTarget.Default

    public val senary: OverlayTarget
        get() = OverlayTarget.Default

    public val septenary: OverlayTarget
        get() = OverlayTarget.Default

    public val octonary: OverlayTarget
        get() = OverlayTarget.Default

    public var visible: Boolean

    /**
     * Unless overridden, insets always reads as the all-NaN default, and assignments here, as to
     * onState and onEvent, are discarded.
     */
    public var insets: Rect2
        get() = Defaults.defaultInsets
        set(value) = Unit

    /**
     * Each read returns a new lambda that does nothing.
     */
    public var onState: Function1<OverlayEvent, Unit>
        get() = {}
        set(value) = Unit

    public var onEvent: Function1<OverlayEvent, Unit>
        get() = {}
        set(value) = Unit

    public companion object Defaults {
        /**
         * Shared default, with all four values NaN.
         */
        public val defaultInsets: Rect2 =
            Rect2(Float.NaN, Float.NaN, Float.NaN, Float.NaN)
    }
}
