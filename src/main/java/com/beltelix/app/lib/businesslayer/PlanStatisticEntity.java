package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**************************************************************************************
Class:          PlanStatisticEntity
Description:    Store plan statistic
Assert:
**************************************************************************************/
public final class PlanStatisticEntity implements Serializable
{
    /**
     * Constructor
     */
    public PlanStatisticEntity(PlanEntity plan, String planInstanceId, long startTime, long endTime, int days)
    {
        // The plan object is stored by reference, so changes made to it later through its setters
        // show up here too.
        mPlan = plan;
        mPlanInstanceId = planInstanceId;
        mStartTime = startTime;
        mEndTime = endTime;
        mDays = days;
    }

    /**
     * Description ：Method for getting total days
     *
     * @return total days
     */
    public int getDays()
    {
        return mDays;
    }

    /**
     * Description ：Method for getting plan end time
     *
     * @return plan end time
     */
    public long getEndTime()
    {
        return mEndTime;
    }

    /**
     * Description ：Method for getting plan info
     *
     * @return plan info
     */
    public PlanEntity getPlan()
    {
        return mPlan;
    }

    /**
     * Description ：Method for getting plan instance id
     *
     * @return plan instance id
     */
    public String getPlanInstanceId()
    {
        return mPlanInstanceId;
    }

    /**
     * Description ：Method for getting plan start time
     *
     * @return plan start time
     */
    public long getStartTime()
    {
        return mStartTime;
    }

    /**
     * Description ：Method for setting total days
     *
     * @param days total days
     */
    public void setDays(int days)
    {
        mDays = days;
    }

    /**
     * Description ：Method for setting plan end time
     *
     * @param endTime plan end time
     */
    public void setEndTime(long endTime)
    {
        mEndTime = endTime;
    }

    /**
     * Description ：Method for setting plan info
     *
     * @param plan plan info
     */
    public void setPlan(PlanEntity plan)
    {
        mPlan = plan;
    }

    /**
     * Description ：Method for setting plan instance id
     *
     * @param planInstanceId plan instance id
     */
    public void setPlanInstanceId(String planInstanceId)
    {
        mPlanInstanceId = planInstanceId;
    }

    /**
     * Description ：Method for setting plan start time
     *
     * @param startTime plan start time
     */
    public void setStartTime(long startTime)
    {
        mStartTime = startTime;
    }

    /**
     * Description ：Convert entity to string type
     *
     * @return entity in string type
     */
    public String toString()
    {
        String ret = "PlanStatisticEntity{";
        // String.valueOf prints a null plan as "null"; otherwise this nests the plan's own
        // toString output.
        ret += "mPlan=" + String.valueOf(mPlan) + ",";
        ret += "mPlanInstanceId=" + mPlanInstanceId + ",";
        ret += "mStartTime=" + String.valueOf(mStartTime) + ",";
        ret += "mEndTime=" + String.valueOf(mEndTime) + ",";
        ret += "mDays=" + String.valueOf(mDays) + "}";
        return ret;
    }

    /**
     * Default constructor
     */
    public PlanStatisticEntity()
    {
        // mPlan is not set here and stays null, so getPlan on a default-built entity returns null
        // and callers must check before using it.
        mPlanInstanceId = "";
        mStartTime = 0L;
        mEndTime = 0L;
        mDays = 0;
    }

    /**
     * Fields are package-private, so other classes in this package can write them without going
     * through the setters.
     */
    PlanEntity mPlan;
    String mPlanInstanceId;
    long mStartTime;
    long mEndTime;
    int mDays;
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 9298431L;
}
