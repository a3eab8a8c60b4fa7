package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 * A system message as the message list shows it: id, title, publish time (seconds), and whether it
 * is read, pinned to the top or shown as a pop-up.
 */
public final class SystemMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    int mMsgId;
    String mTitle;
    long mTime;
    boolean mRead;
    boolean mTop;
    boolean mPop;

    public SystemMessage() {
        this(0, "", 0L, false, false, false);
    }

    public SystemMessage(int msgId, String title, long time, boolean read, boolean top, boolean pop) {
        this.mMsgId = msgId;
        this.mTitle = title;
        this.mTime = time;
        this.mRead = read;
        this.mTop = top;
        this.mPop = pop;
    }

    public int getMsgId() { return mMsgId; }
    public String getTitle() { return mTitle; }
    public long getTime() { return mTime; }
    public boolean getRead() { return mRead; }
    public boolean getTop() { return mTop; }
    public boolean getPop() { return mPop; }

    public void setRead(boolean read) { mRead = read; }
    public void setTop(boolean top) { mTop = top; }

    @Override
    public String toString() {
        return "SystemMessage{mMsgId=" + mMsgId + ",mTitle=" + mTitle + ",mTime=" + mTime + ",mRead=" + mRead
                + ",mTop=" + mTop + ",mPop=" + mPop + "}";
    }
}
