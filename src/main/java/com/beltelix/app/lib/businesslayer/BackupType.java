/*
 * Six backup kinds a BackupGroupEntity can carry: three Bibles, commentaries and two dictionaries.
 */
package com.beltelix.app.lib.businesslayer;

public enum BackupType {
    SIMPLIFIED_CHINESE_BIBLE,

    TRADITIONAL_CHINESE_BIBLE,

    ENGLISH_BIBLE,

    COMMENTARIES,

    SIMPLIFIED_CHINESE_DICTIONARY,

    TRADITIONAL_CHINESE_DICTIONARY
}
