/*
 * One thread in a crash report. It holds the thread name, a blamed flag and the list of
 * CrashException objects thrown on it. Each of those exceptions in turn holds its CrashFrame list.
 */
package com.syvinor.shake.internal.domain.models.crash;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CrashThread implements Serializable {

    @SerializedName("thread_name")
    @Expose
    private String name;

    @SerializedName("is_blamed")
    @Expose
    private boolean blamed;

    /**
     * Starts empty, so a new thread has a non-null list. The getter returns this same list, so
     * changes callers make are kept.
     */
    @SerializedName("exceptions")
    @Expose
    private List<CrashException> exceptions = new ArrayList<>();

    public List<CrashException> getExceptions() {
        return exceptions;
    }

    public String getName() {
        return name;
    }

    public boolean isBlamed() {
        return blamed;
    }

    public void setBlamed(boolean blamed) {
        this.blamed = blamed;
    }

    public void setExceptions(List<CrashException> exceptions) {
        this.exceptions = exceptions;
    }

    public void setName(String name) {
        this.name = name;
    }


}
