/*
 * Packs five menu-availability flags into one Int and reads each back by masking its bit: bit 0
 * copy, 1 paste, 2 cut, 3 select all, 4 autofill.
 */
package app.core

/**
 * A value class wrapping a packed integer (flags)
 */
@JvmInline
value class MenuItemsAvailability(val value: Int) {

    /** Packs the individual flags into a single value. */
    constructor(
        canCopy: Boolean,
        canPaste: Boolean,
        canCut: Boolean,
        canSelectAll: Boolean,
        canAutofill: Boolean
    ) : this(
        (if (canCopy) 0b0000_00001 else 0) or
            (if (canPaste) 0b0000_00010 else 0) or
            (if (canCut) 0b0000_00100 else 0) or
            (if (canSelectAll) 0b0000_01000 else 0) or
            (if (canAutofill) 0b0000_10000 else 0)
    )

    /**
     * Each getter compares the masked value with its own mask, so other bits do not affect it. For
     * example, value 5 reports copy and cut as available.
     */
    val isCopyAvailable: Boolean
        get() = (value and 0b0000_00001) == 1

    val isPasteAvailable: Boolean
        get() = (value and 0b0000_00010) == 2

    val isCutAvailable: Boolean
        get() = (value and 0b0000_00100) == 4

    val isSelectAllAvailable: Boolean
        get() = (value and 0b0000_01000) == 8

    val isAutofillAvailable: Boolean
        get() = (value and 0b0000_10000) == 16

    companion object {
        // Constants for convenience
        val NONE = MenuItemsAvailability(0)
    }
}
