/*
 * Holds a message's ten fields. Each field is nullable, so a value that is absent stays null
 * instead of failing construction.
 */
package app.core

data class WsMessage(
    val messageId: String?,
    val version: String?,
    val messageTypeRefId: Long?,
    val timestamp: Long?,
    val syncKey: Long?,
    val businessId: String?,
    val sender: String?,
    val receiver: String?,
    val content: String?,
    val statusRefId: Long?
) {
    /**
     * Replaces the generated data-class toString with snake_case labels. Concatenation prints null
     * fields as the text "null".
     */
    override fun toString(): String =
        "Ws_message(message_id=" + messageId + ", version=" + version + ", message_type_ref_id=" + messageTypeRefId +
            ", timestamp=" + timestamp + ", sync_key=" + syncKey + ", business_id=" + businessId +
            ", sender=" + sender + ", receiver_=" + receiver + ", content=" + content +
            ", status_ref_id=" + statusRefId + ")"
}
