/*
 * Builds a DictConfig from a ConfigInput and a JSONObject; malformed JSON surfaces as a
 * JSONException.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public interface ConfigProvider {

    DictConfig parseFromJson(ConfigInput input, JSONObject jsonObject) throws JSONException;
}
