/*
 * One device memory reading as a double under the key value, laid out like AppMemoryUsage but
 * listed under memory_usage_history in BlackBox.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MemoryUsage extends TimeOccurred {

    @SerializedName("value")
    @Expose
    private double memory;

    public MemoryUsage(double memory, String timeOccurred) {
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
