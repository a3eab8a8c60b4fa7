/*
 * Exposes stored system notifications as LiveData and marks them read through the notification
 * DAO. Each mark call writes to the DAO and then reloads the whole list with postValue, so
 * observers, and areAllRead, see the change only once the posted value lands.
 */
package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.beltelix.app.wedevotebible.model.SystemNotificationEntity

class NotificationViewModel : ViewModelBase() {
    private val mutableNotifications = MutableLiveData<List<SystemNotificationEntity>>(ArrayList())
    val notifications: LiveData<List<SystemNotificationEntity>> = mutableNotifications

    fun areAllRead(): Boolean {
        // A null or empty list counts as all read, and only readed == 1 counts as read.
        return mutableNotifications.value?.all { it.readed == 1 } ?: true
    }

    fun markAsRead(messageId: Long) {
        ServiceLocator.getNotificationDao().markRead(listOf(messageId))
        refreshNotifications()
    }

    fun markAllAsRead() {
        ServiceLocator.getNotificationDao().markAllRead()
        refreshNotifications()
    }

    fun refreshNotifications() {
        mutableNotifications.postValue(ServiceLocator.getNotificationDao().getAll())
    }

    companion object
}
