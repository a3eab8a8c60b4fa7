/*
 * A timestamped record of an integer orientation value, serialized by Gson under the key "value"
 * next to the inherited time_occurred.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class Orientation extends TimeOccurred {

    @SerializedName("value")
    @Expose
    private int orientation;

    /**
     * Sets the inherited timeOccurred field directly alongside the orientation value.
     */
    public Orientation(int orientation, String timeOccurred) {
        this.orientation = orientation;
        this.timeOccurred = timeOccurred;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

}
