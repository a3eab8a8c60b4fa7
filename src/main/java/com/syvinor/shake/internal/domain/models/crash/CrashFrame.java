/*
 * One stack frame of a crashed exception. It holds the method, file and line (the line as a
 * string), its index within the stack, and two flags. One flag marks whether the frame belongs to
 * the application and the other whether it is blamed for the crash.
 */
package com.syvinor.shake.internal.domain.models.crash;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CrashFrame implements Serializable {

    @SerializedName("method")
    @Expose
    private String method;

    /**
     * Kept as a String rather than a number, so Gson writes it as a JSON string.
     */
    @SerializedName("line")
    @Expose
    private String line;

    @SerializedName("file")
    @Expose
    private String file;

    @SerializedName("is_application")
    @Expose
    private boolean application;

    @SerializedName("is_blamed")
    @Expose
    private boolean blamed;

    /**
     * The frame's position within its exception's frames list.
     */
    @SerializedName("index")
    @Expose
    private int index;

    public String getFile() {
        return file;
    }

    public int getIndex() {
        return index;
    }

    public String getLine() {
        return line;
    }

    public String getMethod() {
        return method;
    }

    public boolean isApplication() {
        return application;
    }

    public boolean isBlamed() {
        return blamed;
    }

    public void setApplication(boolean application) {
        this.application = application;
    }

    /**
     * Despite the parameter name, this sets the is_blamed flag.
     */
    public void setBlamed(boolean platformFrame) {
        this.blamed = platformFrame;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setMethod(String method) {
        this.method = method;
    }

}
