/*
 * Holds the Groups screen state: the selected category, the notification list, the ordinary
 * message list and the unread count, each exposed as read-only LiveData over a private mutable
 * holder. A sync runs in a coroutine and reloads both lists and the count only when it succeeds.
 * Choosing the Notification category clears the message store and then recounts, so the badge
 * shows what remains after clearing. Most methods assign LiveData.value directly, so they must be
 * called on the main thread.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beltelix.app.wedevotebible.base.APP
import com.beltelix.app.wedevotebible.model.GroupMessage
import com.beltelix.app.wedevotebible.model.GroupMessageCategory

/**
 * Groups 消息/通知 ViewModel。
 *
 * 选择“通知”分类时清空未读徽章。
 */
class GroupsNotificationsViewModel : ViewModelBase() {
    /**
     * Starts on Notification, but nothing is cleared until selectCategory or
     * clearNotificationBadge runs.
     */
    private val categoryMutable = MutableLiveData(GroupMessageCategory.Notification)

    /** 当前 Groups 消息/通知分类。 */
    val category: LiveData<GroupMessageCategory> = categoryMutable

    private val groupMessagesMutable = MutableLiveData<List<GroupMessage>>(ArrayList())

    /** 普通 Groups 消息。 */
    val groupMessages: LiveData<List<GroupMessage>> = groupMessagesMutable

    private val notificationsMutable = MutableLiveData<List<GroupMessage>>(ArrayList())

    /** Groups 通知消息。 */
    val notifications: LiveData<List<GroupMessage>> = notificationsMutable

    private val unreadCountMutable = MutableLiveData(0)

    /** 未读消息数量。 */
    val unreadCount: LiveData<Int> = unreadCountMutable

    /** 设置当前 Groups 消息/通知分类。 */
    fun selectCategory(category: GroupMessageCategory) {
        categoryMutable.value = category;
        // Clearing must come before the recount; in the other order the badge would keep the old
        // count.
        if (category == GroupMessageCategory.Notification) {
            GroupMessageStore.clearGroupMessages();
            updateUnreadCount();
        }
    }

    /** 同步 Groups 消息，成功后重新加载消息。 */
    fun syncGroupMessages() {
        CoroutineUtils.coroutineTaskWithDefaults(
            APP.getContext(),
            viewModelScope,
            taskToExecute = {
                // The messages are kept on this device: the sync has nothing to fetch, the lists are reloaded.
                ServiceLocator.groupBl.syncGroupData("", membersChanged = true, commentsChanged = emptyList()).isSuccess
            },
            onCompleteAction = { success -> if (success) loadMessages(); },
            errorMessage = "Failed to sync all Groups Messages",
            tag = "GroupsNotificationsViewModel"
        );
    }

    /** 重新加载通知和普通消息，并更新未读数量。 */
    fun loadMessages() {
        try {
            // The count is refreshed before the lists are fetched, so if a fetch throws, the count
            // is already new while both lists keep their previous values.
            updateUnreadCount();
            val notifications = ServiceLocator.groupBl.announcementMessages();
            val groupMessages = GroupMessageStore.getGroupMessages();
            notificationsMutable.value = notifications;
            groupMessagesMutable.value = groupMessages;
        } catch (throwable: Throwable) {
            // Failures are only logged; observers keep the last lists they received.
            AppLogger.error("Failed to get Groups messages", throwable, "GroupsNotificationsViewModel");
        }
    }

    /** 当前分类为通知时清空消息存储。 */
    fun clearNotificationBadge() {
        // Unlike selectCategory, this does not recount, so unreadCount stays stale until
        // updateUnreadCount is called.
        if (categoryMutable.value == GroupMessageCategory.Notification) {
            GroupMessageStore.clearGroupMessages();
        }
    }

    /** 更新 Groups 消息未读数量缓存。 */
    fun updateUnreadCount() {
        unreadCountMutable.value = GroupMessageStore.countGroupMessages();
    }

    companion object
}
