/*
 * Carries the data of an app registration request as JSON: bundle identifier, operating system,
 * platform and an archived-check flag, each under the snake_case key given by its annotation.
 */
package com.syvinor.shake.internal.domain.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppRegister {

    @SerializedName("bundle_id")
    @Expose
    private String bundleId;

    /**
     * Being a primitive, this is false until setCheckArchived(true) is called, and it is never
     * null.
     */
    @SerializedName("check_archived")
    @Expose
    private boolean checkArchived;

    @SerializedName("os")
    @Expose
    private String os;

    @SerializedName("platform")
    @Expose
    private String platform;

    public String getBundleId() {
        return bundleId;
    }

    public boolean getCheckArchived() {
        return checkArchived;
    }

    public String getOs() {
        return os;
    }

    public String getPlatform() {
        return platform;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setCheckArchived(boolean checkArchived) {
        this.checkArchived = checkArchived;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
