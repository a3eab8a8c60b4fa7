package com.beltelix.app.lib.businesslayer;

/**************************************************************************************
Enum:           PlanContentType
Description:    Enum for plan content type
Assert:
**************************************************************************************/
public enum PlanContentType
{
    /**
     * Java serializes enum constants by name, so renaming one breaks reading saved values.
     */
    BIBLE,
    ARTICLE,
}
