package com.galneto.retail.renos.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation telling the JSON encoder which {@code Date} fields to encode in RFC3339 format.
 * This annotation is inherited.
 *
 * <p>Examples:
 *
 * <p>Serialize as RFC3339 date:<code>
 *     &#64;Rfc3339Date
 *     private Date soldAt;
 * </code>
 *
 * <p>Serialize all Dates as RFC3339:<code>
 *     &#64;Rfc3339Date
 *     public class Purchase {
 *         private Date purchasedAt;
 *         private Date redeemedAt;
 *     }
 * </code>
 *
 * <p>Serialize some dates as RFC3339 and some as millis:<code>
 *      public class Task {
 *          &#64;Rfc3339Date
 *          private Date createdAt;
 *          private Date updatedAt;
 *
 *          // default serialization millis since epoch
 *          private Date dueAt;
 *      }
 * </code>
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface Rfc3339Date {
}
