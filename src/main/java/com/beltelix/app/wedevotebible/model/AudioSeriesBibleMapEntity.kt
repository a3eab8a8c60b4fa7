/*
 * Room join table linking audio series to Bible resources many-to-many; each row pairs one series
 * with one resource, and both columns must match existing parent rows.
 */
package com.beltelix.app.wedevotebible.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The composite key's index leads with seriesId, so the extra bibleResourceId index serves lookups
 * by resource. NO_ACTION rejects deleting a parent still referenced here.
 */
@Entity(
    tableName = "audio_series_bible_maps",
    primaryKeys = ["seriesId", "bibleResourceId"], // 联合主键：确保一个有声书不会绑定重复的同一个圣经版本
    indices = [Index(value = ["bibleResourceId"])], // 加速反查
    foreignKeys = [
        ForeignKey(
            entity = AudioSeriesEntity::class,
            parentColumns = ["seriesId"],
            childColumns = ["seriesId"],
            onDelete = ForeignKey.NO_ACTION
        ),
        ForeignKey(
            entity = BibleResourceEntity::class,
            parentColumns = ["id"],
            childColumns = ["bibleResourceId"],
            onDelete = ForeignKey.NO_ACTION
        )
    ]
)
data class AudioSeriesBibleMapEntity(
    val seriesId: Long,
    val bibleResourceId: String
)
