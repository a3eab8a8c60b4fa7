package com.beltelix.app.lib.businesslayer;

/**************************************************************************************
Enum:           ReportOrderType
Description:    Enum for report order type
Assert:
**************************************************************************************/
public enum ReportOrderType
{
    /**
     * Java serializes enum constants by name, so renaming one breaks reading saved values.
     */
    ASC,
    DESC,
}
