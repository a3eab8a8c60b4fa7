package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

/**************************************************************************************
Class:          PlanCategoryEntity
Description:    Store plan category entity
Assert:
**************************************************************************************/
public final class PlanCategoryEntity implements Serializable
{
    /**
     * Constructor
     */
    public PlanCategoryEntity(int categoryId, String categoryName, String categoryDescription, int status,
                              String picUrl, int displayOrder)
    {
        // Stores the arguments as given: nulls are kept, not replaced with the empty strings the
        // default constructor uses.
        mCategoryId = categoryId;
        mCategoryName = categoryName;
        mCategoryDescription = categoryDescription;
        mStatus = status;
        mPicUrl = picUrl;
        mDisplayOrder = displayOrder;
    }

    /**
     * Description ：Method for getting category description
     *
     * @return category description
     */
    public String getCategoryDescription()
    {
        return mCategoryDescription;
    }

    /**
     * Description ：Method for getting category id
     *
     * @return category id
     */
    public int getCategoryId()
    {
        return mCategoryId;
    }

    /**
     * Description ：Method for getting category name
     *
     * @return category name
     */
    public String getCategoryName()
    {
        return mCategoryName;
    }

    /**
     * Description ：Method for getting category display order
     *
     * @return category display order
     */
    public int getDisplayOrder()
    {
        return mDisplayOrder;
    }

    /**
     * Description ：Method for getting category picture Url
     *
     * @return category picture Url
     */
    public String getPicUrl()
    {
        return mPicUrl;
    }

    /**
     * Description ：Method for getting category status
     *
     * @return category status
     */
    public int getStatus()
    {
        return mStatus;
    }

    /**
     * Description ：Method for setting category description
     *
     * @param categoryDescription category description
     */
    public void setCategoryDescription(String categoryDescription)
    {
        mCategoryDescription = categoryDescription;
    }

    /**
     * Description ：Method for setting category id
     *
     * @param categoryId category id
     */
    public void setCategoryId(int categoryId)
    {
        mCategoryId = categoryId;
    }

    /**
     * Description ：Method for setting category name
     *
     * @param categoryName category name
     */
    public void setCategoryName(String categoryName)
    {
        mCategoryName = categoryName;
    }

    /**
     * Description ：Method for setting category display order
     *
     * @param displayOrder category display order
     */
    public void setDisplayOrder(int displayOrder)
    {
        mDisplayOrder = displayOrder;
    }

    /**
     * Description ：Method for setting category picture Url
     *
     * @param picUrl category picture Url
     */
    public void setPicUrl(String picUrl)
    {
        mPicUrl = picUrl;
    }

    /**
     * Description ：Method for setting category status
     *
     * @param status category status
     */
    public void setStatus(int status)
    {
        mStatus = status;
    }

    /**
     * Description ：Convert entity to string type
     *
     * @return entity in string type
     */
    public String toString()
    {
        // Null string fields print as "null", whereas a default-built entity prints them as empty.
        String ret = "PlanCategoryEntity{";
        ret += "mCategoryId=" + String.valueOf(mCategoryId) + ",";
        ret += "mCategoryName=" + mCategoryName + ",";
        ret += "mCategoryDescription=" + mCategoryDescription + ",";
        ret += "mStatus=" + String.valueOf(mStatus) + ",";
        ret += "mPicUrl=" + mPicUrl + ",";
        ret += "mDisplayOrder=" + String.valueOf(mDisplayOrder) + "}";
        return ret;
    }

    /**
     * Default constructor
     */
    public PlanCategoryEntity()
    {
        // Strings start empty rather than null, so getters on a default-built entity never return
        // null unless a setter stores one.
        mCategoryId = 0;
        mCategoryName = "";
        mCategoryDescription = "";
        mStatus = 0;
        mPicUrl = "";
        mDisplayOrder = 0;
    }

    /**
     * Fields are package-private, so other classes in this package can write them without going
     * through the setters.
     */
    int mCategoryId;
    String mCategoryName;
    String mCategoryDescription;
    int mStatus;
    String mPicUrl;
    int mDisplayOrder;
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 177087598L;
}
