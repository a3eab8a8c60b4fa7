/*
 * Serializable message in a feedback conversation: a message id, a flag for whether the user sent
 * it, a sender number, a time value and the text. Each field has a getter and a setter, and no
 * value is validated.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 * 用户和客服反馈对话消息结构
 */
public final class FeedbackHistory implements Serializable {
    private static final long serialVersionUID = 15272453L;

    int mMsgId;
    /**
     * The user flag and the sender number are stored independently; nothing keeps the two
     * consistent.
     */
    boolean mFromUser;
    int mSender;
    /**
     * The time is a raw long with no unit fixed here, and its default is zero.
     */
    long mTime;
    String mContent;

    public FeedbackHistory(int msgId, boolean fromUser, int sender, long time, String content) {
        this.mMsgId = msgId;
        this.mFromUser = fromUser;
        this.mSender = sender;
        this.mTime = time;
        this.mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public boolean getFromUser() {
        return mFromUser;
    }

    public int getMsgId() {
        return mMsgId;
    }

    public int getSender() {
        return mSender;
    }

    public long getTime() {
        return mTime;
    }

    public void setContent(String v) {
        mContent = v;
    }

    public void setFromUser(boolean v) {
        mFromUser = v;
    }

    public void setMsgId(int v) {
        mMsgId = v;
    }

    public void setSender(int v) {
        mSender = v;
    }

    public void setTime(long v) {
        mTime = v;
    }

    @Override
    public String toString() {
        return "FeedbackHistory{" + "mMsgId=" + mMsgId + "," + "mFromUser=" + (mFromUser) + "," + "mSender=" + mSender + "," + "mTime=" + mTime + "," + "mContent=" + mContent + "}";
    }

    /**
     * Defaults are zero numbers, false and empty content, so getContent does not start out as
     * null.
     */
    public FeedbackHistory() {
        mMsgId = 0;
        mFromUser = false;
        mSender = 0;
        mTime = 0;
        mContent = "";
    }
}
