/*
 * Serializable, mutable record of one donation: ids, amount, currency, status, pay time, pay
 * method and last update time. It is filled by the full constructor or the empty one plus setters.
 * Fields are package-visible, so same-package code can read and write them without the accessors.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class DonationEntity implements Serializable {
    /**
     * Constructor is public.
     */
    public DonationEntity(
            String donationId,
            String userId,
            float amount,
            String currency,
            int status,
            long payTime,
            String payMethod,
            long lastUpdateTime)
    {
        this.mDonationId = donationId;
        this.mUserId = userId;
        this.mAmount = amount;
        this.mCurrency = currency;
        this.mStatus = status;
        this.mPayTime = payTime;
        this.mPayMethod = payMethod;
        this.mLastUpdateTime = lastUpdateTime;
    }

    /**
     * Empty constructor.
     */
    public DonationEntity() {
        // mAmount is not assigned here and keeps the float default 0.0f. All other fields get an
        // empty string or zero, so no getter returns null after this constructor.
        this.mDonationId = "";
        this.mUserId = "";
        this.mCurrency = "";
        this.mStatus = 0;
        this.mPayTime = 0L;
        this.mPayMethod = "";
        this.mLastUpdateTime = 0L;
    }

    public float getAmount()
    {
        return mAmount;
    }

    public String getCurrency()
    {
        return mCurrency;
    }

    public String getDonationId()
    {
        return mDonationId;
    }

    public long getLastUpdateTime()
    {
        return mLastUpdateTime;
    }

    public String getPayMethod()
    {
        return mPayMethod;
    }

    public long getPayTime()
    {
        return mPayTime;
    }

    public int getStatus()
    {
        return mStatus;
    }

    public String getUserId()
    {
        return mUserId;
    }

    public void setAmount(float amount)
    {
        this.mAmount = amount;
    }

    public void setCurrency(String currency)
    {
        this.mCurrency = currency;
    }

    public void setDonationId(String donationId)
    {
        this.mDonationId = donationId;
    }

    public void setLastUpdateTime(long lastUpdateTime)
    {
        this.mLastUpdateTime = lastUpdateTime;
    }

    public void setPayMethod(String payMethod)
    {
        this.mPayMethod = payMethod;
    }

    public void setPayTime(long payTime)
    {
        this.mPayTime = payTime;
    }

    public void setStatus(int status)
    {
        this.mStatus = status;
    }

    public void setUserId(String userId)
    {
        this.mUserId = userId;
    }

    public String toString()
    {
        // Any String field set to null prints as "null". For example, amount 5.0 prints as
        // mAmount=5.0.
        return "DonationEntity{mDonationId=" + mDonationId + ",mUserId=" + mUserId + ",mAmount=" + mAmount + ",mCurrency=" + mCurrency + ",mStatus=" + mStatus + ",mPayTime=" + mPayTime + ",mPayMethod=" + mPayMethod + ",mLastUpdateTime=" + mLastUpdateTime + "}";
    }

    /**
     * Package-private fields, so setters are not the only way to change them. Any class in this
     * package can assign them directly.
     */
    String mDonationId;
    String mUserId;
    float mAmount;
    String mCurrency;
    int mStatus;
    long mPayTime;
    String mPayMethod;
    long mLastUpdateTime;
    /**
     * Fixed UID for Java serialization. Changing it makes previously serialized DonationEntity
     * data fail to deserialize.
     */
    private static final long serialVersionUID = 20833365126L;
}
