/*
 * Names kinds of synced data, system messages and status events, each with a fixed snake_case
 * string in value. The enum has no companion lookup, so finding an entry by its string means
 * scanning entries for a matching value.
 */
package com.beltelix.app.wedevotebible.constants

enum class DataType(val value: String) {
    Empty("empty"),
    SubscribedChannel("subscribed_channel"),
    SubscribedChannelEpisode("subscribed_channel_episode"),
    SubscribedEpisodeContent("subscribed_episode_content"),
    FavouriteEpisode("favourite_episode"),
    DevotionalLanguage("devotional_language"),
    DevotionalCategory("devotional_category"),
    DevotionalChannel("devotional_channel"),
    DevotionalChannelEpisodeCount("devotional_channel_episode_count"),
    DevotionalAlbum("devotional_album"),
    DevotionalAlbumEpisodeCount("devotional_album_episode_count"),
    WidgetContainer("widget_container"),
    WidgetDetail("widget_detail"),
    PageContainer("page_container"),
    PictureCategory("picture_category"),
    Picture("picture"),
    CmsCategory("cms_category"),
    CmsArticle("cms_article"),
    DailySentence("daily_sentence"),
    DailySentenceCategory("daily_sentence_category"),
    AudioCatalog("audio_catalog"),
    PlanCategory("plan_category"),
    Plan("plan"),
    SystemParameter("system_parameter"),
    SystemDictionary("system_dictionary"),
    SystemString("system_string"),
    ChannelTag("channel_tag"),
    ChannelCopyrightHolder("channel_copyrightholder"),
    SyncFinished("sync_finished"),
    /**
     * The KMM prefix becomes lowercase kmm in the string.
     */
    KMMException("kmm_exception"),
    NetworkSuccess("network_success"),
    SystemNotification("system_notification"),
    GroupMessage("group_message"),
    GotPlanCouldTransferMessage("got_plan_could_transfer_message"),
    PrayPractice("pray_practice"),
    PrayInvite("pray_invite"),
    PraySubject("pray_subject"),
    PrayWall("pray_wall"),
    PrayReflection("pray_reflection"),
    PrayContent("pray_content"),
    PrayRoomReport("pray_room_report")

}
