package com.syvinor.shake.internal

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.InputType
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.syvinor.shake.R
import com.syvinor.shake.actions.ShakeHomeChatAction
import com.syvinor.shake.actions.ShakeHomeSubmitAction
import com.syvinor.shake.form.ShakeAttachments
import com.syvinor.shake.form.ShakeEmail
import com.syvinor.shake.form.ShakeInspectButton
import com.syvinor.shake.form.ShakePicker
import com.syvinor.shake.form.ShakeTextInput
import com.syvinor.shake.form.ShakeTitle
import com.syvinor.shake.internal.data.api.models.ApiChatMessage
import com.syvinor.shake.internal.domain.models.ActivityHistoryEvent
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.domain.models.CustomField
import com.syvinor.shake.internal.utils.AppLogger
import com.syvinor.shake.report.ReportType
import java.io.File
import java.io.Serializable

/** Navigation between Shake's screens, done by ShakeActivity. */
internal interface ShakeNavigator {
    fun openChat(ticketId: String)
    fun openNewChat()
    fun openInspect()
    fun openNewTicket()
    fun openTicketMark(attachment: Attachment)
    fun openActivityHistory()
    fun openActivityHistoryDetail(title: Int, details: ArrayList<HistoryItem>)
    fun goBack()
    fun recordVideo()
    fun grabScreenshot()
    fun closeShake()
    fun dismissShake()
}

/** One line of a detail screen: a label and its value. */
internal data class HistoryItem(val label: String, val value: String) : Serializable

/** Shared helpers of Shake's screens. */
internal abstract class ShakeFragment(private val layoutId: Int) : Fragment() {
    protected val navigator: ShakeNavigator get() = requireActivity() as ShakeNavigator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    protected fun row(parent: LinearLayout, text: String, onClick: (() -> Unit)? = null): TextView {
        val view = TextView(parent.context)
        view.text = text
        view.setPadding(24, 24, 24, 24)
        if (onClick != null) view.setOnClickListener { onClick() }
        parent.addView(view)
        return view
    }

    protected fun label(resId: Int?, value: String?): String = value ?: resId?.let { getString(it) } ?: ""
}

/** Home: the configured actions and the user's earlier tickets. */
internal class HomeFragment : ShakeFragment(R.layout.shake_sdk_fragment_home) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val config = AppContextProvider.getConfiguration()
        view.findViewById<TextView>(R.id.shake_sdk_home_subtitle).text =
            config.homeSubtitleValue ?: getString(config.homeSubtitle)
        val actions = view.findViewById<LinearLayout>(R.id.shake_sdk_home_actions)
        for (action in config.homeActions) {
            val title = label(action.title, action.titleValue)
            val subtitle = label(action.subtitle, action.subtitleValue)
            row(actions, if (subtitle.isEmpty()) title else "$title\n$subtitle") {
                when (action) {
                    is ShakeHomeSubmitAction -> navigator.openNewTicket()
                    is ShakeHomeChatAction -> navigator.openNewChat()
                    else -> action.handler?.invoke()
                }
            }
        }
        view.findViewById<Button>(R.id.shake_sdk_home_close).setOnClickListener { navigator.closeShake() }
        val tickets = view.findViewById<LinearLayout>(R.id.shake_sdk_home_tickets)
        ServiceLocator.getChatRepository()?.fetchTickets { list, _ ->
            if (this.view == null) return@fetchTickets
            for (ticket in list ?: emptyList()) {
                val id = ticket.id ?: continue
                row(tickets, ticket.title ?: id) { navigator.openChat(id) }
            }
        }
    }
}

/**
 * The report form, built from the configured ShakeForm. Send checks the required fields and the
 * email's form; a form with a mistake shows what is wrong under it and is not sent.
 */
internal class NewTicketFragment : ShakeFragment(R.layout.shake_sdk_fragment_new_ticket) {
    private val inputs = LinkedHashMap<String, Pair<com.syvinor.shake.form.ShakeFormComponent, View>>()
    private var sending = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val session = ServiceLocator.reportSession()
        val container = view.findViewById<LinearLayout>(R.id.shake_sdk_form_container)
        for (component in AppContextProvider.getConfiguration().shakeForm.components) {
            when (component) {
                is ShakeTitle -> addText(container, component, component.key, label(component.label, component.labelValue), component.initialValue, component.required, InputType.TYPE_CLASS_TEXT)
                is ShakeTextInput -> addText(container, component, component.key, label(component.label, component.labelValue), component.initialValue, component.required, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                is ShakeEmail -> addText(container, component, component.key, label(component.label, component.labelValue), component.initialValue, component.required, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                is ShakePicker -> {
                    row(container, label(component.label, component.labelValue))
                    val group = RadioGroup(container.context)
                    component.items.forEachIndexed { index, item ->
                        val button = RadioButton(container.context)
                        button.id = View.generateViewId()
                        button.text = label(item.text, item.textValue)
                        button.tag = item.key
                        group.addView(button)
                        if (index == 0 || session?.values?.get(component.key) == item.key) group.check(button.id)
                    }
                    container.addView(group)
                    inputs[component.key] = component to group
                }
                is ShakeAttachments -> {
                    for (attachment in session?.attachments ?: emptyList<Attachment>()) {
                        row(container, getString(R.string.shake_sdk_attachment) + ": " + File(attachment.path).name) { navigator.openTicketMark(attachment) }
                    }
                    row(container, getString(R.string.shake_sdk_add_screenshot)) { navigator.grabScreenshot() }
                }
                is ShakeInspectButton -> row(container, getString(R.string.shake_sdk_inspect)) { navigator.openInspect() }
            }
        }
        view.findViewById<Button>(R.id.shake_sdk_button_submit).setOnClickListener { submit() }
    }

    private fun addText(container: LinearLayout, component: com.syvinor.shake.form.ShakeFormComponent, key: String, label: String, initial: String, required: Boolean, type: Int) {
        row(container, if (required) "$label *" else label)
        val edit = EditText(container.context)
        edit.id = View.generateViewId()
        edit.tag = key
        edit.inputType = type
        edit.setText(ServiceLocator.reportSession()?.values?.get(key) ?: initial)
        container.addView(edit)
        inputs[key] = component to edit
    }

    /** The value typed or picked for each key. */
    fun values(): Map<String, String> = inputs.mapValues { (_, entry) ->
        when (val view = entry.second) {
            is EditText -> view.text.toString().trim()
            is RadioGroup -> view.findViewById<RadioButton>(view.checkedRadioButtonId)?.tag?.toString() ?: ""
            else -> ""
        }
    }

    /** The mistakes of the form, by key; empty when it can be sent. */
    fun validate(values: Map<String, String>): Map<String, String> {
        val errors = LinkedHashMap<String, String>()
        for ((key, entry) in inputs) {
            val value = values[key] ?: ""
            val component = entry.first
            val required = (component as? ShakeTitle)?.required ?: (component as? ShakeTextInput)?.required ?: (component as? ShakeEmail)?.required ?: false
            if (required && value.isEmpty()) errors[key] = getString(R.string.shake_sdk_error_required)
            else if (component is ShakeEmail && value.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) errors[key] = getString(R.string.shake_sdk_error_email)
        }
        val textKeys = inputs.filter { it.value.first !is ShakePicker }.keys
        if (errors.isEmpty() && textKeys.all { (values[it] ?: "").isEmpty() }) {
            errors[""] = getString(R.string.shake_sdk_error_empty)
        }
        return errors
    }

    private fun submit() {
        if (sending) return
        val values = values()
        ServiceLocator.reportSession()?.values?.putAll(values)
        val errors = validate(values)
        val status = requireView().findViewById<TextView>(R.id.shake_sdk_form_error)
        for ((key, entry) in inputs) (entry.second as? EditText)?.error = errors[key]
        if (errors.isNotEmpty()) {
            status.text = errors.values.joinToString("\n")
            status.visibility = View.VISIBLE
            AppLogger.debug("Report form not sent: ${errors.keys}")
            return
        }
        val uploader = ServiceLocator.getReportUploader() ?: return
        sending = true
        status.text = getString(R.string.shake_sdk_sending)
        status.visibility = View.VISIBLE
        val fields = inputs.map { (key, entry) -> CustomField(entry.first.type, key, key, values[key] ?: "") }
        val attachments = ArrayList(ServiceLocator.reportSession()?.attachments ?: emptyList<Attachment>())
        uploader.upload(ReportType.BUG_REPORT, fields, attachments, true) { ticketId, error ->
            sending = false
            val activity = activity ?: return@upload
            if (ticketId != null) {
                AppContextProvider.getConfiguration().shakeSubmitListener?.onShakeSubmit(ReportType.BUG_REPORT.toString(), values)
                Toast.makeText(activity, R.string.shake_sdk_report_sent, Toast.LENGTH_SHORT).show()
                navigator.dismissShake()
            } else {
                status.text = getString(R.string.shake_sdk_report_failed) + " " + (error?.message ?: "")
            }
        }
    }
}

/** One ticket's chat: its messages and a field to answer. */
internal open class ChatFragment : ShakeFragment(R.layout.shake_sdk_fragment_chat) {
    protected var ticketId: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ticketId = arguments?.getSerializable("ticketId") as? String ?: ""
        view.findViewById<Button>(R.id.shake_sdk_chat_send).setOnClickListener { send() }
        load()
    }

    protected fun messagesView(): LinearLayout = requireView().findViewById(R.id.shake_sdk_chat_messages)

    protected fun status(text: String?) {
        val status = view?.findViewById<TextView>(R.id.shake_sdk_chat_status) ?: return
        status.text = text ?: ""
        status.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    protected fun show(messages: List<ApiChatMessage>) {
        val list = messagesView()
        list.removeAllViews()
        for (message in messages) row(list, message.message ?: "")
    }

    private fun load() {
        if (ticketId.isEmpty()) return
        ServiceLocator.getChatRepository()?.fetchTickets { tickets, error ->
            if (view == null) return@fetchTickets
            val ticket = tickets?.find { it.id == ticketId }
            requireView().findViewById<TextView>(R.id.shake_sdk_chat_title).text = ticket?.title ?: getString(R.string.shake_sdk_chat)
            val messages = ticket?.messages ?: emptyList()
            ServiceLocator.viewModelStore()?.messages?.put(ticketId, messages.toMutableList())
            show(messages)
            if (error != null) status(getString(R.string.shake_sdk_chat_failed))
            ServiceLocator.getChatRepository()?.markRead(ticketId)
        }
    }

    protected open fun send() {
        val input = requireView().findViewById<EditText>(R.id.shake_sdk_chat_input)
        val text = input.text.toString().trim()
        if (text.isEmpty()) return
        ServiceLocator.getChatRepository()?.reply(ticketId, text) { message, _ ->
            if (view == null) return@reply
            if (message == null) {
                status(getString(R.string.shake_sdk_chat_failed))
                return@reply
            }
            input.setText("")
            status(null)
            val messages = ServiceLocator.viewModelStore()?.messages?.getOrPut(ticketId) { ArrayList() } ?: ArrayList()
            messages.add(message)
            show(messages)
        }
    }
}

/** A new chat: the first message sent opens a ticket, then its chat takes over. */
internal class NewChatFragment : ChatFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.shake_sdk_chat_title).setText(R.string.shake_sdk_new_chat)
        view.findViewById<Button>(R.id.shake_sdk_chat_send).setOnClickListener { send() }
    }

    override fun send() {
        val input = requireView().findViewById<EditText>(R.id.shake_sdk_chat_input)
        val text = input.text.toString().trim()
        if (text.isEmpty()) return
        ServiceLocator.getChatRepository()?.startChat(text) { id, _ ->
            if (view == null) return@startChat
            if (id == null) status(getString(R.string.shake_sdk_chat_failed)) else navigator.openChat(id)
        }
    }
}

/** What the report will carry about the device and the session. */
internal class InspectFragment : ShakeFragment(R.layout.shake_sdk_fragment_list) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.shake_sdk_list_title).setText(R.string.shake_sdk_inspect)
        val list = view.findViewById<LinearLayout>(R.id.shake_sdk_list_container)
        val report = ServiceLocator.get(ReportDataProvider::class.java)?.build(ReportType.BUG_REPORT, emptyList(), emptyList(), false)
        if (report != null) {
            row(list, "Device: ${report.device ?: ""}")
            row(list, "OS: ${report.os ?: ""} ${report.osVersion ?: ""}")
            row(list, "App: ${report.appVersion ?: ""} (${report.buildVersion ?: ""})")
            row(list, "Locale: ${report.locale ?: ""}")
            row(list, "Screen: ${report.currentView}")
        }
        row(list, getString(R.string.shake_sdk_activity_history)) { navigator.openActivityHistory() }
    }
}

/** The activity history: taps, network requests, screens, logs and notifications, newest first. */
internal class ActivityHistoryFragment : ShakeFragment(R.layout.shake_sdk_fragment_list) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.shake_sdk_list_title).setText(R.string.shake_sdk_activity_history)
        val list = view.findViewById<LinearLayout>(R.id.shake_sdk_list_container)
        val history = ServiceLocator.get(ShakeReportBuilder::class.java)?.activityHistory()
        val events = ArrayList<ActivityHistoryEvent>()
        if (history != null) {
            events.addAll(history.touchEvents)
            events.addAll(history.networkRequests)
            events.addAll(history.systemEvents)
            events.addAll(history.activityEvents)
            events.addAll(history.logEvents)
            events.addAll(history.notificationEvents)
        }
        events.sortWith(compareByDescending<ActivityHistoryEvent> { it.timestamp ?: "" })
        for (event in events) {
            val text = event.format()
            row(list, text.lineSequence().first()) {
                val items = arrayListOf(HistoryItem("type", event.activityHistoryEventType?.name ?: ""))
                text.lines().forEach { items.add(HistoryItem("", it)) }
                navigator.openActivityHistoryDetail(R.string.shake_sdk_activity_history, items)
            }
        }
        row(list, getString(R.string.shake_sdk_sdk_log))
        for (line in AppLogger.lines.reversed()) row(list, line)
    }
}

internal class ActivityHistoryDetailFragment : ShakeFragment(R.layout.shake_sdk_fragment_list) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = arguments?.getInt("detailFragmentTitle") ?: 0
        if (title != 0) view.findViewById<TextView>(R.id.shake_sdk_list_title).setText(title)
        val list = view.findViewById<LinearLayout>(R.id.shake_sdk_list_container)
        @Suppress("UNCHECKED_CAST")
        val items = arguments?.getSerializable("detailFragment") as? ArrayList<HistoryItem> ?: arrayListOf()
        for (item in items) row(list, if (item.label.isEmpty()) item.value else "${item.label}: ${item.value}")
    }
}

/** Shows an attachment (the screenshot) full size. */
internal class TicketMarkFragment : ShakeFragment(R.layout.shake_sdk_fragment_ticket_mark) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val id = arguments?.getSerializable("attachmentId") as? String
        val attachment = ServiceLocator.reportSession()?.attachments?.find { it.id == id }
        if (attachment != null) {
            BitmapFactory.decodeFile(attachment.path)?.let { view.findViewById<ImageView>(R.id.shake_sdk_mark_image).setImageBitmap(it) }
        }
        view.findViewById<Button>(R.id.shake_sdk_mark_done).setOnClickListener { navigator.goBack() }
    }
}
