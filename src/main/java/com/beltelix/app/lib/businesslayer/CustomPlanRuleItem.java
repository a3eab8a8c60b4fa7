/*
 * Pairs a rule id with its description text as a small serializable value with getters, setters
 * and a debug string.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class CustomPlanRuleItem implements Serializable {
    private static final long serialVersionUID = 11246L;

    String mRuleDesc; //规则的描述内容
    int mRuleId; //规则ID

    /**
     * Defaults are an empty description and id 0, so neither field is null.
     */
    public CustomPlanRuleItem() {
        mRuleDesc = "";
        mRuleId = 0;
    }

    /**
     * Note the order: description first, then id.
     */
    public CustomPlanRuleItem(String desc, int id) {
        this.mRuleDesc = desc;
        this.mRuleId = id;
    }

    public String getRuleDesc() {
        return mRuleDesc;
    }

    public int getRuleId() {
        return mRuleId;
    }

    public void setRuleDesc(String desc) {
        this.mRuleDesc = desc;
    }

    public void setRuleId(int id) {
        this.mRuleId = id;
    }

    @Override
    public String toString() {
        return "CustomPlanRuleItem{" +
                "mRuleDesc=" + mRuleDesc +
                ",mRuleId=" + mRuleId +
                "}";
    }
}
