package com.beltelix.app.wedevotebible.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A Bible resource that audio series are mapped to (AudioSeriesBibleMapEntity), by its id. */
@Entity(tableName = "bible_resources")
data class BibleResourceEntity(
    @PrimaryKey val id: String = "",
)
