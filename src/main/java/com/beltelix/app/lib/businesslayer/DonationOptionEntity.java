/*
 * Serializable, mutable holder for the donation choices of one currency: currency code, display
 * currency, default amount and the list of offered amounts. The list is held by reference, so the
 * object and the caller share it.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

public final class DonationOptionEntity implements Serializable {
    /**
     * Constructor is public.
     */
    public DonationOptionEntity(
            String currency,
            String displayCurrency,
            int defaultAmount,
            ArrayList<Integer> amounts)
    {
        this.mCurrency = currency;
        this.mDisplayCurrency = displayCurrency;
        this.mDefaultAmount = defaultAmount;
        // Stores the caller's list itself, not a copy. Later changes to that list show through
        // getAmounts and toString.
        this.mAmounts = amounts;
    }

    /**
     * Empty constructor.
     */
    public DonationOptionEntity() {
        // mAmounts is left null here, so getAmounts returns null and toString prints mAmounts=null
        // until setAmounts is called.
        this.mCurrency = "";
        this.mDisplayCurrency = "";
        this.mDefaultAmount = 0;
    }

    public ArrayList<Integer> getAmounts()
    {
        // Returns the stored list directly. Adding to it changes this entity's amounts.
        return mAmounts;
    }

    public String getCurrency()
    {
        return mCurrency;
    }

    public int getDefaultAmount()
    {
        return mDefaultAmount;
    }

    public String getDisplayCurrency()
    {
        return mDisplayCurrency;
    }

    public void setAmounts(ArrayList<Integer> amounts)
    {
        this.mAmounts = amounts;
    }

    public void setCurrency(String currency)
    {
        this.mCurrency = currency;
    }

    public void setDefaultAmount(int defaultAmount)
    {
        this.mDefaultAmount = defaultAmount;
    }

    public void setDisplayCurrency(String displayCurrency)
    {
        this.mDisplayCurrency = displayCurrency;
    }

    public String toString()
    {
        return "DonationOptionEntity{mCurrency=" + mCurrency + ",mDisplayCurrency=" + mDisplayCurrency + ",mDefaultAmount=" + mDefaultAmount + ",mAmounts=" + mAmounts + "}";
    }

    String mCurrency;
    String mDisplayCurrency;
    int mDefaultAmount;
    ArrayList<Integer> mAmounts;
    /**
     * Fixed UID for Java serialization. Altering it breaks reading back previously serialized
     * instances.
     */
    private static final long serialVersionUID = 2767378L;
}
