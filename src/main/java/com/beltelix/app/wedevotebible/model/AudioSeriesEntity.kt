package com.beltelix.app.wedevotebible.model

import androidx.room.Entity
import androidx.room.PrimaryKey

// 本地系列基础信息实体
@Entity(tableName = "audio_series")
data class AudioSeriesEntity(
    @PrimaryKey(autoGenerate = false) val seriesId: Long = 0,
    val seriesName: String = "",
    val picUrl: String = "",
    val copyright: String = "",
    val author: String = "",
    val language: String = "",
    val dialect: String = "",
    val description: String = "",
    val displayOrder: Int = 0,
    val requiresLogin: Boolean = false
)
