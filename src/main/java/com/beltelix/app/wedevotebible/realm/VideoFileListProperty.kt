/*
 * Reads and writes the videoFileList of a DevotionalEpisodeModel; p replaces it with the given
 * RealmList, whose element type is unchecked at runtime, and a null value makes the cast throw.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5
import io.realm.kotlin.types.RealmList

public object VideoFileListProperty: gi5(    DevotionalEpisodeModel::class.java,
    "videoFileList",
    "getVideoFileList()Lio/realm/kotlin/types/RealmList;",
    0
) {
    public override fun get(instance: Any?): RealmList<DevotionalEpisodeVideoFileModel> {
        return (instance as DevotionalEpisodeModel).videoFileList
    }
    public override fun p(instance: Any?, value: Any?) {
        (instance as DevotionalEpisodeModel).videoFileList = value as RealmList<DevotionalEpisodeVideoFileModel>
    }
}
