/*
 * Holds one item's display text, mode, progress, flags, request code, two text positions and a
 * text range. A second group of accessors further down reads and writes the same fields under
 * verse names, so a change made through either name shows in the other. Only verseStep,
 * humanVerseId and verseLength are separate fields, and they have setters only.
 */
package app.core;

public class VerseItem  {
    public String title;
    public String subtitle;
    /**
     * Defaults are mode 0, disabled and no progress; visible and active start false as Java
     * defaults.
     */
    public int mode = 0;
    public boolean enabled = false;
    public int progress = 0;
    /**
     * Set only by the constructor. There is no setter for it, and setActive and toggleActive both
     * return it.
     */
    public int requestCode;
    public boolean visible;
    public boolean active;
    public TextPosition successHandler;
    public TextRange callback;
    public TextPosition errorHandler;

    public TextPosition getSuccessHandler() {
        return successHandler;
    }

    public TextRange getCallback() {
        return callback;
    }

    public TextPosition getErrorHandler() {
        return errorHandler;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getProgress() {
        return progress;
    }

    public int getMode() {
        return mode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setSuccessHandler(TextPosition successHandler) {
        this.successHandler = successHandler;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCallback(TextRange callback) {
        this.callback = callback;
    }

    /**
     * Returns the request code, not the new flag.
     */
    public int setActive(boolean active) {
        this.active = active;
        return requestCode;
    }

    public void setErrorHandler(TextPosition errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VerseItem(int requestcode) {
        requestCode = requestcode;
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Flips active on each call and returns the request code: an item built with 7 goes from
     * inactive to active and returns 7.
     */
    public int toggleActive() {
        active = !active;
        return requestCode;
    }
    // The verse's side: its number is the request code, its first and last place in the layout the
    // success/error positions, its range the callback; a verse item is selectable while enabled.
    public int verseStep;
    public String humanVerseId;
    public int verseLength;

    public int getVerseNumber() {
        return requestCode;
    }

    public TextPosition getStart() {
        return successHandler;
    }

    public TextPosition getEnd() {
        return errorHandler;
    }

    public boolean isSelectable() {
        return enabled;
    }

    public void setRange(TextRange range) {
        this.callback = range;
    }

    public void setVerseStep(int verseStep) {
        this.verseStep = verseStep;
    }

    public void setHumanVerseId(String humanVerseId) {
        this.humanVerseId = humanVerseId;
    }

    public void setVerseLength(int verseLength) {
        this.verseLength = verseLength;
    }

    /**
     * Writes title, so setText and setTitle overwrite each other.
     */
    public void setText(String text) {
        this.title = text;
    }
}
