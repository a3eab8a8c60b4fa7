/*
 * Serializable record of a video series holding its id, name and display order. A new instance
 * from the no-arg constructor has id 0, an empty name and order 0, while the three-argument
 * constructor and setters store whatever they are given, null names included. Its id field carries
 * the same kind of series id that VideoEntity keeps in mSeriesId.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**
 * 视频专辑信息
 */
public final class VideoSeriesEntity implements Serializable {
    /**
     * Fixed serialization version, kept so serialized series objects stay readable while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -7980528123821603503L;

    public long mSeriesId;         // 专辑id
    public String mSeriesName;     // 专辑名称
    public int mDisplayOrder;      // 显示顺序

    public VideoSeriesEntity() {
        mSeriesId = 0L;
        mSeriesName = "";
        mDisplayOrder = 0;
    }

    public VideoSeriesEntity(long seriesId, String seriesName, int displayOrder) {
        mSeriesId = seriesId;
        mSeriesName = seriesName;
        mDisplayOrder = displayOrder;
    }

    public long getSeriesId() {
        return mSeriesId;
    }

    public String getSeriesName() {
        return mSeriesName;
    }

    public int getDisplayOrder() {
        return mDisplayOrder;
    }

    public void setSeriesId(long seriesId) {
        mSeriesId = seriesId;
    }

    public void setSeriesName(String seriesName) {
        mSeriesName = seriesName;
    }

    public void setDisplayOrder(int displayOrder) {
        mDisplayOrder = displayOrder;
    }

    @Override
    public String toString() {
        // Builds a one-line dump such as
        // VideoSeriesEntity{mSeriesId=3,mSeriesName=Intro,mDisplayOrder=1}, with the name
        // unquoted.
        StringBuilder sb = new StringBuilder("VideoSeriesEntity{");
        sb.append("mSeriesId=").append(mSeriesId).append(",");
        sb.append("mSeriesName=").append(mSeriesName).append(",");
        sb.append("mDisplayOrder=").append(mDisplayOrder).append("}");

        return sb.toString();
    }
}
