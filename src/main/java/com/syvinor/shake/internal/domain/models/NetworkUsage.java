/*
 * A timestamped record of which kind of network was in use and its name. Gson serializes it as
 * network_type, network_name and the inherited time_occurred.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

public class NetworkUsage extends TimeOccurred {

    @SerializedName("network_type")
    @Expose
    private String networkType;

    @SerializedName("network_name")
    @Expose
    private String networkName;

    /**
     * Fills the inherited timeOccurred field directly, so the object is complete without a
     * separate setTimeOccurred call.
     */
    public NetworkUsage(String networkType, String networkName, String timeOccurred) {
        this.networkType = networkType;
        this.networkName = networkName;
        this.timeOccurred = timeOccurred;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getNetworkType() {
        return networkType;
    }

}
