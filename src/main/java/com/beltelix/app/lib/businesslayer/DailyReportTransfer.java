/*
 * Abstract callback that receives a GroupPlanDailyReportEntity and returns an int to its caller.
 */
package com.beltelix.app.lib.businesslayer;

public abstract class DailyReportTransfer {// 回调接口
    public abstract int onDailyReport(final GroupPlanDailyReportEntity entity);
}
