/*
 * Pairs a year with a list of month numbers as a serializable value object.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;
import java.util.ArrayList;

public final class DateRangeEntity implements Serializable {
    private static final long serialVersionUID = 28366L;

    int mYear;
    /**
     * Null after the no-argument constructor. Elements are boxed Integers, so the list can hold
     * null entries.
     */
    ArrayList<Integer> mMonthList;

    public DateRangeEntity() {
        this.mYear = 0;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public DateRangeEntity(int year, ArrayList<Integer> monthList) {
        this.mYear = year;
        this.mMonthList = monthList;
    }

    public ArrayList<Integer> getMonthList () {
        return mMonthList;
    }
    public int getYear () {
        return mYear;
    }

    public void setMonthList(ArrayList<Integer> list) {
        this.mMonthList = list;
    }
    public void setYear (int year) {
        this.mYear = year;
    }

    @Override
    public String toString () {
        // A null month list prints as the word null.
        return "DateRangeEntity{" +
                "mYear=" + mYear +
                ",mMonthList=" + mMonthList +
                "}";
    }
}
