/*
 * Serializable record of one user's standing in a named plan: the plan name, a
 * PlanReportUserEntity, a long join time and four int day counts. The counts are stored as given,
 * with no check linking them to each other or to the join time.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class GroupPlanUserReportEntity implements Serializable {
	private final static long serialVersionUID = 2950043595L;
	/*package*/ String mPlanName;
	/*package*/ PlanReportUserEntity mUser;
	/*package*/ long mJoinTime;
	/*package*/ int mMaxComboCompleteDayCount;
	/*package*/ int mCompleteDayCount;
	/*package*/ int mExpiredCompleteDayCount;
	/*package*/ int mWeeklyCompleteDayCount;

	/**
	 * The four trailing ints are, in order, the max combo, complete, expired complete and weekly
	 * complete day counts; since they share a type, a swapped argument compiles without complaint.
	 */
	public GroupPlanUserReportEntity(String planName, PlanReportUserEntity user, long joinTime, int maxComboCompleteDayCount, int completeDayCount, int expiredCompleteDayCount, int weeklyCompleteDayCount) {
		this.mPlanName = planName;
		this.mUser = user;
		this.mJoinTime = joinTime;
		this.mMaxComboCompleteDayCount = maxComboCompleteDayCount;
		this.mCompleteDayCount = completeDayCount;
		this.mExpiredCompleteDayCount = expiredCompleteDayCount;
		this.mWeeklyCompleteDayCount = weeklyCompleteDayCount;
	}

	/**
	 * Zeroes the counts and empties the plan name but leaves mUser null, so getUser on such an
	 * instance returns null until setUser runs.
	 */
	public GroupPlanUserReportEntity() {
		mPlanName = "";
		mJoinTime = 0;
		mMaxComboCompleteDayCount = 0;
		mCompleteDayCount = 0;
		mExpiredCompleteDayCount = 0;
		mWeeklyCompleteDayCount = 0;
	}

	public int getCompleteDayCount() {
		return mCompleteDayCount;
	}

	public int getExpiredCompleteDayCount() {
		return mExpiredCompleteDayCount;
	}

	public long getJoinTime() {
		return mJoinTime;
	}

	public int getMaxComboCompleteDayCount() {
		return mMaxComboCompleteDayCount;
	}

	public String getPlanName() {
		return mPlanName;
	}

	public PlanReportUserEntity getUser() {
		return mUser;
	}

	public int getWeeklyCompleteDayCount() {
		return mWeeklyCompleteDayCount;
	}

	public void setCompleteDayCount(int completeDayCount) {
		this.mCompleteDayCount = completeDayCount;
	}

	public void setExpiredCompleteDayCount(int expiredCompleteDayCount) {
		this.mExpiredCompleteDayCount = expiredCompleteDayCount;
	}

	public void setJoinTime(long joinTime) {
		this.mJoinTime = joinTime;
	}

	public void setMaxComboCompleteDayCount(int maxComboCompleteDayCount) {
		this.mMaxComboCompleteDayCount = maxComboCompleteDayCount;
	}

	public void setPlanName(String planName) {
		this.mPlanName = planName;
	}

	public void setUser(PlanReportUserEntity user) {
		this.mUser = user;
	}

	public void setWeeklyCompleteDayCount(int weeklyCompleteDayCount) {
		this.mWeeklyCompleteDayCount = weeklyCompleteDayCount;
	}

	@Override
	public String toString() {
		// Nests the user's own toString output in the middle of the text; a null mUser prints as
		// null.
		return "GroupPlanUserReportEntity" + "{" + "mPlanName=" + mPlanName + "," + "mUser=" + mUser + "," + "mJoinTime=" + mJoinTime + "," + "mMaxComboCompleteDayCount=" + mMaxComboCompleteDayCount + "," + "mCompleteDayCount=" + mCompleteDayCount + "," + "mExpiredCompleteDayCount=" + mExpiredCompleteDayCount + "," + "mWeeklyCompleteDayCount=" + mWeeklyCompleteDayCount + "}";
	}
}
