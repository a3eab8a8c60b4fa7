/*
 * One exception inside a crash report. It stores the message, type, position index and a blamed
 * flag, and owns an ordered list of CrashFrame stack frames. CrashThread groups these exceptions
 * per thread.
 */
package com.syvinor.shake.internal.domain.models.crash;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CrashException implements Serializable {

    @SerializedName("exception_message")
    @Expose
    private String message;

    @SerializedName("exception_type")
    @Expose
    private String type;

    @SerializedName("index")
    @Expose
    private int index;

    @SerializedName("is_blamed")
    @Expose
    private boolean blamed;

    /**
     * Starts as an empty list, so getFrames returns non-null until setFrames stores something
     * else.
     */
    @SerializedName("frames")
    @Expose
    private List<CrashFrame> frames = new ArrayList<>();

    /**
     * Returns the live list, so callers that add frames change this exception directly.
     */
    public List<CrashFrame> getFrames() {
        return frames;
    }

    public int getIndex() {
        return index;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public boolean isBlamed() {
        return blamed;
    }

    public void setBlamed(boolean blamed) {
        this.blamed = blamed;
    }

    /**
     * Keeps the given list itself rather than a copy, and it may be null.
     */
    public void setFrames(List<CrashFrame> frames) {
        this.frames = frames;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }

}
