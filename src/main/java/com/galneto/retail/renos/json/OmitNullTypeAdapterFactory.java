/*
 * Provides Gson adapters that drop null members from serialized objects according to @OmitNull.
 * When the class or one of its direct interfaces carries the annotation, the delegate writes with
 * the writer's serializeNulls turned off, so every null member is skipped. Otherwise the annotated
 * fields, own and inherited, give a list of JSON names. Those members are removed from the
 * delegate's output tree when they are JSON null. Types with neither get no adapter, and reading
 * always goes straight to the delegate.
 */
package com.galneto.retail.renos.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class OmitNullTypeAdapterFactory implements TypeAdapterFactory {

    private static boolean findAnnotation(Class<?> type) {
        return
                Objects.nonNull(type.getAnnotation(OmitNull.class)) ||
                        Stream.of(type.getInterfaces()).anyMatch(iface -> Objects.nonNull(iface.getAnnotation(OmitNull.class)));
    }

    /**
     * Get all fields of {@code startClass} recursively.
     */
    private static List<Field> getFields(Class<?> startClass) {
        // Fields come back subclass first, then each superclass up to but not including Object;
        // the caller filters them by modifier.
        List<Field> currentClassFields = new ArrayList<>();
        Collections.addAll(currentClassFields, startClass.getDeclaredFields());
        Class<?> parentClass = startClass.getSuperclass();
        if (parentClass != null && !parentClass.equals(Object.class)) {
            currentClassFields.addAll(getFields(parentClass));
        }
        return currentClassFields;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // whole object annotated: all null fields are excluded
        if (findAnnotation(type.getRawType())) {
            // This adapter is not wrapped in nullSafe, so a null value is handed to the delegate
            // as is.
            return new TypeAdapter<T>() {

                private final TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(OmitNullTypeAdapterFactory.this, type);

                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    // The writer's flag is saved and restored so members written after this object
                    // still follow the outer setting; while it is off, nulls inside nested objects
                    // written through the same writer are skipped too.
                    boolean serializeNulls = out.getSerializeNulls();
                    out.setSerializeNulls(false);
                    delegateAdapter.write(out, value);
                    out.setSerializeNulls(serializeNulls);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    return delegateAdapter.read(in);
                }
            };
        }

        // Names use @SerializedName when present, else the field name, matching the member names
        // in the delegate's tree.
        final List<String> omitNullFieldNames = getFields(type.getRawType())
                .stream()
                // Ignore transient fields
                    .filter(field -> !Modifier.isTransient(field.getModifiers()))
                // Ignore static fields
                    .filter(field -> !Modifier.isStatic(field.getModifiers()))
                // Ignore fields without annotation `@OmitNull`
                    .filter(field -> Objects.nonNull(field.getAnnotation(OmitNull.class)))
                .map(field -> Optional.ofNullable(
                        field.getAnnotation(SerializedName.class))
                        .map(SerializedName::value)
                        .orElse(field.getName()))
                    .collect(Collectors.toList());

        // Null sends Gson on to the next factory.
        if (omitNullFieldNames.isEmpty()) { return null; }

        return new TypeAdapter<T>() {

            private final TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(OmitNullTypeAdapterFactory.this, type);
            private final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

            // Only listed members that are present and JSON null are removed; the has check keeps
            // get from returning null for absent names. For example, @OmitNull
            // @SerializedName("note") String comment set to null turns {"note":null,"id":1} into
            // {"id":1}, while a non-null note stays.
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                // T --> object
                JsonObject jsonObject = delegateAdapter.toJsonTree(value).getAsJsonObject();

                // remove annotated fields whose value is null
                omitNullFieldNames.stream()
                        .filter(field -> jsonObject.has(field) && jsonObject.get(field).isJsonNull())
                        .forEach(jsonObject::remove);

                // object --> JSON (String)
                elementAdapter.write(out, jsonObject);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                return delegateAdapter.read(in);
            }
        }.nullSafe();
    }
}
