/*
 * Serializable record of one day's figures: a long timestamp, an int day id and three int counts,
 * total, done and expired done. Nothing here relates the counts to each other, so any combination
 * of values is stored as given.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class GroupPlanReportEntity implements Serializable {
	private final static long serialVersionUID = 15945821L;
	/*package*/ long mDayTime;
	/*package*/ int mDayId;
	/*package*/ int mTotal;
	/*package*/ int mDone;
	/*package*/ int mExpiredDone;

	/**
	 * The last four parameters are all ints, so swapping total, done and expiredDone at a call
	 * site compiles without complaint; keep the argument order exactly as declared.
	 */
	public GroupPlanReportEntity(long dayTime, int dayId, int total, int done, int expiredDone) {
		this.mDayTime = dayTime;
		this.mDayId = dayId;
		this.mTotal = total;
		this.mDone = done;
		this.mExpiredDone = expiredDone;
	}

	/**
	 * Sets every field to zero, which matches Java's defaults for these types.
	 */
	public GroupPlanReportEntity() {
		mDayTime = 0;
		mDayId = 0;
		mTotal = 0;
		mDone = 0;
		mExpiredDone = 0;
	}

	public int getDayId() {
		return mDayId;
	}

	public long getDayTime() {
		return mDayTime;
	}

	public int getDone() {
		return mDone;
	}

	public int getExpiredDone() {
		return mExpiredDone;
	}

	public int getTotal() {
		return mTotal;
	}

	public void setDayId(int dayId) {
		this.mDayId = dayId;
	}

	public void setDayTime(long dayTime) {
		this.mDayTime = dayTime;
	}

	public void setDone(int done) {
		this.mDone = done;
	}

	public void setExpiredDone(int expiredDone) {
		this.mExpiredDone = expiredDone;
	}

	public void setTotal(int total) {
		this.mTotal = total;
	}

	@Override
	public String toString() {
		return "GroupPlanReportEntity" + "{" + "mDayTime=" + mDayTime + "," + "mDayId=" + mDayId + "," + "mTotal=" + mTotal + "," + "mDone=" + mDone + "," + "mExpiredDone=" + mExpiredDone + "}";
	}
}
