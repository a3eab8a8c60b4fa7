package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;

/**************************************************************************************
Class:          PlanReportTransfer
Description:    Interface for handling plan report callback
Assert:
**************************************************************************************/
public abstract class PlanReportTransfer
{
    /**
     * Description ：Method for handling callback of obtaining plan report
     *
     * @param reportList group plan report list
     * @return error code
     */
    public abstract int onPlanReport(ArrayList<GroupPlanReportEntity> reportList);
}
