/*
 * Serializable pair of a long time value and an int count, with accessors and toString.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 * 笔记摘录库统计分组实体类
 */
public final class MonthGroupEntity implements Serializable {
    /**
     * Java serialization checks this id when reading stored instances back.
     */
    private static final long serialVersionUID = 10055L;

    public MonthGroupEntity(
            long time,
            int count) {
        this.mTime = time;
        this.mCount = count;
    }

    public int getCount() {
        return mCount;
    }

    public long getTime() {
        return mTime;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public void setTime(long time) {
        this.mTime = time;
    }

    @Override
    public String toString() {
        return "MonthGroupEntity{" + "mTime=" + mTime + "," + "mCount=" + mCount + "}";
    }
    /**
     * Zeroes both fields explicitly, the same values the field defaults would give.
     */
    public MonthGroupEntity() {
        this.mTime=0;
        this.mCount=0;
    }

    long mTime;

    int mCount;
}
