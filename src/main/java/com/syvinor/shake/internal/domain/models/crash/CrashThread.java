package com.syvinor.shake.internal.domain.models.crash;

import a.ct7;
import a.hs2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A thread captured in a crash report, with the exceptions recorded for it.
 */
public class CrashThread implements Serializable {

    @ct7("thread_name")
    @hs2
    private String name;

    @ct7("is_blamed")
    @hs2
    private boolean blamed;

    /**
     * Starts as an empty list; getExceptions returns this same list, so changes by callers show up
     * here.
     */
    @ct7("exceptions")
    @hs2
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

    /**
     * Stores the given reference; passing null makes getExceptions return null.
     */
    public void setExceptions(List<CrashException> exceptions) {
        this.exceptions = exceptions;
    }

    public void setName(String name) {
        this.name = name;
    }


}
