package com.beltelix.app.lib.businesslayer;

/**************************************************************************************
Enum:           PlanParticipantType
Description:    Enum for plan participant type
Assert:
**************************************************************************************/
public enum PlanParticipantType
{
    /**
     * Java serializes enum constants by name, so renaming one breaks reading saved values.
     */
    GROUP,
    PERSONAL,
    ALL,
}
