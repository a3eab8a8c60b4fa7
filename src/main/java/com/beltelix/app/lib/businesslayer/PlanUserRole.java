package com.beltelix.app.lib.businesslayer;

/**************************************************************************************
Enum:           PlanUserRole
Description:    Enum for plan user role
Assert:
**************************************************************************************/
public enum PlanUserRole
{
    /**
     * Java serializes enum constants by name, so renaming one breaks reading saved values.
     */
    ADMIN,
    READER,
}
