/*
 * Gson shape of a server reply. Only code 0 counts as success; a reply without a code keeps -1.
 */
package com.brirator.framework.utils.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonModel {

    private int code = -1;
    private JsonElement data;

    public static JsonObject genRequestJsonObject() {
        return new JsonObject();
    }

    public boolean isSuccess() {
        return code == 0;
    }

    /**
     * Requires data to be present and to be a JSON object; otherwise this throws.
     */
    public JsonObject getDataAsJsonObject() {
        return data.getAsJsonObject();
    }
}
