package app.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so it can be read by reflection. Both flags default to true, so a bare
 * annotation changes nothing.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializationOptions {
    /**
     * Indicates if the field should be serialized.
     */
    boolean serialize() default true;

    /**
     * Indicates if the field should be deserialized.
     */
    boolean deserialize() default true;
}
