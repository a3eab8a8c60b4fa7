/*
 * Immutable record linking a word text to subject, group and user ids, with nickname, avatar URL
 * and Long creation time.
 */
package com.beltelix.app.wedevotebible.model

data class PraySubjectWordEntity(
    val wordId: String,
    val subjectId: String,
    val groupId: String,
    val userId: String,
    val nickname: String,
    val avatarUrl: String,
    val wordText: String,
    val createTime: Long
)
