/*
 * Contract for objects that build a JSONObject of themselves from the given input.
 */
package app.core;

import org.json.JSONObject;

public interface JsonConvertible {
    JSONObject toJson(JsonInput input, boolean fromSave);
}
