/*
 * Sort direction passed to AudioBl.getAudioEntityList: ascending or descending.
 */
package com.beltelix.app.lib.businesslayer;

public enum AudioOrderType {
    ASC,

    DESC
}
