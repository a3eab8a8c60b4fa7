/*
 * Callback contract passing a list of group plan user reports to subclasses.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;

public abstract class UserOverviewReportTransfer
{
  public abstract int onUserOverview(ArrayList<GroupPlanUserReportEntity> reportList);
}
