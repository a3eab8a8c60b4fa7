package com.syvinor.shake.internal

import android.content.Intent
import com.syvinor.shake.internal.data.api.models.ApiChatMessage
import com.syvinor.shake.internal.data.api.models.ApiTicket
import com.syvinor.shake.internal.data.api.models.ReadTicketRequest
import com.syvinor.shake.internal.data.api.models.ReplyTicketRequest
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.domain.models.CustomField
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.utils.AppLogger
import com.syvinor.shake.ui.ShakeActivity
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** Tickets and their chat, asked of the server off the main thread; answers come on it. */
internal class ChatRepository(
    private val reportRepository: ReportRepository,
    private val eventTracker: EventTracker,
    private val attachmentProvider: AttachmentProvider,
    private val chatSyncer: ChatSyncer,
    private val connectivityMonitor: ConnectivityMonitor
) {
    private val executor = Executors.newSingleThreadExecutor()

    private fun <T> run(work: () -> T, onResult: (T?, Throwable?) -> Unit) {
        executor.execute {
            try {
                val value = work()
                MainThread.post { onResult(value, null) }
            } catch (e: Exception) {
                AppLogger.log("Chat request failed", e)
                MainThread.post { onResult(null, e) }
            }
        }
    }

    fun fetchTickets(onResult: (List<ApiTicket>?, Throwable?) -> Unit) =
        run({ reportRepository.fetchTickets().tickets ?: emptyList() }, onResult)

    /** Opens a chat: the server makes a ticket holding the first message and answers its id. */
    fun startChat(message: String, onResult: (String?, Throwable?) -> Unit) = run({
        val report = ShakeReport(reportType = "chat", chatMessage = message)
        report.customFields = listOf(CustomField("title", "title", "Title", message.take(60)))
        reportRepository.sendReport(report)
    }, onResult)

    fun reply(ticketId: String, message: String, onResult: (ApiChatMessage?, Throwable?) -> Unit) =
        run({ sendReply(ticketId, message) }, onResult)

    fun sendReply(ticketId: String, message: String): ApiChatMessage =
        reportRepository.reply(ReplyTicketRequest(ticketId, "chat", message))

    fun markRead(ticketId: String) = run({ reportRepository.readTicket(ReadTicketRequest(ticketId, "chat")) }) { _, _ -> }
}

/** Sends replies typed into a chat notification. */
internal class ChatService(private val repository: ChatRepository) {
    class Reply(val ticketId: String, val message: String)

    fun sendReply(reply: Reply): ApiChatMessage? = try {
        repository.sendReply(reply.ticketId, reply.message)
    } catch (e: Exception) {
        AppLogger.log("Notification reply not sent", e)
        null
    }
}

/** The chat screens' shared state: the messages shown per ticket. */
internal class ChatSession {
    val messages = HashMap<String, MutableList<ApiChatMessage>>()

    fun clear() = messages.clear()
}

/** The report being written: its attachments and the values typed so far, by field key. */
internal class ReportSession {
    val attachments: MutableList<Attachment> = CopyOnWriteArrayList()
    val values = LinkedHashMap<String, String>()
    var closedByDismiss: Boolean? = null
        private set

    fun stop() {
        attachments.clear()
        values.clear()
    }

    fun close(dismissed: Boolean) {
        closedByDismiss = dismissed
    }
}

/** Opens the chat of the ticket a notification names. */
internal class ShakeCore {
    class LaunchIntent(val intent: Intent)

    fun handleLaunchIntent(launch: LaunchIntent) {
        val context = AppContextProvider.getContext() ?: return
        val ticketId = launch.intent.getStringExtra("ticket_id") ?: launch.intent.getStringExtra("ticketId") ?: ""
        val intent = Intent(context, ShakeActivity::class.java)
        intent.putExtra("shakeScreen", 3)
        intent.putExtra("ticketId", ticketId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContextProvider.setShakeActive(true)
        context.startActivity(intent)
    }
}
