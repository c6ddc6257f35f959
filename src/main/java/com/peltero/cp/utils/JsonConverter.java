package com.peltero.cp.utils;

import com.google.gson.Gson;

public class JsonConverter {
    private static final Gson GSON = new Gson();

    /**
     * @return the object read from json, or null when json is empty or not of that shape
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
