/*
 * Gson model that maps JSON msg to message (default null) and errno to code (default 0).
 */
package com.ralterix.lib.bean

import com.google.gson.annotations.SerializedName as JsonKey

class StatusBean(message: String? = null, code: Int = 0) {
    @JsonKey("msg")
    var message: String? = message

    @JsonKey("errno")
    var code = code
}
