/*
 * One disk space reading as a long under the key value, with its time kept in the inherited
 * timeOccurred field, matching the layout of the memory readings.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DiskUsage extends TimeOccurred {

    @SerializedName("value")
    @Expose
    private long diskUsage;

    public DiskUsage(long diskUsage, String timeOccurred) {
        this.diskUsage = diskUsage;
        this.timeOccurred = timeOccurred;
    }

    public long getDiskUsage() {
        return diskUsage;
    }

    public void setDiskUsage(long diskUsage) {
        this.diskUsage = diskUsage;
    }

}
