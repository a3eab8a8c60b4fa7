package com.syvinor.shake;

import androidx.annotation.Keep;

import com.syvinor.shake.actions.ShakeHomeAction;
import com.syvinor.shake.form.ShakeForm;
import com.syvinor.shake.internal.utils.ShakeDefaults;
import com.syvinor.shake.report.ShakeDismissListener;
import com.syvinor.shake.report.ShakeOpenListener;
import com.syvinor.shake.report.ShakeSubmitListener;
import com.syvinor.shake.theme.ShakeTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * Shake global report configuration
 */
@Keep
public abstract class ShakeGlobalReportConfiguration {

    /**
     * Static, so tags are shared by every configuration instance rather than held per instance;
     * setTags on any instance replaces them for all.
     */
    private static List<String> tags;
    private ShakeForm shakeForm = null;
    private ShakeTheme theme = null;
    private Integer homeSubtitle = null;
    private String homeSubtitleValue = null;
    private ArrayList<ShakeHomeAction> homeActions = null;
    private boolean showFloatingReportButton = false;
    private boolean invokeShakeOnShakeDeviceEvent = true;
    private boolean invokeShakeOnScreenshot = false;
    private boolean invokeShakeOnRightEdgePan = false;
    private boolean screenshotIncluded = true;
    /**
     * Passed unchanged to onShakeThresholdConfigurationChanged by setShakingThreshold; no range is
     * checked here.
     */
    private int shakingThreshold = 600;
    private boolean enableBlackBox = true;
    private boolean enableActivityHistory = true;
    private boolean autoVideoRecording = false;
    private boolean enableSensitiveDataRedaction = true;
    private boolean enableConsoleLogs = true;
    private ShakeScreen defaultScreen = ShakeScreen.NEW;
    /**
     * The three listeners are static like tags: setting one on any instance replaces it for every
     * instance.
     */
    private static ShakeOpenListener shakeOpenListener;
    private static ShakeDismissListener shakeDismissListener;
    private static ShakeSubmitListener shakeSubmitListener;

    public abstract void onScreenRecordingConfigurationChanged();

    public abstract void onGlobalConfigurationChanged();

    public abstract void onShakeThresholdConfigurationChanged(int newThreshold);

    /**
     * Validates list of actions set to show on home screen and sets default actions
     * or remove invalid actions if property is not set
     */
    private void validateHomeActions() {
        // A null or empty list both fall back to the defaults, so an empty home screen cannot be
        // configured through this class.
        if (homeActions == null || homeActions.size() == 0) {
            homeActions = ShakeDefaults.defaultHomeActions();
        }
        // Sanitizing runs on defaults as well as on caller lists, and the sanitized result
        // replaces the stored reference.
        homeActions = ShakeDefaults.sanitizeHomeActions(homeActions);
    }

    /**
     * Validates home subtitle and sets default if property is not set
     */
    private void validateHomeSubtitle() {
        // Only null is replaced; any other resource ID is kept without checking that it exists.
        if (homeSubtitle == null) {
            homeSubtitle = R.string.shake_sdk_home_subtitle;
        }
    }

    /**
     * Validates shake form set to show and sets default form if property is not set
     */
    private void validateShakeForm() {
        // A form with no components counts as unset and is swapped for the default form.
        if (shakeForm == null || shakeForm.getComponents().size() == 0) {
            shakeForm = ShakeDefaults.defaultShakeForm();
        }
        // Sanitizing mutates the form in place, so a form passed to setShakeForm is changed in the
        // caller's hands too.
        ShakeDefaults.sanitizeShakeForm(shakeForm);
    }

    /**
     * Validates theme and sets default theme if property is not set
     */
    private void validateShakeTheme() {
        if (theme == null) {
            theme = ShakeDefaults.defaultTheme();
        }
    }

    /**
     * Returns default screen set to show on shake
     *
     * @return ShakeScreen
     */
    public ShakeScreen getDefaultScreen() {
        return defaultScreen;
    }

    /**
     * Returns actions set to show on home screen
     *
     * @return ArrayList of ShakeHomeAction
     */
    public ArrayList<ShakeHomeAction> getHomeActions() {
        // Validating on every read guarantees a non-empty, sanitized list even if setHomeActions
        // was never called.
        validateHomeActions();
        return homeActions;
    }

    /**
     * Returns subtitle to show on home screen
     *
     * @return Shake subtitle as a resource ID (int)
     */
    public Integer getHomeSubtitle() {
        validateHomeSubtitle();
        return homeSubtitle;
    }

    /**
     * Returns subtitle to show on home screen
     *
     * @return Shake subtitle as a String
     */
    public String getHomeSubtitleValue() {
        return homeSubtitleValue;
    }

    /**
     * Returns Shake dismiss listener
     *
     * @return ShakeDismissListener
     */
    public ShakeDismissListener getShakeDismissListener() {
        return shakeDismissListener;
    }

    /**
     * Returns Shake form set to show
     *
     * @return ShakeForm
     */
    public ShakeForm getShakeForm() {
        // Never returns null; falls back to the default form when unset or empty.
        validateShakeForm();
        return shakeForm;
    }

    /**
     * Returns Shake open listener
     *
     * @return ShakeOpenListener
     */
    public ShakeOpenListener getShakeOpenListener() {
        return shakeOpenListener;
    }

    /**
     * Returns Shake submit listener
     *
     * @return ShakeSubmitListener
     */
    public ShakeSubmitListener getShakeSubmitListener() {
        return shakeSubmitListener;
    }

    /**
     * Returns shaking sensitivity threshold
     *
     * @return int
     */
    public int getShakingThreshold() {
        return shakingThreshold;
    }

    /**
     * Returns the list of tags set
     *
     * @return Tags
     */
    public List<String> getTags() {
        // May be null if setTags was never called on any instance.
        return tags;
    }

    /**
     * Returns Shake theme
     *
     * @return ShakeTheme
     */
    public ShakeTheme getTheme() {
        // Never returns null; falls back to the default theme.
        validateShakeTheme();
        return theme;
    }

    /**
     * Returns if auto video recording is enabled
     *
     * @return boolean
     */
    public boolean isAutoVideoRecording() {
        return autoVideoRecording;
    }

    /**
     * Returns if console logs enabled
     *
     * @return boolean
     */
    public boolean isConsoleLogsEnabled() {
        return enableConsoleLogs;
    }

    /**
     * Returns if activity history is enabled
     *
     * @return boolean
     */
    public boolean isEnableActivityHistory() {
        return enableActivityHistory;
    }

    /**
     * Returns if black box is enabled
     *
     * @return boolean
     */
    public boolean isEnableBlackBox() {
        return enableBlackBox;
    }

    /**
     * Returns if Shake should be invoked when slide a finger along
     * the right edge of the screen
     *
     * @return boolean
     */
    public boolean isInvokeShakeOnRightEdgePan() {
        return invokeShakeOnRightEdgePan;
    }

    /**
     * Returns if Shake should be invoked when a screenshot is taken
     *
     * @return boolean
     */
    public boolean isInvokeShakeOnScreenshot() {
        return invokeShakeOnScreenshot;
    }

    /**
     * Returns if Shake should be invoked when user shake device
     *
     * @return boolean
     */
    public boolean isInvokeShakeOnShakeDeviceEvent() {
        return invokeShakeOnShakeDeviceEvent;
    }

    /**
     * Returns if screenshot added to report
     *
     * @return boolean
     */
    public boolean isScreenshotIncluded() {
        return screenshotIncluded;
    }

    /**
     * Returns if sensitive data redaction is enabled
     *
     * @return boolean
     */
    public boolean isSensitiveDataRedactionEnabled() {
        return enableSensitiveDataRedaction;
    }

    /**
     * Returns if floating button is shown
     *
     * @return boolean
     */
    public boolean isShowFloatingReportButton() {
        return showFloatingReportButton;
    }

    /**
     * Recording changes use their own callback rather than onGlobalConfigurationChanged.
     */
    public void setAutoVideoRecording(boolean autoVideoRecording) {
        this.autoVideoRecording = autoVideoRecording;
        onScreenRecordingConfigurationChanged();
    }

    public void setConsoleLogsEnabled(boolean consoleLogsEnabled) {
        this.enableConsoleLogs = consoleLogsEnabled;
        onGlobalConfigurationChanged();
    }

    /**
     * Sets default screen for Shake
     *
     * @param defaultScreen screen Shake starts on
     */
    public void setDefaultScreen(ShakeScreen defaultScreen) {
        // No change callback is fired, so the new screen is only seen on the next getDefaultScreen
        // read.
        this.defaultScreen = defaultScreen;
    }

    public void setEnableActivityHistory(boolean enableActivityHistory) {
        this.enableActivityHistory = enableActivityHistory;
        onGlobalConfigurationChanged();
    }

    public void setEnableBlackBox(boolean enableBlackBox) {
        this.enableBlackBox = enableBlackBox;
        onGlobalConfigurationChanged();
    }

    /**
     * @param homeActions list of actions to set
     */
    public void setHomeActions(ArrayList<ShakeHomeAction> homeActions) {
        // The list is stored by reference and may then be replaced by the sanitized or default
        // list.
        this.homeActions = homeActions;
        validateHomeActions();
    }

    /**
     * @param homeSubtitle resource ID for the subtitle to set
     */
    public void setHomeSubtitle(Integer homeSubtitle) {
        this.homeSubtitle = homeSubtitle;
        validateHomeSubtitle();
    }

    /**
     * @param homeSubtitleValue String value of the subtitle.
     */
    public void setHomeSubtitleValue(String homeSubtitleValue) {
        this.homeSubtitleValue = homeSubtitleValue;
    }

    public void setInvokeShakeOnRightEdgePan(boolean invokeShakeOnRightEdgePan) {
        this.invokeShakeOnRightEdgePan = invokeShakeOnRightEdgePan;
        onGlobalConfigurationChanged();
    }

    public void setInvokeShakeOnScreenshot(boolean invokeShakeOnScreenshot) {
        this.invokeShakeOnScreenshot = invokeShakeOnScreenshot;
        onGlobalConfigurationChanged();
    }

    public void setInvokeShakeOnShakeDeviceEvent(boolean invokeShakeOnShakeDeviceEvent) {
        this.invokeShakeOnShakeDeviceEvent = invokeShakeOnShakeDeviceEvent;
        onGlobalConfigurationChanged();
    }

    /**
     * No change callback is fired for this flag.
     */
    public void setScreenshotIncluded(boolean screenshotIncluded) {
        this.screenshotIncluded = screenshotIncluded;
    }

    public void setSensitiveDataRedactionEnabled(boolean enableSensitiveDataRedaction) {
        this.enableSensitiveDataRedaction = enableSensitiveDataRedaction;
        onGlobalConfigurationChanged();
    }

    /**
     * @param shakeDismissListener Listener notified when Shake sdk has been dismissed.
     */
    public void setShakeDismissListener(ShakeDismissListener shakeDismissListener) {
        ShakeGlobalReportConfiguration.shakeDismissListener = shakeDismissListener;
    }

    /**
     * @param shakeForm to set
     */
    public void setShakeForm(ShakeForm shakeForm) {
        this.shakeForm = shakeForm;
        validateShakeForm();
    }

    /**
     * @param shakeOpenListener Listener notified when Shake sdk is presented.
     */
    public void setShakeOpenListener(ShakeOpenListener shakeOpenListener) {
        ShakeGlobalReportConfiguration.shakeOpenListener = shakeOpenListener;
    }

    /**
     * @param shakeSubmitListener Listener notified when a report has been submitted by the user.
     */
    public void setShakeSubmitListener(ShakeSubmitListener shakeSubmitListener) {
        ShakeGlobalReportConfiguration.shakeSubmitListener = shakeSubmitListener;
    }

    /**
     * The callback receives the new threshold so it does not have to read it back.
     */
    public void setShakingThreshold(int threshold) {
        this.shakingThreshold = threshold;
        onShakeThresholdConfigurationChanged(threshold);
    }

    public void setShowFloatingReportButton(boolean showFloatingReportButton) {
        this.showFloatingReportButton = showFloatingReportButton;
        onGlobalConfigurationChanged();
    }

    /**
     * Stored by reference in a static field shared by all instances.
     */
    public void setTags(List<String> tags) {
        ShakeGlobalReportConfiguration.tags = tags;
    }

    /**
     * @param theme Theme for all views
     */
    public void setTheme(ShakeTheme theme) {
        this.theme = theme;
        validateShakeTheme();
    }

}
