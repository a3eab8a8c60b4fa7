package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**************************************************************************************
Class:          PlanEntity
Description:    Store bible reading plan info
Assert:
**************************************************************************************/
public final class PlanEntity implements Serializable
{
    /**
     * Constructor
     */
    public PlanEntity(String planId, String planName, String planAbbrName, String planType, String desc,
                      String copyright, String publisher, String publisherUrl, int planDays, int displayOrder,
                      String picUrl, String fileId)
    {
        // Stores the arguments as given: nulls are kept, not replaced with the empty strings the
        // default constructor uses.
        mPlanId = planId;
        mPlanName = planName;
        mPlanAbbrName = planAbbrName;
        mPlanType = planType;
        mDesc = desc;
        mCopyright = copyright;
        mPublisher = publisher;
        mPublisherUrl = publisherUrl;
        mPlanDays = planDays;
        mDisplayOrder = displayOrder;
        mPicUrl = picUrl;
        mFileId = fileId;
    }

    /**
     * Description ：Method for getting copyright
     *
     * @return copyright
     */
    public String getCopyright()
    {
        return mCopyright;
    }

    /**
     * Description ：Method for getting plan description
     *
     * @return plan description
     */
    public String getDesc()
    {
        return mDesc;
    }

    /**
     * Description ：Method for getting plan display order
     *
     * @return plan display order
     */
    public int getDisplayOrder()
    {
        return mDisplayOrder;
    }

    /**
     * Description ：Method for getting file id
     *
     * @return file id
     */
    public String getFileId()
    {
        return mFileId;
    }

    /**
     * Description ：Method for getting plan picture Url
     *
     * @return plan picture Url
     */
    public String getPicUrl()
    {
        return mPicUrl;
    }

    /**
     * Description ：Method for getting plan abbr name
     *
     * @return plan abbr name
     */
    public String getPlanAbbrName()
    {
        return mPlanAbbrName;
    }

    /**
     * Description ：Method for getting plan days
     *
     * @return plan days
     */
    public int getPlanDays()
    {
        return mPlanDays;
    }

    /**
     * Description ：Method for getting plan id
     *
     * @return plan id
     */
    public String getPlanId()
    {
        return mPlanId;
    }

    /**
     * Description ：Method for getting plan name
     *
     * @return plan name
     */
    public String getPlanName()
    {
        return mPlanName;
    }

    /**
     * Description ：Method for getting plan type
     *
     * @return plan type
     */
    public String getPlanType()
    {
        return mPlanType;
    }

    /**
     * Description ：Method for getting publisher
     *
     * @return publisher
     */
    public String getPublisher()
    {
        return mPublisher;
    }

    /**
     * Description ：Method for getting publisher website
     *
     * @return publisher website
     */
    public String getPublisherUrl()
    {
        return mPublisherUrl;
    }

    /**
     * Description ：Method for setting copyright
     *
     * @param copyright copyright
     */
    public void setCopyright(String copyright)
    {
        mCopyright = copyright;
    }

    /**
     * Description ：Method for setting plan description
     *
     * @param desc plan description
     */
    public void setDesc(String desc)
    {
        mDesc = desc;
    }

    /**
     * Description ：Method for setting plan display order
     *
     * @param displayOrder plan display order
     */
    public void setDisplayOrder(int displayOrder)
    {
        mDisplayOrder = displayOrder;
    }

    /**
     * Description ：Method for setting file id
     *
     * @param fileId file id
     */
    public void setFileId(String fileId)
    {
        mFileId = fileId;
    }

    /**
     * Description ：Method for setting plan picture Url
     *
     * @param picUrl plan picture Url
     */
    public void setPicUrl(String picUrl)
    {
        mPicUrl = picUrl;
    }

    /**
     * Description ：Method for setting plan abbr name
     *
     * @param planAbbrName plan abbr name
     */
    public void setPlanAbbrName(String planAbbrName)
    {
        mPlanAbbrName = planAbbrName;
    }

    /**
     * Description ：Method for setting plan days
     *
     * @param planDays plan days
     */
    public void setPlanDays(int planDays)
    {
        mPlanDays = planDays;
    }

    /**
     * Description ：Method for setting plan id
     *
     * @param planId plan id
     */
    public void setPlanId(String planId)
    {
        mPlanId = planId;
    }

    /**
     * Description ：Method for setting plan name
     *
     * @param planName plan name
     */
    public void setPlanName(String planName)
    {
        mPlanName = planName;
    }

    /**
     * Description ：Method for setting plan type
     *
     * @param planType plan type
     */
    public void setPlanType(String planType)
    {
        mPlanType = planType;
    }

    /**
     * Description ：Method for setting publisher
     *
     * @param publisher publisher
     */
    public void setPublisher(String publisher)
    {
        mPublisher = publisher;
    }

    /**
     * Description ：Method for setting publisher website
     *
     * @param publisherUrl publisher website
     */
    public void setPublisherUrl(String publisherUrl)
    {
        mPublisherUrl = publisherUrl;
    }

    /**
     * Description ：Convert entity to string type
     *
     * @return entity in string type
     */
    public String toString()
    {
        // Null string fields print as "null", whereas a default-built entity prints them as empty.
        String ret = "PlanEntity{";
        ret += "mPlanId=" + mPlanId + ",";
        ret += "mPlanName=" + mPlanName + ",";
        ret += "mPlanAbbrName=" + mPlanAbbrName + ",";
        ret += "mPlanType=" + mPlanType + ",";
        ret += "mDesc=" + mDesc + ",";
        ret += "mCopyright=" + mCopyright + ",";
        ret += "mPublisher=" + mPublisher + ",";
        ret += "mPublisherUrl=" + mPublisherUrl + ",";
        ret += "mPlanDays=" + String.valueOf(mPlanDays) + ",";
        ret += "mDisplayOrder=" + String.valueOf(mDisplayOrder) + ",";
        ret += "mPicUrl=" + mPicUrl + ",";
        ret += "mFileId=" + mFileId + "}";
        return ret;
    }

    /**
     * Default constructor
     */
    public PlanEntity()
    {
        // Every string field starts empty rather than null, so getters on a default-built entity
        // never return null unless a setter stores one.
        mPlanId = "";
        mPlanName = "";
        mPlanAbbrName = "";
        mPlanType = "";
        mDesc = "";
        mCopyright = "";
        mPublisher = "";
        mPublisherUrl = "";
        // Plan days and display order start at zero.
        mPlanDays = 0;
        mDisplayOrder = 0;
        mPicUrl = "";
        mFileId = "";
    }

    /**
     * Fields are package-private, so other classes in this package can write them without going
     * through the setters.
     */
    String mPlanId;
    String mPlanName;
    String mPlanAbbrName;
    String mPlanType;
    String mDesc;
    String mCopyright;
    String mPublisher;
    String mPublisherUrl;
    int mPlanDays;
    int mDisplayOrder;
    String mPicUrl;
    String mFileId;
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 14629354301533L;
}
