package com.syvinor.shake

import androidx.annotation.Keep

/** What a silent report carries besides its description. */
@Keep
class ShakeReportConfiguration {
    var blackBoxData: Boolean = true
    var activityHistoryData: Boolean = true
    var screenshot: Boolean = true
    var video: Boolean = false
    var showReportSentMessage: Boolean = false
}
