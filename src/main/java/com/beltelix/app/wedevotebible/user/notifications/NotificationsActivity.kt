/*
 * Shows the user's system notifications in a Compose list hosted in a ComposeView inside a classic
 * layout, next to a "read all" text button. NotificationViewModel owns the data: onResume asks it
 * to refresh, NotificationsContent observes its notifications LiveData, and taps call markAsRead
 * or markAllAsRead on it. Tapping a tile marks that notification read if needed, then opens
 * MessageDetailActivity with the entity passed as JSON. The read-all button is hidden whenever the
 * view model reports everything read; this is checked on resume and after the confirm dialog.
 */
package com.beltelix.app.wedevotebible.user.notifications

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core.DialogHelper
import app.core.ListItemStyle
import app.core.NotificationViewModel
import app.core.ScreenUtils
import app.core.LocalizedStrings
import app.core.Strings
import app.core.attrColor
import app.core.themePainter as attrPainter
import app.core.systemNotificationTile
import app.core.toDp
import app.core.toJson
import com.ralterix.bible.R
import com.beltelix.app.wedevotebible.base.RootActivity
import com.beltelix.app.wedevotebible.model.SystemNotificationEntity
import com.beltelix.app.wedevotebible.user.MessageDetailActivity

class NotificationsActivity : RootActivity() {
    private lateinit var contentView: ComposeView
    private lateinit var readAllTextView: TextView

    /**
     * Obtained through viewModels(), so it is scoped to this activity and survives configuration
     * changes.
     */
    private val viewModel: NotificationViewModel by viewModels()

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When launchLoading() returns true, the rest of setup is skipped, so views are never
        // bound in that case.
        if (launchLoading()) return
        setContentView(R.layout.activity_notifications)
        bindViews()
        initUI()
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the foreground, so the list and the read-all button
        // are re-evaluated on every return.
        viewModel.refreshNotifications()
        updateReadAllVisibility()
    }

    // MARK: UI Initialization functions

    fun bindViews() {
        contentView = findViewById<ComposeView>(R.id.notifications_composeView)
        readAllTextView = findViewById<TextView>(R.id.notifications_read_all_TextView)
        readAllTextView.text = LocalizedStrings.labelReadAll
        readAllTextView.setOnClickListener { onReadAllClick(this, it) }
    }

    private fun initUI() {
        contentView.setContent {
            NotificationsContent(modifier = Modifier.fillMaxSize())
        }
    }

    private fun updateReadAllVisibility() {
        // GONE rather than INVISIBLE, so the button takes no space once everything is read.
        readAllTextView.visibility = if (viewModel.areAllRead()) View.GONE else View.VISIBLE
    }

    // MARK: UI Click Event functions

    private fun onNotificationClick(systemNotifications: List<SystemNotificationEntity>, index: Int, activity: NotificationsActivity) {
        // A readed value of 0 means unread. Already read items skip the view model call and only
        // open the detail.
        if (systemNotifications[index].readed == 0) {
            // Mark the notification as read if it is not yet read
            viewModel.markAsRead(systemNotifications[index].notificationId)
        }
        // Open message detail
        activity.openMessageDetail(systemNotifications[index])
    }

    private fun onReadAllClick(act: NotificationsActivity, view: View?) {
        // Nothing happens when all are already read. Otherwise the user must confirm before the
        // bulk update runs.
        if (!act.viewModel.areAllRead()) {
            // Confirm and mark all as read
            DialogHelper.showMessageDialog(
                act,
                message = Strings.messageConfirmMarkAllNotifications,
                middleText = Strings.buttonTitleConfirm
            ) {
                // Mark all as read
                act.viewModel.markAllAsRead()
                // Hide it
                act.readAllTextView.visibility = View.GONE
            }
        }
    }

    private fun openMessageDetail(systemNotification: SystemNotificationEntity) {
        val intent = Intent(this@NotificationsActivity, MessageDetailActivity::class.java)
        // The detail screen receives the whole entity, serialized with toJson under the
        // "sysMessage" extra, not just its id.
        intent.putExtra("sysMessage", systemNotification.toJson())
        startActivity(intent)
    }

    // MARK: Compose UI Content views

    @Composable
    fun NotificationsContent(modifier: Modifier = Modifier) {
        // observeAsState starts from an empty list, so the empty view shows until the LiveData
        // first delivers a value. Each later value recomposes the list.
        val systemNotifications by viewModel.notifications.observeAsState(ArrayList<SystemNotificationEntity>())
        NotificationsView(systemNotifications)
    }

    @Composable
    fun NotificationsEmptyView() {
        // Empty content message
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = attrPainter(R.attr.theme_ic_message_big),
                contentDescription = null,
                modifier = Modifier.size(88.dp)
            )
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = Strings.noContentMessage,
                color = attrColor(R.attr.theme_neutral_05_color),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 19.sp
            )
        }
    }

    @Composable
    fun NotificationsView(systemNotifications: List<SystemNotificationEntity>, modifier: Modifier = Modifier) {
        if (systemNotifications.isNotEmpty()) {
            // Tile width is the screen width after toDp minus 30. For example, if toDp gives 360,
            // tiles are 330 wide.
            val width = ScreenUtils.getScreenWidth().toDp().toInt() - 30
            // Taller items on tablets
            val height = if (ScreenUtils.isTablet(this)) 210 else 170
            LazyColumn(
                modifier = modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 32.dp),
                verticalArrangement = Arrangement.spacedBy(32.dp)
            ) {
                // Items are keyed by position only. Each click lambda captures its index and the
                // list from this composition, so a tap resolves against the list that was on
                // screen.
                items(systemNotifications.size) { index ->
                    systemNotificationTile(width, height, {
                        onNotificationClick(systemNotifications, index, this@NotificationsActivity)
                    }, systemNotifications[index], itemStyle = ListItemStyle.forIndex(index))
                }
            }
        } else {
            // Shown both before the first LiveData value arrives and when the refreshed list is
            // empty.
            NotificationsEmptyView()
        }
    }
}
