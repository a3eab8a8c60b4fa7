package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**************************************************************************************
Class:          PlanReportUserEntity
Description:    Store user report entity
Assert:
**************************************************************************************/
public final class PlanReportUserEntity implements Serializable
{
    /**
     * Constructor
     */
    public PlanReportUserEntity(String userId, String nickname, String avatorPath, long completeTime)
    {
        // Stores the arguments as given: nulls are kept, not replaced with the empty strings the
        // default constructor uses.
        mUserId = userId;
        mNickname = nickname;
        mAvatorPath = avatorPath;
        mCompleteTime = completeTime;
    }

    /**
     * Description ：Method for getting user avator picture path
     *
     * @return UserAvatorPath
     */
    public String getAvatorPath()
    {
        return mAvatorPath;
    }

    /**
     * Description ：Method for getting plan complete time
     *
     * @return plan complete time
     */
    public long getCompleteTime()
    {
        return mCompleteTime;
    }

    /**
     * Description ：Method for getting user nickname
     *
     * @return user nickname
     */
    public String getNickname()
    {
        return mNickname;
    }

    /**
     * Description ：Method for getting user id
     *
     * @return user id
     */
    public String getUserId()
    {
        return mUserId;
    }

    /**
     * Description ：Method for setting user avator picture path
     *
     * @param avatorPath user avator picture path
     */
    public void setAvatorPath(String avatorPath)
    {
        mAvatorPath = avatorPath;
    }

    /**
     * Description ：Method for setting plan complete time
     *
     * @param completeTime completeTime
     */
    public void setCompleteTime(long completeTime)
    {
        mCompleteTime = completeTime;
    }

    /**
     * Description ：Method for setting user nickname
     *
     * @param nickname user nickname
     */
    public void setNickname(String nickname)
    {
        mNickname = nickname;
    }

    /**
     * Description ：Method for setting user id
     *
     * @param userId user id
     */
    public void setUserId(String userId)
    {
        mUserId = userId;
    }

    /**
     * Description ：Convert entity to string type
     *
     * @return entity in string type
     */
    public String toString()
    {
        // Null string fields print as "null", whereas a default-built entity prints them as empty.
        String ret = "PlanReportUserEntity{";
        ret += "mUserId=" + mUserId + ",";
        ret += "mNickname=" + mNickname + ",";
        ret += "mAvatorPath=" + mAvatorPath + ",";
        ret += "mCompleteTime=" + String.valueOf(mCompleteTime) + "}";
        return ret;
    }

    /**
     * Default constructor
     */
    public PlanReportUserEntity()
    {
        // Strings start empty rather than null, and zero is the unset completion time.
        mUserId = "";
        mNickname = "";
        mAvatorPath = "";
        mCompleteTime = 0L;
    }

    /**
     * Fields are package-private, so other classes in this package can write them without going
     * through the setters.
     */
    String mUserId;
    String mNickname;
    String mAvatorPath;
    long mCompleteTime;
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1907593L;
}
