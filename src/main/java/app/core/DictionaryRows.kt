package app.core

/** Rows that DictionaryQueries maps its results into, one property per selected column. */
data class DictAnalysisById(
    val gknumber: String,
    val entity: String,
)

data class SelectDictEntriesWithMainEntryByAnalysisId(
    val entity: String,
    val main_entry: Long,
)
