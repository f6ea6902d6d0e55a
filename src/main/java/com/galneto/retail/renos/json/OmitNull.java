package com.galneto.retail.renos.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation telling the JSON encoder which fields and objects to omit if they are a {@code null}
 * value. This annotation is inherited.
 *
 * <p>Examples:
 *
 * <p>Omit this field if value is {@code null}:<code>
 *     &#64;OmitNull
 *     private String comment;
 * </code>
 *
 * <p>Omit all {@code null} fields of this object:<code>
 *     &#64;OmitNull
 *     public class Pet {
 *         private String name;
 *         // some other fields...
 *         private String comment;
 *     }
 * </code>
 *
 * <p>Omit an inherited {@code null} field in subclasses:<code>
 *     public abstract class Entity {
 *         &#64;OmitNull
 *         private String comment;
 *         // some other fields...
 *     }
 *     public class Cat extends Entity {
 *         private String name;
 *     }
 *     public class Dog extends Entity {
 *         private String breed;
 *     }
 * </code>
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface OmitNull {
}
