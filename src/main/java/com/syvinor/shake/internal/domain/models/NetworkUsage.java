package com.syvinor.shake.internal.domain.models;

import a.ct7;
import a.hs2;

/**
 * Event record for a network change; the moment it happened is carried in the inherited
 * timeOccurred.
 */
public class NetworkUsage extends TimeOccurred {

    @ct7("network_type")
    @hs2
    private String networkType;

    @ct7("network_name")
    @hs2
    private String networkName;

    /**
     * All three values are stored as given, with no check for null or empty strings.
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
