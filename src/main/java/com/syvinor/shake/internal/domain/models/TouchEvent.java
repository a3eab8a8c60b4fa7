/*
 * Records a user touch on a UI element as an event of type TOUCH. It stores the element's class
 * name, a property value and which kind of property that value is, plus a touch type. format()
 * renders only the timestamp and class name.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class TouchEvent extends ActivityHistoryEvent {

    @SerializedName("class_name")
    @Expose
    private String className;
    /**
     * Holds the value of whichever attribute propertyType names, read together with that field.
     */
    @SerializedName("property")
    @Expose
    private String property;
    @SerializedName("property_type")
    @Expose
    private PropertyType propertyType;
    @SerializedName("touch_type")
    @Expose
    private String touchType;

    /**
     * The no-argument constructor sets eventType to TOUCH, so instances Gson creates through it
     * are typed too.
     */
    public TouchEvent() {
        eventType = EventType.TOUCH;
    }

    /**
     * Only the class name appears, e.g. "<timestamp>: User started interacting with
     * android.widget.Button". The property and touch type are left out.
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
     * Gson writes each constant under its SerializedName instead of the Java name, so ID becomes
     * "Id" and CONTENT_DESCRIPTION becomes "ContentDescription".
     */
    public enum PropertyType {

        @SerializedName("Id")
        ID,

        @SerializedName("ContentDescription")
        CONTENT_DESCRIPTION,

        @SerializedName("Text")
        TEXT,

        @SerializedName("Hint")
        HINT,

        @SerializedName("")
        NONE

    }

}
