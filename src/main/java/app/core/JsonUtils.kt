/*
 * Serializes and parses JSON through one lazily created Gson instance with default settings,
 * shared by every call.
 */
package app.core

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

internal object JsonUtils {

    private var gson: Gson? = null

    fun getGson(): Gson {
        gson = gson ?: GsonBuilder().create()
        return gson!!
    }

    @JvmStatic
    fun <T> toJson(value: T): String = getGson().toJson(value)

    /**
     * A malformed string throws JsonSyntaxException to the caller.
     */
    @JvmStatic
    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(json: String?, classOfT: Class<T>): T = getGson().fromJson(json, classOfT)
}
