/*
 * Abstract operation, built from an int code, whose subclasses report whether an ApiCall is
 * supported and which Feature values that call requires.
 */
package app.core;

import com.google.android.gms.common.Feature;

public abstract class ApiFeatureCheck extends ApiOperation {
    public ApiFeatureCheck(int code) {
        super(code);
    }

    public abstract boolean isSupported(ApiCall apiCall);

    public abstract Feature[] getRequiredFeatures(ApiCall apiCall);
}
