/*
 * Builds indexed identifiers by appending the index to a fixed name; for example, resultItemId(3)
 * returns "resourceSearch.resultItem_3". The index is not checked, so -1 gives a "_-1" suffix.
 */
package app.core

object ResourceSearchIds {
    fun typeFilterId(index: Int) = "resourceSearch.typeFilter_$index"
    fun historyItemId(index: Int) = "resourceSearch.historyItem_$index"
    fun historyDeleteButtonId(index: Int) = "resourceSearch.historyDeleteButton_$index"
    fun suggestionItemId(index: Int) = "resourceSearch.suggestionItem_$index"
    fun resultItemId(index: Int) = "resourceSearch.resultItem_$index"
    fun recommendItemId(index: Int) = "resourceSearch.recommendItem_$index"
    fun zeroResultRecommendItemId(index: Int) = "resourceSearch.zeroResultRecommendItem_$index"
}
