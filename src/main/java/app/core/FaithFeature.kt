package app.core

/** What this build of the app offers: it is the main brand, with the original-language study tools (the reader's guide to them). */
object FaithFeature {
    fun isEnabled() = true
    /** The main brand's: the player notification shows its own icon, not another brand's logo. */
    fun isWdBrand() = true
}
