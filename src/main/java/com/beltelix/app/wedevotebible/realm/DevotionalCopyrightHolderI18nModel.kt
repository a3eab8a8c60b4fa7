package com.beltelix.app.wedevotebible.realm

import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

import org.mongodb.kbson.BsonObjectId

class DevotionalCopyrightHolderI18nModel : RealmObject {

    /**
     * Each new instance generates its own BsonObjectId as the primary key unless one is assigned.
     */
    @PrimaryKey
    var id: BsonObjectId = BsonObjectId()
    var copyrightHolderId: Long = 0
    var language: String = ""
    var name: String? = null
    var url: String? = null
    var description: String? = null
}
