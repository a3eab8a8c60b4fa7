/*
 * One application memory reading, serialized under the key value, with its time kept in the
 * inherited timeOccurred field.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppMemoryUsage extends TimeOccurred {

    @SerializedName("value")
    @Expose
    private double memory;

    public AppMemoryUsage(double memory, String timeOccurred) {
        this.memory = memory;
        this.timeOccurred = timeOccurred;
    }

    public double getMemory() {
        return memory;
    }

    public void setMemory(double memory) {
        this.memory = memory;
    }

}
