/*
 * Produces one fixed default DictConfig whatever JSON settings arrive. The only input-dependent
 * value is the expiry, set 3,600,000 ms after the input's current time; the other numbers are
 * constants.
 */
package app.core;

import org.json.JSONObject;

public class DefaultConfigFactory implements ConfigProvider {

    /**
     * The settings argument is ignored, so every caller gets identical defaults apart from the
     * expiry.
     */
    @Override
    public DictConfig createConfig(ConfigInput input, JSONObject settings) {
        return createDefaultConfig(input);
    }

    public static DictConfig createDefaultConfig(ConfigInput input) {
        DictConfig.Sizing sizing = new DictConfig.Sizing(8, 4);
        DictConfig.Options options = new DictConfig.Options(true, false, false);
        // Expires one hour after the current time
        long expiresAt = input.getCurrentTimeMillis() + 3600000;
        return new DictConfig(
            expiresAt,
            sizing,
            options,
            0,
            3600,
            10.0,
            1.2,
            60
        );
    }
}
