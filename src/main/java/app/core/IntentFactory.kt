package app.core

/** A widget's view parameters: lines of key=value ("resourceId=x\nurl=y"); a line without one '=' is skipped. */
object IntentFactory {
    fun parseParams(param: String): MutableMap<String?, Any?> =
        param.split("\n").map { it.split("=") }.filter { it.size == 2 }.associateTo(HashMap()) { it[0] to it[1] }
}
