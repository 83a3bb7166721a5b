/*
 * Wraps one shared Gson instance. fromJson parses a single object, and parseList parses an array
 * class and copies the result into an ArrayList. The other object and list methods are aliases,
 * and toJson serializes in the other direction.
 */
package app.resid.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Gson封装, 解析失败返回null。
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Only JsonParseException is caught and turned into null; Gson also returns null for
            // null or empty input.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /** JSON数组 -> 可修改的List */
    public static <T> List<T> parseList(String json, Class<T[]> clazz) {
        T[] array = fromJson(json, clazz);
        // Arrays.asList is fixed-size, so wrapping it in an ArrayList lets callers add or remove
        // items. For example, "[1,2]" with Integer[].class gives a two-element list that can be
        // changed.
        return array == null ? null : new ArrayList<T>(Arrays.asList(array));
    }

    public static <T> List<T> parseArray(String json, Class<T[]> clazz) {
        return parseList(json, clazz);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T[]> clazz) {
        return parseList(json, clazz);
    }

    public static <T> List<T> jsonToList(String json, Class<T[]> clazz) {
        return parseList(json, clazz);
    }

    public static <T> List<T> fromJsonList(String json, Class<T[]> clazz) {
        return parseList(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
