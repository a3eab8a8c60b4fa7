/*
 * Serializable Gson wrapper that maps JSON errno, msg and data to code, message and data, with
 * defaults -1, "" and null.
 */
package com.ralterix.lib.bean

import com.google.gson.annotations.SerializedName as JsonKey

import java.io.Serializable

class BaseBean<T>(code: Int = -1, message: String? = "", data: T? = null) : Serializable {
    @JsonKey("errno")
    var code = code

    @JsonKey("msg")
    var message = message

    @JsonKey("data")
    var data = data
}
