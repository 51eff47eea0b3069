/*
 * Converts a string map to a JSON object text with Gson, for request bodies.
 */
package com.ixvafen.util;

import com.google.gson.Gson;

import java.util.Map;

public class JsonUtils {
    public static String toJson(Map<String, String> map) {
        return new Gson().toJson(map);
    }
}
