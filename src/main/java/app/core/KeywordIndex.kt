package app.core

// The dictionary's word index that the search hints read (ServiceLocator.keywordIndex): the words of
// t_dict_word in original.db, the database the app keeps its dictionary tables in.

/** The words of a dictionary that contain what has been typed so far. */
object KeywordIndex {
    /**
     * Empty input gives no hints without touching the database, as NtteSearchService's
     * getKeywordSuggestions does; [resource] names the dictionary, whose words all stand in
     * original.db here. At most 30 words come back (DictionaryQueries.wordHints).
     */
    fun findKeywords(resource: String, keyword: String): List<String> {
        val term = keyword.trim()
        if (resource.isEmpty() || term.isEmpty()) return emptyList()
        val queries = DictionaryQueries(DatabaseInitializer.instance.driver("original.db"))
        return queries.wordHints("%$term%").executeAsList()
    }
}

val ServiceLocator.keywordIndex: KeywordIndex get() = KeywordIndex
