/*
 * Checks that JsonMapper writes dates as epoch millis, keeps nulls, leaves HTML characters
 * unescaped, writes fields for a given declared type, and reads JSON back by Class and by generic
 * Type.
 */
package com.galneto.retail.renos.json;

import com.google.gson.reflect.TypeToken;
import org.junit.jupiter.api.Test;

import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class JsonMapperTest {

    static class Entity {
        String comment;
        Date createdAt;
    }

    static class Cat extends Entity {
        String name;
    }

    @Test
    void toJsonWritesDatesAsMillisKeepsNullsAndDoesNotEscapeHtml() {
        Cat cat = new Cat();
        cat.name = "<Tom> & 'Jerry'";
        cat.createdAt = new Date(1577836800123L);
        // Subclass fields come before inherited ones, the null comment is still written, and <, >,
        // & and ' appear literally.
        assertEquals("{\"name\":\"<Tom> & 'Jerry'\",\"comment\":null,\"createdAt\":1577836800123}",
                JsonMapper.toJson(cat));
        // With Entity.class as the type, only Entity's fields are written, so name is left out
        // even though the object is a Cat.
        assertEquals("{\"comment\":null,\"createdAt\":1577836800123}", JsonMapper.toJson(Entity.class, cat));
    }

    @Test
    void fromJsonReadsByClassAndByType() {
        Cat cat = JsonMapper.fromJson(Cat.class, "{\"name\":\"Tom\",\"comment\":null,\"createdAt\":1577836800123}");
        assertEquals("Tom", cat.name);
        assertNull(cat.comment);
        assertEquals(new Date(1577836800123L), cat.createdAt);

        // The anonymous TypeToken keeps the generic List<Cat> type, which a plain Class cannot
        // carry, so the elements are read as Cat.
        List<Cat> cats = JsonMapper.fromJson(new TypeToken<List<Cat>>() { }.getType(),
                "[{\"name\":\"Tom\",\"createdAt\":null}]");
        assertEquals("Tom", cats.get(0).name);
        assertNull(cats.get(0).createdAt);
    }
}
