// The reading screens' analytics events (EventTracker's name at their callers), written to the app's log.
package app.core

object ReadingAnalytics {
    fun logViewReadBibleCatalog(source: String) = AppLogger.log("Event", "view_readbible_catalog:{source=$source}")
    fun logViewPlan(tab: String) = AppLogger.log("Event", "view_plan:{tab=$tab}")
}
