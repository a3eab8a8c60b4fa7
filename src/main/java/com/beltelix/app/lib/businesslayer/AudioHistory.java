/*
 * Serializable snapshot of a play list and the current position in it, as
 * AudioBl.getLatestAudioList returns it; the save direction takes a position plus audio ids
 * instead.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

public final class AudioHistory implements Serializable {
    /**
     * Keeps the given list reference itself, so later changes to that list show through
     * getListAudio.
     */
    public AudioHistory(int position,ArrayList<AudioEntity> listAudio) {
        this.mPosition = position;
        this.mListAudio = listAudio;
    }

    public ArrayList<AudioEntity> getListAudio() {
        return mListAudio;
    }

    public void setListAudio(ArrayList<AudioEntity> listAudio) {
        this.mListAudio = listAudio;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    @Override
    public String toString() {
        // The list prints through ArrayList.toString, which calls AudioEntity.toString for each
        // item.
        return "AudioHistory{mPosition=" + mPosition +",mListAudio=" + mListAudio + "}";
    }

    /**
     * Only the position is set; mListAudio stays null, so getListAudio on a default instance
     * returns null.
     */
    public AudioHistory() {
        mPosition=0;
    }

    /*package*/ArrayList<AudioEntity> mListAudio;
    /*package*/int mPosition;

    private static final long serialVersionUID = 32788L;
}
