package app.core

/** A time in milliseconds as "yyyy-MM-dd HH:mm:ss" (DateUtil.formatTimestamp). */
fun Long.formatTimestamp(): String = DateUtil.formatTimestamp(this)
