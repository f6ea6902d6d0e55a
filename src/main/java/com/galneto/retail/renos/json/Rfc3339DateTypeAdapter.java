/*
 * Converts a Date to and from a JSON string holding an ISO-8601 instant for Gson, and passes a
 * JSON null through unchanged.
 */
package com.galneto.retail.renos.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.Date;

/**
 * Writes a {@link Date} as an RFC 3339 string in UTC and reads one, with {@code Z} or an offset,
 * back.
 */
public class Rfc3339DateTypeAdapter extends TypeAdapter<Date> {

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            // Instant.toString always writes UTC with Z and drops a zero fraction, so
            // 1577836800123 ms gives "2020-01-01T00:00:00.123Z" and 1577836800000 ms gives
            // "2020-01-01T00:00:00Z".
            out.value(value.toInstant().toString());
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // A string without Z or an offset makes OffsetDateTime.parse throw, and Date.from drops
        // any digits finer than a millisecond.
        return Date.from(OffsetDateTime.parse(in.nextString()).toInstant());
    }
}
