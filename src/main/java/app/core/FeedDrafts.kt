package app.core

import android.content.Context
import com.beltelix.app.wedevotebible.model.CommentDraftDetailEntity
import com.beltelix.app.wedevotebible.model.DraftEntity
import com.beltelix.app.wedevotebible.model.DraftKeyHelper
import com.beltelix.app.wedevotebible.model.DraftTypeEnum
import com.google.gson.Gson

/** The feed composer's and comment box's drafts (the SDK's draft store is not up here): JSON in the "feed_drafts" preferences, by DraftKeyHelper's ids. */
class FeedDrafts(context: Context) {
    private val prefs = context.getSharedPreferences("feed_drafts", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun getDraft(type: DraftTypeEnum, key: String): DraftEntity? =
        prefs.getString(DraftKeyHelper.buildDraftModelId(type.value, key), null)?.let { gson.fromJson(it, DraftEntity::class.java) }

    fun saveDraft(type: DraftTypeEnum, key: String, text: String, extraInfo: String = "") {
        val now = System.currentTimeMillis() / 1000
        val created = getDraft(type, key)?.createTime ?: now
        val draft = DraftEntity(type.value, key, text = text, extraInfo = extraInfo, createTime = created, lastUpdateTime = now)
        prefs.edit().putString(DraftKeyHelper.buildDraftModelId(type.value, key), gson.toJson(draft)).apply()
    }

    fun deleteDraft(type: DraftTypeEnum, key: String) {
        prefs.edit().remove(DraftKeyHelper.buildDraftModelId(type.value, key)).apply()
    }

    fun highlightDraftKey(id: String) = DraftKeyHelper.buildShareHighlightDraftKey(id)
    fun noteDraftKey(id: String) = DraftKeyHelper.buildShareNoteDraftKey(id)
    fun channelDraftKey(id: String) = DraftKeyHelper.buildShareChannelDraftKey(id)
    fun episodeDraftKey(id: String) = DraftKeyHelper.buildShareEpisodeDraftKey(id)
    fun articleTextDraftKey(id: String) = DraftKeyHelper.buildShareArticleTextDraftKey(id)
    fun scriptureDraftKey(resourceId: String, chapterUsfm: String, verseIds: String) =
        DraftKeyHelper.buildShareScriptureDraftKey(resourceId, chapterUsfm, verseIds)
    fun reflectionDraftKey(groupIds: String, activityId: String, sessionId: String) =
        DraftKeyHelper.buildReflectionDraftKey(groupIds, activityId, sessionId)

    fun loadDraft(feedId: String): CommentDraftDetailEntity =
        prefs.getString(commentId(feedId), null)?.let { gson.fromJson(it, CommentDraftDetailEntity::class.java) } ?: CommentDraftDetailEntity()

    fun saveDraft(feedId: String, text: String, replyCommentId: String, hintUserName: String) {
        prefs.edit().putString(commentId(feedId), gson.toJson(CommentDraftDetailEntity(text, replyCommentId, hintUserName))).apply()
    }

    fun removeDraft(feedId: String) {
        prefs.edit().remove(commentId(feedId)).apply()
    }

    private fun commentId(feedId: String) = DraftKeyHelper.buildDraftModelId(DraftTypeEnum.Comment.value, DraftKeyHelper.buildCommentDraftKey(feedId))
}

val ServiceLocator.feedDrafts: FeedDrafts get() = FeedDrafts(context)
