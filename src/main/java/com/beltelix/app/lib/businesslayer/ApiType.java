package com.beltelix.app.lib.businesslayer;

/**
 * Identifies backend interfaces. If the native layer uses ordinals, inserting or reordering
 * constants changes their meaning, so append new ones at the end.
 */
public enum ApiType {
    HOME_WIDGET_CONTAINER,
    HOME_WIDGET,
    /**
     * 系统消息
     */
    SYSTEM_MESSAGE,
    AUDIO_CATEGORY,
    AUDIO_ALBUM,
    /**
     * 音频播放
     */
    AUDIO,
    /**
     * cms缓存接口，如分类等信息
     */
    CMS_CATEGORY,
    /**
     * cms文章接口
     */
    CMS_ARTICLE,
    /**
     * 日课
     */
    DAILY_SENTENCE,
    /**
     * 计划分类
     */
    PLAN_CATEGORY,
    /**
     * 计划接口
     */
    PLAN,
    /**
     * 圣经资源
     */
    RESOURCE_BIBLE,
    /**
     * epub注释资源
     */
    RESOURCE_EPUBCOMMENTARY,
    /**
     * 原文资源
     */
    RESOURCE_ORIGIN_LANGUAGE,
    /**
     * 属性资源
     */
    RESOURCE_ATTRIBUTE,
    /**
     * 系统配置接口
     */
    SYSTEM_PARAMETER,
    /**
     * 翻译字符串资源
     */
    SYSTEM_STRINGS,
    /**
     * 系统字典
     */
    SYSTEM_DICT,
    /**
     * 反馈接口
     */
    FEEDBACK_MESSAGE,
    /**
     * 日课分类接口
     */
    DAILY_SENTENCE_CATEGORY,
    /**
     * 用户数据
     */
    USER_DATA,
    /**
     * 用户信息
     */
    USER_INFO,
    /**
     * 画廊分类
     */
    GALLERY_CATEGORY,
    /**
     * 画廊图片
     */
    GALLERY_IMAGE,
    /**
     * 字体
     */
    RESOURCE_FONT,
    /**
     * 资源分类
     */
    RESOURCE_CATEGORY,
    /**
     * 资源群组
     */
    RESOURCE_GROUP,
    /**
     * 平行经文
     */
    RESOURCE_PARALLEL_SCRIPTURES,
    /**
     * 团队读经
     */
    GROUP_PLAN,
    /**
     * 团队读经-- 用户信息
     */
    GROUP_PLAN_USER,
    /**
     * 团队读经-- 日阅读信息
     */
    GROUP_PLAN_DAY_STATUS,
    /**
     * 团队--留言板
     */
    GROUP_PLAN_MESSAGE,
    /**
     * 资源类型接口
     */
    RESOURCE_TYPE,
    /**
     * 新 资源分类接口
     */
    RESOURCE_CATEGORY_NEW,
    /**
     * 资源系列接口
     */
    RESOURCE_SERIES,
    /**
     * 用户资源接口
     */
    USER_RESOURCE,
    /**
     * 更新资源接口
     */
    UPDATED_USER_RESOURCE,
    /**
     * 公共资源接口
     */
    PUBLIC_RESOURCE,
    /**
     * Constants without a comment are named only by the interface they identify.
     */
    DEVOTION_LANGUAGE,
    /**
     * 分类接口
     */
    DEVOTION_CATEGORY,
    DEVOTION_CHANNEL,
    DEVOTION_CHANNEL_EPISODE_COUNT,
    /**
     * 专辑
     */
    DEVOTION_ALBUM,
    DEVOTION_ALBUM_EPISODE_COUNT,
    /**
     * The old and new home widget entries coexist, so both variants stay distinct values.
     */
    HOME_WIDGET_CONTAINER_NEW,
    /**
     * 首页组件
     */
    HOME_WIDGET_NEW,
    /**
     * 首页组件版本
     */
    HOME_WIDGET_VERSION,
    /**
     * 默想接口
     */
    DEVOTION_EPISODE,
    /**
     * 标签接口
     */
    DEVOTION_TAG,
    /**
     * 订阅
     */
    DEVOTION_SUBSCRIPTION,
    /**
     * 版权持有人接口
     */
    DEVOTION_COPYRIGHT_HOLDER,
    /**
     * 最爱
     */
    DEVOTION_USER_FAVOURITE,
    /**
     * 用户资源接口－试用接口
     */
    USER_TRIAL_RESOURCE,
    /**
     * 更新资源接口－试用接口
     */
    UPDATED_USER_TRIAL_RESOURCE,
    /**
     * 系统翻译语言包
     */
    SYSTEM_SOURCE_STRINGS,
    /**
     * 通读记录
     */
    USER_BIBLE_TRACKER,
    /**
     * 单条通读记录详情
     */
    USER_BIBLE_TRACKER_DETAIL,
}
