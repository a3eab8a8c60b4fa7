package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 * A speed-up server the user added: its title, its key and the time (seconds) it was added.
 */
public final class SpeedUpServer implements Serializable {
    private static final long serialVersionUID = 1L;

    String mTitle;
    String mKey;
    long mTime;

    public SpeedUpServer() {
        this("", "", 0L);
    }

    public SpeedUpServer(String title, String key, long time) {
        this.mTitle = title;
        this.mKey = key;
        this.mTime = time;
    }

    public String getTitle() { return mTitle; }
    public String getKey() { return mKey; }
    public long getTime() { return mTime; }

    public void setTitle(String title) { mTitle = title; }
    public void setKey(String key) { mKey = key; }
    public void setTime(long time) { mTime = time; }

    @Override
    public String toString() {
        return "SpeedUpServer{mTitle=" + mTitle + ",mKey=" + mKey + ",mTime=" + mTime + "}";
    }
}
