package app.core

/** The user's shares (the mine page's row): on where their screen is in this build. */
object MyShareFeature {
    fun isEnabled(): Boolean = runCatching { Class.forName("com.beltelix.app.wedevotebible.user.share.MyShareActivity") }.isSuccess
}
