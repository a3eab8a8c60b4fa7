/*
 * Contract for turning named byte records into card data or a card read error.
 */
package app.core

interface RecordParser {
    fun parseRecords(records: Map<String, ByteArray>): ParseResult

    sealed interface ParseResult {
        data class Success(val cardData: CardData) : ParseResult

        data class Error(val error: CardReadError) : ParseResult
    }
}
