package com.syvinor.shake.internal.domain.models;

import a.ct7;
import a.hs2;

/**
 * Activity history entry for a user touch on a view, identified by its class name and one property
 * of that view.
 */
public class TouchEvent extends ActivityHistoryEvent {

    @ct7("class_name")
    @hs2
    private String className;
    @ct7("property")
    @hs2
    private String property;
    @ct7("property_type")
    @hs2
    private PropertyType propertyType;
    @ct7("touch_type")
    @hs2
    private String touchType;

    /**
     * The event type is fixed to TOUCH for every instance.
     */
    public TouchEvent() {
        eventType = EventType.TOUCH;
    }

    /**
     * Only the class name appears in the text; property, property type and touch type are left
     * out.
     */
    @Override
    public String format() {
        return timestamp + ": User started interacting with " + className;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(PropertyType propertyType) {
        this.propertyType = propertyType;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTouchType() {
        return touchType;
    }

    public void setTouchType(String touchType) {
        this.touchType = touchType;
    }

    /**
     * Names which view attribute the property string was taken from.
     */
    public enum PropertyType {

        @ct7("Id")
        ID,

        @ct7("ContentDescription")
        CONTENT_DESCRIPTION,

        @ct7("Text")
        TEXT,

        @ct7("Hint")
        HINT,

        /**
         * NONE is tagged with an empty string rather than left without a tag, so it has its own
         * entry like the other constants.
         */
        @ct7("")
        NONE

    }

}
