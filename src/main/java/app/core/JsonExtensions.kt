package app.core

/** The object as JSON (Gson, see JsonUtils). */
fun Any.toJson(): String = JsonUtils.toJson(this)
