/*
 * Parses a JSON string into the given Type through Gson, creating a new Gson for each call.
 */
package cn.jalrenia.spods.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {

    public static <T> T parseJson(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
