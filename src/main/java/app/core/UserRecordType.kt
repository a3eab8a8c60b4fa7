package app.core

/** The kinds of user data a sync is asked for (SyncTrigger passes one to the Sdk's sync task). */
enum class UserRecordType {
    Note,
    Highlight,
    Plan,
    StartedPlan;

    /** The records' dataType on the server and in extraInfo of a UserRecords API status ("note", ..., "startedplan"). */
    fun typeName(): String = name.lowercase()

    companion object {
        val all = entries
        val defaultSet = entries.toSet()
        fun parse(key: String?): UserRecordType? = entries.firstOrNull { it.typeName() == key }
    }
}
