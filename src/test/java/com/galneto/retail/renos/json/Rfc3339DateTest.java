/*
 * Checks that @Rfc3339Date on a field, class or interface switches those dates to RFC 3339 strings
 * while other dates stay millis, and that it works together with nulls, lists and @OmitNull.
 */
package com.galneto.retail.renos.json;

import com.google.gson.annotations.SerializedName;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class Rfc3339DateTest {

    /**
     * As the assertions show, 1577836800123 ms is 2020-01-01T00:00:00.123Z.
     */
    private static final Date MILLIS = new Date(1577836800123L);

    static class Task {
        @Rfc3339Date
        Date createdAt;
        Date dueAt;
    }

    @Rfc3339Date
    static class Purchase {
        @SerializedName("purchased_at")
        Date purchasedAt;
    }

    @Rfc3339Date
    interface Timestamped {
    }

    static class Event implements Timestamped {
        Date at;
    }

    static class Order {
        Purchase purchase;
        List<Purchase> items;
    }

    @OmitNull
    static class Pet {
        String name;
        @Rfc3339Date
        Date born;
    }

    static class Owner {
        Pet pet;
        String n;
    }

    @Test
    void markedFieldIsRfc3339WhileOtherDatesStayMillis() {
        Task task = new Task();
        task.createdAt = MILLIS;
        task.dueAt = MILLIS;
        // The marked createdAt is written after dueAt although declared first, so the expected
        // string fixes that order as well as both formats.
        assertEquals("{\"dueAt\":1577836800123,\"createdAt\":\"2020-01-01T00:00:00.123Z\"}", JsonMapper.toJson(task));
    }

    @Test
    void classAndInterfaceMarksCoverEveryDate() {
        Purchase purchase = new Purchase();
        purchase.purchasedAt = new Date(1577836800000L);
        // A whole second gives no fraction, and the serialized name purchased_at still applies.
        assertEquals("{\"purchased_at\":\"2020-01-01T00:00:00Z\"}", JsonMapper.toJson(purchase));

        Event event = new Event();
        event.at = MILLIS;
        // The mark on the interface Timestamped reaches the date field of Event, which implements
        // it.
        assertEquals("{\"at\":\"2020-01-01T00:00:00.123Z\"}", JsonMapper.toJson(event));
    }

    @Test
    void nullsStayNull() {
        assertEquals("{\"dueAt\":null,\"createdAt\":null}", JsonMapper.toJson(new Task()));

        Order order = new Order();
        order.items = Arrays.asList(null, new Purchase());
        // A null list element stays null, and Purchase keeps purchased_at:null because nothing
        // marks it with @OmitNull.
        assertEquals("{\"purchase\":null,\"items\":[null,{\"purchased_at\":null}]}", JsonMapper.toJson(order));
    }

    @Test
    void omitNullStillWrapsMarkedClass() {
        // The null pet is dropped because Pet is marked @OmitNull.
        assertEquals("{\"n\":null}", JsonMapper.toJson(new Owner()));

        Owner owner = new Owner();
        owner.pet = new Pet();
        owner.pet.born = MILLIS;
        // Pet's null name is dropped while born still gets the RFC 3339 format.
        assertEquals("{\"pet\":{\"born\":\"2020-01-01T00:00:00.123Z\"},\"n\":null}", JsonMapper.toJson(owner));
    }
}
