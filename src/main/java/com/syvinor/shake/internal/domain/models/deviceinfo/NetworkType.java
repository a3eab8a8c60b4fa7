package com.syvinor.shake.internal.domain.models.deviceinfo;

/**
 * Network kinds that DeviceInfo reports by name; a cellular network is reported by its numeric
 * subtype instead.
 */
public enum NetworkType {
    OFFLINE("offline"),
    WIFI("wifi");

    private final String value;

    NetworkType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
