/*
 * Gathers PlanReportUserEntity records into three separate lists, done, expired done and undone,
 * as one serializable report. The lists are held by reference, and their toString output nests
 * each user's toString.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

public final class GroupPlanDailyReportEntity implements Serializable {
	private final static long serialVersionUID = 519309L;
	/*package*/ ArrayList<PlanReportUserEntity> mDoneUserList;
	/*package*/ ArrayList<PlanReportUserEntity> mExpiredDoneUserList;
	/*package*/ ArrayList<PlanReportUserEntity> mUndoneUserList;

	/**
	 * Keeps the three list objects themselves, not copies, and nothing stops one user from
	 * appearing in more than one list.
	 */
	public GroupPlanDailyReportEntity(ArrayList<PlanReportUserEntity> doneUserList, ArrayList<PlanReportUserEntity> expiredDoneUserList, ArrayList<PlanReportUserEntity> undoneUserList) {
		this.mDoneUserList = doneUserList;
		this.mExpiredDoneUserList = expiredDoneUserList;
		this.mUndoneUserList = undoneUserList;
	}

	/**
	 * Assigns nothing, so all three lists stay null until the setters run; getters on such an
	 * instance return null rather than empty lists.
	 */
	public GroupPlanDailyReportEntity() {
	}

	public ArrayList<PlanReportUserEntity> getDoneUserList() {
		return mDoneUserList;
	}

	public ArrayList<PlanReportUserEntity> getExpiredDoneUserList() {
		return mExpiredDoneUserList;
	}

	public ArrayList<PlanReportUserEntity> getUndoneUserList() {
		return mUndoneUserList;
	}

	public void setDoneUserList(ArrayList<PlanReportUserEntity> doneUserList) {
		this.mDoneUserList = doneUserList;
	}

	public void setExpiredDoneUserList(ArrayList<PlanReportUserEntity> expiredDoneUserList) {
		this.mExpiredDoneUserList = expiredDoneUserList;
	}

	public void setUndoneUserList(ArrayList<PlanReportUserEntity> undoneUserList) {
		this.mUndoneUserList = undoneUserList;
	}

	@Override
	public String toString() {
		// Each list prints through ArrayList.toString, which calls toString on every
		// PlanReportUserEntity in turn; a null list prints as null.
		return "GroupPlanDailyReportEntity" + "{" + "mDoneUserList=" + mDoneUserList + "," + "mExpiredDoneUserList=" + mExpiredDoneUserList + "," + "mUndoneUserList=" + mUndoneUserList + "}";
	}
}
