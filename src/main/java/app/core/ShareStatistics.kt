package app.core

/** The share screens' statistics: what is shared from where, logged through EventTracker. */
object ShareStatistics {
    const val SHARE_LINK_APP_MARKET = "share_link_app_market"

    fun forShare() = EventTracker.logEvent(SHARE_LINK_APP_MARKET, null)
}
