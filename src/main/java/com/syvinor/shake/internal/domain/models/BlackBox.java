/*
 * Bundles the sampled device histories of a report (device and app memory, disk space, battery,
 * network usage and orientation) into one Serializable object whose lists are written to JSON
 * under the *_history keys.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BlackBox implements Serializable {

    @SerializedName("memory_usage_history")
    @Expose
    private final List<MemoryUsage> memoryUsages;

    @SerializedName("application_memory_usage_history")
    @Expose
    private final List<AppMemoryUsage> appMemoryUsages;

    @SerializedName("disk_space_usage_history")
    @Expose
    private final List<DiskUsage> diskUsages;

    @SerializedName("battery_usage_history")
    @Expose
    private final List<BatteryUsage> batteryUsages;

    @SerializedName("network_usage_history")
    @Expose
    private final List<NetworkUsage> networkUsages;

    @SerializedName("device_orientation_history")
    @Expose
    private final List<Orientation> orientations;

    /**
     * Stores each list by reference, without copying or null checks, so later changes to a passed
     * list show up in this object; the fields are final and the class declares no getters.
     */
    public BlackBox(List<MemoryUsage> memoryUsages,
                    List<AppMemoryUsage> appMemoryUsages,
                    List<DiskUsage> diskUsages,
                    List<BatteryUsage> batteryUsages,
                    List<NetworkUsage> networkUsages,
                    List<Orientation> orientations) {
        this.memoryUsages = memoryUsages;
        this.appMemoryUsages = appMemoryUsages;
        this.diskUsages = diskUsages;
        this.batteryUsages = batteryUsages;
        this.networkUsages = networkUsages;
        this.orientations = orientations;
    }

}
