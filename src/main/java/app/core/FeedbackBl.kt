/*
 * Syncs feedback history and system messages from the API into the current user's database
 * repository, and reads them back. Each sync captures the repository at its start as an identity.
 * It rechecks that identity by reference before and after every fetch, and stops before saving a
 * page once the current database has changed. Both syncs fetch again from a value stored in the
 * repository, cap the loop at 100 requests and report whether any page was saved.
 */
package app.core

import com.beltelix.app.wedevotebible.model.FeedbackHistoryEntity
import com.beltelix.app.wedevotebible.network.model.ResponseFeedbackHistory
import com.beltelix.app.wedevotebible.network.model.ResponseSystemMessage
import java.util.concurrent.CancellationException

/**
 * Feedback 业务逻辑
 */
public class FeedbackBl(
  private val dbCache: DBCache,
  private val api : BelteLixApi,
) : FeedbackSource {

  private data class UserRecordsSyncIdentity(
    val repository: UserRecordsRepository,
  )

  private fun currentIdentity(): UserRecordsSyncIdentity = UserRecordsSyncIdentity(currentRepository())

  private fun currentRepository(): UserRecordsRepository = dbCache.getCurrentUserDatabase()

  /**
   * Reference equality: a different repository instance counts as a switch even if it holds the
   * same data.
   */
  private fun isCurrentIdentity(identity: UserRecordsSyncIdentity): Boolean = currentRepository() === identity.repository

  override suspend fun syncSystemMessages(): Boolean = syncSystemMessages(currentIdentity())

  override suspend fun syncFeedback(): Boolean = syncFeedback(currentIdentity())

  override suspend fun sendFeedback(message : String) {
    val identity: UserRecordsSyncIdentity = currentIdentity()

    api.postFeedback(message)
    // If the user database changed during the post, the refresh is skipped, but the feedback stays
    // posted.
    if (!isCurrentIdentity(identity)) return

    try {
      syncFeedback(identity)
    } catch (e: CancellationException) {
      throw e
    } catch (t: Throwable) {
      AppLogger.error("反馈已发送，刷新反馈历史失败", t, tag = "FeedbackBl")
    }
  }

  override fun getFeedbackCount(): Int {
    return currentRepository().countUnsynced()
  }

  override fun getFeedbackHistory(): List<FeedbackHistoryEntity> {
    // 从本地数据库查询并返回反馈历史记录。
    return currentRepository().loadFeedbackHistory()
  }

  private suspend fun syncFeedback(identity: UserRecordsSyncIdentity): Boolean {
    var changed = false

    var page = 0
    val maxPage = 100
    while (page < maxPage) {
      if (!isCurrentIdentity(identity)) break

      // Each request starts from the stored last sync time; page is never sent and only bounds the
      // loop.
      val req = api.fetchFeedbackHistory(identity.repository.loadLastSyncTime())
      val list : List<ResponseFeedbackHistory> = req.orEmpty()
      if (!isCurrentIdentity(identity)) break

      if (list.isEmpty()) break

      for (it: ResponseFeedbackHistory in list) {
        val entity : FeedbackHistoryEntity = FeedbackHistoryEntity(
          messageId = it.messageId,
          fromUser = it.messageType == 1,
          sender = it.messageType,
          time = it.createTime,
          content = it.messageText
        )
        identity.repository.saveFeedbackHistory(entity)
      }
      changed = true

      // A page with fewer than 20 items is treated as the last one; for example, pages of 20, 20
      // and 7 stop after three fetches.
      if (list.size < 20) break
      page++
    }
    return changed
  }


  private suspend fun syncSystemMessages(identity: UserRecordsSyncIdentity): Boolean {
    var changed = false

    val size = 20
    var page = 0
    while (page < 100) {
      if (!isCurrentIdentity(identity)) break

      val req = api.fetchSystemMessages(identity.repository.loadMaxSyncId())
      val list : List<ResponseSystemMessage> = req.orEmpty()
      if (!isCurrentIdentity(identity)) break

      if (list.isEmpty()) break

      for (remote: ResponseSystemMessage in list) {
        // status 为 1 且需要弹窗的消息记为状态 10
        identity.repository.saveCloudEntry(
          CloudEntry(
            id = remote.messageId.toString(),
            endTime = if (remote.topMessage == 1) 2L else 0L,
            title = remote.messageTitle,
            content = remote.messageContent,
            startTime = remote.publishTime,
            publishId = remote.publishId,
            handleTime = if (remote.status == 1 && remote.popMessage == 1)
              10L
            else remote.status.toLong(),
            readTime = remote.flag.toLong(),
          ) 
        )
      }
      
      changed = true

      if (list.size < size) break
      page++
    }

    return changed
  }

}
