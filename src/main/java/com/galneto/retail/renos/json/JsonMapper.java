/*
 * Holds one shared Gson instance, built once for the single enum constant, and exposes static
 * methods that serialize and parse through it.
 */
package com.galneto.retail.renos.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Date;

public enum JsonMapper {

    INSTANCE;

    private final Gson gson;

    JsonMapper() {
        // serializeNulls makes the default output keep null members, so only the @OmitNull
        // adapters drop them.
        gson = new GsonBuilder()
                .disableHtmlEscaping()
                .serializeNulls()
                .registerTypeAdapter(Date.class, new EpochMillisDateTypeAdapter())
                .registerTypeAdapterFactory(new DateTypeAdapterFactory())
                .registerTypeAdapterFactory(new OmitNullTypeAdapterFactory())
                .create();
    }

    /**
     * The explicit type picks the adapter, unlike the overload below, which uses the object's
     * runtime class.
     */
    public static <T> String toJson(Class<T> type, T object) {
        return INSTANCE.gson.toJson(object, type);
    }

    public static <T> String toJson(T object) {
        return INSTANCE.gson.toJson(object);
    }

    public static <T> T fromJson(Class<T> type, String json) {
        return INSTANCE.gson.fromJson(json, type);
    }

    public static <T> T fromJson(Type type, String json) {
        return INSTANCE.gson.fromJson(json, type);
    }
}
