package com.beltelix.app.lib.businesslayer;

// 视频字幕语言
public enum VideoLyricLanguage
{
    // 无字幕
    NONE,
    // 英语
    EN,
    // 中文简体
    ZH_HANS,
    // 中文繁体
    ZH_HANT
}
