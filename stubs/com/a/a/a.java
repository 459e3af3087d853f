package com.a.a;

import com.google.gson.Gson;

/**
 * Replacement for the obfuscated JSON helper com.a.a.a (not served): a(json, type) turns JSON text
 * into an object, handed on to Gson.
 */
public class a {
    public static <T> T a(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
