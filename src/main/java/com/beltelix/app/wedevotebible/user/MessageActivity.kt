/*
 * Shows AccountManager's system messages in a list, with pinned (top) messages first, a dot on
 * unread ones and a plain-text preview of each body. The adapter loads and sorts the list once in
 * its init, and onCreate checks the count at that point to choose between the list and the empty
 * view. Tapping a row marks the message read, rebinds the list and opens MessageDetailActivity
 * with the message packed as a notification entity's JSON.
 */
package com.beltelix.app.wedevotebible.user

import a.AccountManager
import a.DateUtils
import a.StringResources
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.core.toJson
import com.ralterix.bible.R
import com.ralterix.lib.base.BaseRecycleAdapter
import com.ralterix.lib.base.BaseViewHolder
import com.ralterix.lib.widget.view.CustomRecyclerView
import com.ralterix.lib.widget.view.DotView
import com.beltelix.app.lib.businesslayer.SystemMessage
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.SystemNotificationEntity

class MessageActivity : RootActivity() {
    private lateinit var emptyLayout: LinearLayout
    private lateinit var messageRecyclerView: CustomRecyclerView

    private fun bindViews() {
        // 初始化UI
        emptyLayout = findViewById(R.id.activity_message_empty_layout)
        messageRecyclerView = findViewById(R.id.activity_message_list_ListView)
        findViewById<TextView>(R.id.message_empty_title_TetView).text = StringResources.messageEmptyTitle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_layout)
        bindViews()

        messageRecyclerView.adapter = MessageAdapter()
        // The empty state is decided only here, from the count fixed when the adapter was built.
        val adapter = messageRecyclerView.adapter!!
        if (adapter.itemCount > 0) {
            emptyLayout.visibility = View.GONE
            messageRecyclerView.visibility = View.VISIBLE
        } else {
            emptyLayout.visibility = View.VISIBLE
            messageRecyclerView.visibility = View.GONE
        }
    }

    private class MessageAdapter : BaseRecycleAdapter<SystemMessage, MessageViewHolder>() {
        private class MessageTopComparator : Comparator<SystemMessage> {
            override fun compare(
                first: SystemMessage,
                second: SystemMessage,
            ): Int {
                // Maps pinned messages to -1 and others to 1, so pinned ones sort first. sortWith
                // is stable, so [A, B(top), C] becomes [B, A, C] and each group keeps its order.
                return compareValues(if (first.top) -1 else 1, if (second.top) -1 else 1)
            }
        }

        init {
            val messages = AccountManager.messages().systemMessageList
            // Lists of zero or one item are already ordered, so sorting is skipped. sortWith
            // reorders the list returned by systemMessageList in place before it is submitted.
            if (messages.size > 1) {
                messages.sortWith(MessageTopComparator())
            }
            submitList(messages)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): MessageViewHolder {
            return MessageViewHolder(parent)
        }

        override fun onBindViewHolder(
            holder: MessageViewHolder,
            position: Int,
        ) {
            val message = getDataList()!![position]
            holder.bindData(message)
            holder.itemView.setOnClickListener { view ->
                message.read = true
                // The read flag is set before rebinding, so this row's unread dot is hidden before
                // the detail screen opens.
                notifyDataSetChanged()
                val newIntent = Intent(view.context, MessageDetailActivity::class.java)
                // The detail screen reads the message as a notification's JSON, as the other openers pass it.
                newIntent.putExtra(
                    "sysMessage",
                    SystemNotificationEntity(
                        notificationId = message.msgId.toLong(),
                        title = message.title,
                        content = AccountManager.messages().getSystemMessageContent(message.msgId, false),
                        createTime = message.time,
                    ).toJson(),
                )
                view.context.startActivity(newIntent)
            }
        }
    }

    private class MessageViewHolder(
        parent: ViewGroup,
    ) : BaseViewHolder(parent, R.layout.holder_messge_list_item_layout) {
        private val contentTextView: TextView = itemView.findViewById(R.id.adapter_message_content_TextView)
        private val newFlagView: DotView = itemView.findViewById(R.id.adapter_message_new_flag_TextView)
        private val timeTextView: TextView = itemView.findViewById(R.id.adapter_message_time_TextView)
        private val titleTextView: TextView = itemView.findViewById(R.id.adapter_message_title_TextView)

        override fun <T> bindData(data: T) {
            val message = data as SystemMessage
            titleTextView.text = message.title
            newFlagView.visibility = if (message.read) View.GONE else View.VISIBLE
            contentTextView.text = getPlainContent(message)
            // Message time is in seconds and is converted to milliseconds for formatting.
            timeTextView.text = DateUtils.formatFull(message.time * 1000)
            itemView.findViewById<TextView>(R.id.adapter_message_right_TextView).text = StringResources.moreText()
        }

        fun getPlainContent(message: SystemMessage): String {
            // The body is fetched by id on every bind and stripped of HTML. replace works left to
            // right without overlap, so three newlines become two: "a\n\n\nb" gives "a\n\nb".
            val messageDetail = AccountManager.messages().getSystemMessageContent(message.getMsgId(), false)
            // 转为纯文本，并把连续两个换行替换为一个
            return Html.fromHtml(messageDetail).toString().replace("\n\n", "\n")
        }
    }
}
