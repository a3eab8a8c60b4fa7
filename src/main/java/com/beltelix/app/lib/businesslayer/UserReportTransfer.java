/*
 * Callback contract passing one group plan user report to subclasses.
 */
package com.beltelix.app.lib.businesslayer;

public abstract class UserReportTransfer
{
  public abstract int onUserReport(GroupPlanUserReportEntity report);
}
