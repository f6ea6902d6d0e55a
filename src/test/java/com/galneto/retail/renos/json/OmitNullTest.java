/*
 * Checks how @OmitNull on a field, a class, a superclass or an interface decides which null values
 * JsonMapper.toJson leaves out.
 */
package com.galneto.retail.renos.json;

import com.google.gson.annotations.SerializedName;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class OmitNullTest {

    static class Note {
        String title;
        /**
         * The omitted field is matched under its serialized name, remark.
         */
        @OmitNull
        @SerializedName("remark")
        String comment;
    }

    static class Entity {
        /**
         * The mark on an inherited field also holds when a subclass such as Cat is written.
         */
        @OmitNull
        String comment;
        String id;
    }

    static class Cat extends Entity {
        String name;
    }

    static class Wrap {
        Note note;
    }

    @OmitNull
    static class Box {
        String label;
        Wrap inner;
    }

    @OmitNull
    static class Animal {
        String id;
    }

    static class Dog extends Animal {
        String breed;
    }

    @OmitNull
    interface Quiet {
    }

    static class Bird implements Quiet {
        String song;
    }

    static class Zoo {
        Dog dog;
        Bird bird;
        String n;
    }

    @OmitNull
    static class Tag {
        String label;
    }

    static class Cart {
        @OmitNull
        Tag tag;
        String n;
    }

    @Test
    void markedFieldIsOmittedWhenNullOnly() {
        Note note = new Note();
        assertEquals("{\"title\":null}", JsonMapper.toJson(note));
        note.comment = "hi";
        assertEquals("{\"title\":null,\"remark\":\"hi\"}", JsonMapper.toJson(note));
        assertEquals("{\"name\":null,\"id\":null}", JsonMapper.toJson(new Cat()));
    }

    @Test
    void markedClassOmitsEveryNull() {
        Box box = new Box();
        box.inner = new Wrap();
        // The null note inside the unmarked Wrap is left out too, so a class mark carries into
        // objects nested under Box, while a Wrap written on its own keeps note:null.
        assertEquals("{\"inner\":{}}", JsonMapper.toJson(box));
        assertEquals("{}", JsonMapper.toJson(new Dog()));
        assertEquals("{}", JsonMapper.toJson(new Bird()));
        // dog and bird are dropped because their declared types carry the mark through a
        // superclass and an interface, while the plain String n stays.
        assertEquals("{\"n\":null}", JsonMapper.toJson(new Zoo()));
    }

    @Test
    void nullObjectsWithMarkedFieldsDoNotThrow() {
        assertEquals("{\"note\":null}", JsonMapper.toJson(new Wrap()));
        // The null tag is dropped, and n, which has no mark, stays.
        assertEquals("{\"n\":null}", JsonMapper.toJson(new Cart()));
    }
}
