// Stand-in for Firebase Analytics: events and the user id are written to the device log only, nothing is sent.
package com.google.firebase.analytics

import android.util.Log
import com.google.firebase.Firebase

class FirebaseAnalytics {
    fun setUserId(id: String?) { Log.i("FirebaseAnalytics", "user $id") }
    fun logEvent(name: String, params: Map<String, Any>) { Log.i("FirebaseAnalytics", "$name $params") }
}

class ParametersBuilder {
    val params = LinkedHashMap<String, Any>()
    fun param(key: String, value: Long) { params[key] = value }
    fun param(key: String, value: Double) { params[key] = value }
    fun param(key: String, value: String) { params[key] = value }
}

private val instance = FirebaseAnalytics()

val Firebase.analytics: FirebaseAnalytics get() = instance

fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) = logEvent(name, ParametersBuilder().apply(block).params)
