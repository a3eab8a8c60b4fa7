package com.syvinor.shake.internal.domain.models.crash;

import a.ct7;
import a.hs2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One exception in a crashed thread, with its stack frames in the frames list.
 */
public class CrashException implements Serializable {

    @ct7("exception_message")
    @hs2
    private String message;

    @ct7("exception_type")
    @hs2
    private String type;

    @ct7("index")
    @hs2
    private int index;

    @ct7("is_blamed")
    @hs2
    private boolean blamed;

    /**
     * Starts as an empty list, so getFrames never returns null unless setFrames is given null.
     */
    @ct7("frames")
    @hs2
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
     * Replaces the list reference as given; the list is not copied.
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
