/*
 * Reads and writes the nested audioFile object of a DevotionalEpisodeModel; p accepts a
 * DevotionalEpisodeAudioFileModel or null, and any other instance or value type makes a cast
 * throw.
 */
package com.beltelix.app.wedevotebible.realm

import a.gi5

public object AudioFileProperty: gi5( DevotionalEpisodeModel::class.java,
    "audioFile",
    "getAudioFile()Lcom/beltelix/app/wedevotebible/realm/DevotionalEpisodeAudioFileModel;",
    0
) {
    public override fun get(instance: Any?): DevotionalEpisodeAudioFileModel? = (instance as DevotionalEpisodeModel).audioFile
    public override fun p(instance: Any?, value: Any?) { (instance as DevotionalEpisodeModel).audioFile = value as DevotionalEpisodeAudioFileModel? }
}
