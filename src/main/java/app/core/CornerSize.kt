package app.core

/**
 * Corner shape variants; the Top and End entries name shapes rounded on one side only.
 */
public enum class CornerSize {

    /** Corner extra large. */
    CornerExtraLarge,

    /** Corner extra large top. */
    CornerExtraLargeTop,

    /** Corner extra small. */
    CornerExtraSmall,

    /** Corner extra small top. */
    CornerExtraSmallTop,

    /** Corner full. */
    CornerFull,

    /** Corner large. */
    CornerLarge,

    /** Corner large end. */
    CornerLargeEnd,

    /** Corner large top. */
    CornerLargeTop,

    /** Corner medium. */
    CornerMedium,

    /** Corner none. */
    CornerNone,

    /** Corner small. */
    CornerSmall;
}
