package com.torrilio.bitizen.controller;

import org.json.JSONObject;

/**
 * Static readers for one key of a JSONObject. A missing key and a JSON null read the same way, so
 * callers only test for null (String) or for the default (int).
 */
public class JsonObject {

    private JsonObject() {}

    /**
     * Gives the value as text: "12" for the number 12, "true" for a boolean, the JSON text for an
     * object or array. Returns null when the key is missing or holds JSON null.
     */
    public static String JsonObject(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return null;
        }
        Object value = jsonObject.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return value.toString();
    }

    /**
     * Gives the value as an int. Numbers and numeric strings ("12", " 7 ", "3.0") count; decimals
     * are cut towards zero. Returns def when the key is missing, holds JSON null or is not numeric.
     */
    public static int JsonObject(JSONObject jsonObject, String key, int def) {
        if (jsonObject == null || key == null) {
            return def;
        }
        Object value = jsonObject.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return def;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.isEmpty()) {
                return def;
            }
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException e) {
                try {
                    double number = Double.parseDouble(text);
                    if (Double.isNaN(number) || Double.isInfinite(number)) {
                        return def;
                    }
                    return (int) number;
                } catch (NumberFormatException ignored) {
                    return def;
                }
            }
        }
        return def;
    }
}
