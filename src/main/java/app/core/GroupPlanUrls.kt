/*
 * Builds relative API paths for group plans, devotional channels and episodes, media downloads,
 * published articles and system strings. Each builder appends its one argument directly to a fixed
 * prefix, with no encoding or validation, so an empty id yields the bare prefix. Group plan and
 * CMS paths use v2; devotional, media and system paths use v3.
 */
package app.core

object GroupPlanUrls {
    /**
     * Every prefix ends with a slash, so the appended argument follows directly after it.
     */
    private val URL_ACTIVE_USERS = "/v2/groupplan/activeusers/"
    private val URL_CONFIRM_USER = "/v2/groupplan/user/confirm/"
    // param: instance id
    private val URL_DETAIL = "/v2/groupplan/detail/"
    // param: plan number
    private val URL_DETAIL_BY_NUMBER = "/v2/groupplan/detail/number/"
    private val URL_REPORT_LIST = "/v2/groupplan/report/list/"
    private val URL_USER_REPORT = "/v2/groupplan/report/user/"
    private val URL_DAILY_REPORT = "/v2/groupplan/report/daily/"
    // param: instance id
    private val URL_USER_OVERVIEW = "/v2/groupplan/report/useroverview/"
    private val URL_QUIT_USER = "/v2/groupplan/user/quit/"
    private val URL_TERMINATE = "/v2/groupplan/terminate/"
    /**
     * From here on, the prefixes use v3 routes, except the published article prefix, which stays
     * under v2 cms.
     */
    private val URL_CANCEL_TOP_CHANNEL = "/v3/devotional/user/canceltopchannel/"
    private val URL_EPISODES = "/v3/devotional/episodes/"
    private val URL_EPISODE = "/v3/devotional/episode/"
    private val URL_EPISODE_CONTENT = "/v3/devotional/episode/content/"
    private val URL_MEDIA_DOWNLOAD = "/v3/media/downloadurl/"
    private val URL_PUBLISHED_ARTICLE = "/v2/cms/published/article/"
    private val URL_SYSTEM_STRINGS = "/v3/system/strings/"
    private val URL_SUBSCRIBE_CHANNEL = "/v3/devotional/user/subscribe/"
    private val URL_TOP_CHANNEL = "/v3/devotional/user/topchannel/"
    private val URL_CANCEL_SUBSCRIBE = "/v3/devotional/user/cancelsubscribe/"


    /**
     * Example: activeUsersUrl("42") returns "/v2/groupplan/activeusers/42".
     */
    fun activeUsersUrl(instanceId: String): String {
        return "${URL_ACTIVE_USERS}${instanceId}"
    }

    fun confirmUserUrl(instanceId: String): String {
        return "${URL_CONFIRM_USER}${instanceId}"
    }

    fun detailUrl(instanceId: String): String {
        return "$URL_DETAIL${instanceId}"
    }

    /**
     * Takes a plan number rather than an instance id; detailByNumberUrl("7") returns
     * "/v2/groupplan/detail/number/7".
     */
    fun detailByNumberUrl(planNumber: String): String {
        return "$URL_DETAIL_BY_NUMBER${planNumber}"
    }

    fun reportListUrl(instanceId: String): String {
        return "$URL_REPORT_LIST${instanceId}"
    }

    fun userReportUrl(instanceId: String): String {
        return "$URL_USER_REPORT${instanceId}"
    }

    fun dailyReportUrl(instanceId: String): String {
        return "$URL_DAILY_REPORT${instanceId}"
    }

    fun userOverviewUrl(instanceId: String): String {
        return "$URL_USER_OVERVIEW${instanceId}"
    }

    fun quitUserUrl(instanceId: String): String {
        return "$URL_QUIT_USER${instanceId}"
    }

    fun terminateUrl(instanceId: String): String {
        return "$URL_TERMINATE${instanceId}"
    }

    /**
     * Long ids are written in decimal, so cancelTopChannelUrl(15) returns
     * "/v3/devotional/user/canceltopchannel/15", and a negative id keeps its minus sign.
     */
    fun cancelTopChannelUrl(channelId: Long): String {
        return "$URL_CANCEL_TOP_CHANNEL${channelId}"
    }

    fun episodesUrl(channelId: Long): String {
        return "$URL_EPISODES${channelId}"
    }

    fun episodeUrl(episodeId: Long): String {
        return "$URL_EPISODE${episodeId}"
    }

    fun episodeContentUrl(episodeId: Long): String {
        return "$URL_EPISODE_CONTENT${episodeId}"
    }

    /**
     * The file id is appended unchanged, so any slash or query characters in it become part of the
     * path.
     */
    fun mediaDownloadUrl(fileId: String): String {
        return "$URL_MEDIA_DOWNLOAD${fileId}"
    }

    fun publishedArticleUrl(articleId: Long): String {
        return "$URL_PUBLISHED_ARTICLE${articleId}"
    }

    /**
     * The source key is also appended as is; an empty key yields "/v3/system/strings/".
     */
    fun systemStringsUrl(sourceKey: String): String {
        return "$URL_SYSTEM_STRINGS${sourceKey}"
    }

    fun subscribeChannelUrl(channelId: Long): String {
        return "$URL_SUBSCRIBE_CHANNEL${channelId}"
    }

    fun topChannelUrl(channelId: Long): String {
        return "$URL_TOP_CHANNEL${channelId}"
    }

    fun cancelSubscribeUrl(channelId: Long): String {
        return "$URL_CANCEL_SUBSCRIBE${channelId}"
    }

}
