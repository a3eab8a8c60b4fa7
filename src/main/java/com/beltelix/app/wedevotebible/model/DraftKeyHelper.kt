/*
 * Builds the strings that identify drafts: a combined id from a draft type and key, plus one key
 * builder per draft kind. Most builders return the given id unchanged. The reflection, scripture
 * and plan-article builders join several parts with dots, so each part changes the key.
 */
package com.beltelix.app.wedevotebible.model

object DraftKeyHelper {

    /**
     * Joins type and key with a pipe, e.g. type "comment" and key "f1" give "comment|f1";
     * mapToDraftModel uses this for DraftModel.id.
     */
    fun buildDraftModelId(draftType: String, draftKey: String): String {
        return "${draftType}|${draftKey}"
    }

    private const val REFLECTION_DRAFT_PREFIX = "reflectionDraft"
    fun buildCommentDraftKey(feedId: String): String {
        return feedId
    }

    fun buildReflectionDraftKey(
        groupId: String,
        activityId: String,
        sessionId: String
    ): String {
        // Example: group g1, activity a2, session s3 give "reflectionDraft.g1.a2.s3"; the prefix
        // is the only fixed part.
        return "$REFLECTION_DRAFT_PREFIX.$groupId.$activityId.$sessionId"
    }

    fun buildShareDirectDraftKey(groupId: String): String {
        return groupId
    }

    fun buildShareChannelDraftKey(channelId: String): String {
        return channelId
    }

    fun buildShareAlbumDraftKey(albumId: String): String {
        return albumId
    }

    fun buildShareEpisodeDraftKey(episodeId: String): String {
        return episodeId
    }

    fun buildShareHighlightDraftKey(highlightId: String): String {
        return highlightId
    }

    fun buildShareNoteDraftKey(noteId: String): String {
        return noteId
    }

    fun buildGroupAnnouncementDraftKey(groupId: String): String {
        return groupId
    }

    fun buildShareScriptureDraftKey(
        resourceId: String, chapterUsfm: String, scriptureIds: String
    ): String {
        // Example: resource r1, chapter c2, ids v3 give "r1.c2.v3".
        return "${resourceId}.${chapterUsfm}.${scriptureIds}"
    }

    fun buildShareArticleTextDraftKey(episodeId: String, ): String {
        return episodeId
    }

    fun buildSharePlanArticleTextDraftKey(
        groupId: String, activityId: String, sessionId: String, articleId: String,
    ): String {
        return "${groupId}.${activityId}.${sessionId}.${articleId}"
    }
}
