package com.tordania.xtsdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.Strictness;

import java.lang.reflect.Type;

/**
 * JSON through one Gson. Parsing is strict, so text that is not JSON throws JsonSyntaxException
 * (Utils.isJson relies on it).
 */
public class GsonUtils {

    private static final Gson GSON = new GsonBuilder().setStrictness(Strictness.STRICT).create();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
