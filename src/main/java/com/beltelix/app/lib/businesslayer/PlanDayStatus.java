package com.beltelix.app.lib.businesslayer;

/**************************************************************************************
Enum:           PlanDayStatus
Description:    Enum for plan day status
Assert:
**************************************************************************************/
public enum PlanDayStatus
{
    /**
     * Java serializes enum constants by name, so renaming one breaks reading saved values.
     */
    NONE,
    PLANNED,
    DONE,
}
