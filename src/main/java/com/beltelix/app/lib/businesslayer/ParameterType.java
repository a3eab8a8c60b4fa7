/*
 * Constants naming individual parameters; the enum is plain, with no fields or methods. ordinal()
 * follows declaration order, so inserting, removing or reordering constants shifts the ordinals of
 * every later constant. Any code that stores or exchanges ordinals instead of names would then see
 * different values, so adding new entries at the end disturbs the fewest ordinals.
 */
package com.beltelix.app.lib.businesslayer;

public enum ParameterType {
    /**
     * 图片服务器
     */
    IMAGE_SERVER_URL,
    /**
     * 英文信仰宣言
     */
    CONFESSION_FAITH_EN,
    /**
     * 简体信仰宣言
     */
    CONFESSION_FAITH_ZH_HANS,
    /**
     * 繁体信仰宣言
     */
    CONFESSION_FAITH_ZH_HANT,
    /**
     * 文章服务器
     */
    ARTICLE_SERVER_URL,
    LOG_LEVEL,
    LOG_REPORT_ENABLED,
    REGISTER_MOBILE_REGX,
    CSS_CMS_ARTICLE_NIGHT,
    CSS_CMS_ARTICLE,
    SERVER_LIST_URL,
    SYNC_SERVER_URL,
    LOG_SERVER_URL,
    HELP_URL,
    /**
     * custom_plan
     */
    CUSTOM_PLAN_MAX_CHAPTER_PER_DAY,
    CUSTOM_PLAN_MAX_DAYS,
    /**
     * my
     */
    AVATAR_MAX_WIDTH,
    ACTIVE_USER_REFRESH_INTERVAL,
    DONATION_OPTIONS,
    /**
     * login
     */
    LOGIN_REDIRECT_URL,
    EVALUATION_ENABLED,
    APP_VERSION_CODE,
    APP_VERSION_CODE_HD,
    APP_VERSION_CODE_IOS,
    DONATION_BACKEND_URL,
    PRIVACY_POLICY_URL,
    USER_AGREEMENT_URL,
    ALIPAY_ENABLED,
    WEBSOCKET_ENABLED,
    ENABLE_OTHER_PAYMENT,
    SHARE_QRCODE_URL,
    SHARE_VERSE_WITH_LINK,
    SHARE_VERSE_WITH_LINK_IN_WECHAT,
    SHARE_VERSE_WITH_QRCODE,
    QR_CODE_ROOT_DOMAIN,
    DEVOTIONAL_SHARE_URL,
    ALBUM_EPISODE_MAX_COUNT,
    FIREBASE_ANALYTICS_ENABLED,
    AWS_PINPOINT_ENABLED,
    ENABLE_THIRD_PARTY_LOGIN,
    ENABLE_LAB_PAGE,
    HIGH_PRIORITY_API_TYPES;
}
