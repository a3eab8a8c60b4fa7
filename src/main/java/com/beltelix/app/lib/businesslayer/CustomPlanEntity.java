/*
 * Holds a user-defined plan: its id, name, number of days and a text describing its rule. It is a
 * serializable value object with getters, setters and a debug string.
 */
package com.beltelix.app.lib.businesslayer;

import java.io.Serializable;

public final class CustomPlanEntity implements Serializable {
    private static final long serialVersionUID = 1673713L;

    String mPlanId;// 计划的ID
    String mPlanName;// 计划的名称
    /**
     * Plain int with no range check; it is 0 after the no-argument constructor.
     */
    int mPlanDayCount;// 计划的进度天数
    /**
     * Stored as a free-form string; nothing here parses it or ties it to CustomPlanRuleEntity.
     */
    String mPlanRule;// descrip the rule of plan.

    public CustomPlanEntity() {
        this.mPlanId = "";
        this.mPlanName = "";
        this.mPlanDayCount = 0;
        this.mPlanRule = "";
    }

    /**
     * Arguments are stored without checks, so null strings or negative day counts pass through
     * unchanged.
     */
    public CustomPlanEntity(String planId, String planName, int planDayCount, String planRule) {
        this.mPlanId = planId;
        this.mPlanName = planName;
        this.mPlanDayCount = planDayCount;
        this.mPlanRule = planRule;
    }

    public int getPlanDayCount() {
        return mPlanDayCount;
    }

    public String getPlanId() {
        return mPlanId;
    }

    public String getPlanName() {
        return mPlanName;
    }

    public String getPlanRule() {
        return mPlanRule;
    }


    public void setPlanDayCount(int count) {
        this.mPlanDayCount = count;
    }

    public void setPlanId(String id) {
        this.mPlanId = id;
    }

    public void setPlanName(String name) {
        this.mPlanName = name;
    }

    public void setPlanRule(String rule) {
        this.mPlanRule = rule;
    }

    @Override
    public String toString() {
        return "CustomPlanEntity{" +
                "mPlanId=" + mPlanId +
                ",mPlanName=" + mPlanName +
                ",mPlanDayCount=" + mPlanDayCount +
                ",mPlanRule=" + mPlanRule +
                "}";
    }
}
