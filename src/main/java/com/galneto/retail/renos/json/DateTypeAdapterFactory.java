/*
 * Builds Gson adapters that write chosen java.util.Date fields through Rfc3339DateTypeAdapter and
 * leave all other serialization to the next adapter. For each requested type, create picks the
 * qualifying Date fields. If the class or one of its direct interfaces carries @Rfc3339Date, all
 * of them qualify; otherwise only fields annotated with it do. On write, the delegate produces a
 * JsonObject, the qualifying members are overwritten with date encodings read straight from the
 * fields, and the tree is written out. Reading passes through unchanged.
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
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DateTypeAdapterFactory implements TypeAdapterFactory {

    private static boolean findAnnotation(Class<?> type) {
        return
                Objects.nonNull(type.getAnnotation(Rfc3339Date.class)) ||
                        Stream.of(type.getInterfaces()).anyMatch(iface -> Objects.nonNull(iface.getAnnotation(Rfc3339Date.class)));
    }

    /**
     * Get all fields of type {@link Date} matching requirements recursively.
     */
    private static Set<Field> getFields(Class<?> startClass, Predicate<Field> isAnnotated) {
        // The field type must equal Date exactly, so subclasses such as java.sql.Timestamp are
        // skipped.
        Set<Field> currentClassFields =
                Stream.of(startClass.getDeclaredFields())
                        // Ignore transient fields
                        .filter(field -> !Modifier.isTransient(field.getModifiers()))
                        // Ignore static fields
                        .filter(field -> !Modifier.isStatic(field.getModifiers()))
                        // Accept only Dates
                        .filter(field -> field.getType().equals(Date.class))
                        // Accept only annotated fields
                        .filter(isAnnotated)
                        .collect(Collectors.toSet());

        Class<?> parentClass = startClass.getSuperclass();
        // Recursion stops at Object, or at a null superclass for interfaces and primitives, so
        // fields from every real superclass are collected.
        if (parentClass != null && !parentClass.equals(Object.class)) {
            currentClassFields.addAll(getFields(parentClass, isAnnotated));
        }
        return currentClassFields;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

        final Predicate<Field> predicate;
        if (findAnnotation(type.getRawType())) {
            // Every field matches the criteria for TypeAdapter to be created.
            predicate = anyField -> true;
        } else {
            // Only fields annotated with `@Rfc3339Date` match the criteria for TypeAdapter to be created.
            predicate = field -> Objects.nonNull(field.getAnnotation(Rfc3339Date.class));
        }

        // Keys are the JSON member names: the @SerializedName value when present, else the field
        // name; two qualifying fields with the same key make toMap throw IllegalStateException.
        final Map<String, Field> rfc3339DateFields = getFields(type.getRawType(), predicate)
                .stream()
                .collect(Collectors.toMap(field -> Optional.ofNullable(
                        field.getAnnotation(SerializedName.class))
                        .map(SerializedName::value)
                        .orElse(field.getName()),
                        Function.identity()));

        if (rfc3339DateFields.isEmpty()) {
            // Returning null tells Gson this factory does not handle the type, so Gson asks the
            // next factory.
            return null;
        }

        return new TypeAdapter<T>() {

            // getDelegateAdapter skips this factory, so create is not called again for the same
            // type and cannot recurse forever.
            private final TypeAdapter<T> delegateAdapter = gson.getDelegateAdapter(DateTypeAdapterFactory.this, type);
            private final TypeAdapter<Date> dateAdapter = new Rfc3339DateTypeAdapter();
            private final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

            @Override
            public void write(JsonWriter out, T value) throws IOException {

                // Assumes T serializes to a JSON object; getAsJsonObject throws
                // IllegalStateException for arrays or primitives, and null values never get here
                // because of nullSafe.
                JsonObject jsonObject = delegateAdapter.toJsonTree(value).getAsJsonObject();  // T --> object

                // The key set is copied because the loop removes and re-adds members, which would
                // break iteration over the live set.
                for (String key : new HashSet<>(jsonObject.keySet())) {
                    if (!rfc3339DateFields.containsKey(key)) {
                        continue;
                    }

                    try {
                        Field field = rfc3339DateFields.get(key);
                        field.setAccessible(true);
                        // Removing first moves the key to the end of the member order; add alone
                        // would replace it in place.
                        jsonObject.remove(key);
                        // The value is read from the field itself rather than from the tree, so
                        // the delegate's encoding of that member is discarded.
                        jsonObject.add(key, dateAdapter.toJsonTree((Date) field.get(value)));
                    } catch (IllegalAccessException e) {
                        throw new IOException("Failed to access field from object " + key);
                    }
                }

                // object --> JSON (String)
                elementAdapter.write(out, jsonObject);
            }

            // Members written in RFC3339 form are parsed by whatever adapter the delegate resolves
            // for Date; this factory does no parsing of its own.
            @Override
            public T read(JsonReader in) throws IOException {
                // Reading is left to the delegate.
                return delegateAdapter.read(in);
            }
        }.nullSafe();
    }
}
