package app.core

/** The reading statistics layer of the business SDK (Sdk.getAnalyticsBl). */
interface AnalyticsBl

class AnalyticsBlImpl(val dbCache: DBCache) : AnalyticsBl
