package com.syvinor.shake

import androidx.annotation.Keep

/** Which SDK build sends the reports; set once by Shake.start unless a wrapper set it before. */
@Keep
class ShakeInfo {
    var platform: String = "Android"
    var versionName: String = ""
    var versionCode: String = ""
}
