package ru.fensazo.android.podcaster.api.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description of events and its parameters for registering in user interactions with the application
 */
// annotation for @retention(RetentionPolicy.RUNTIME) define annotation
// annotation for @target(ElementType.METHOD) annotation is applicable
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Event {

    /**
     * Event category - type of action, module or section where it occurred
     */
    String category();

    /**
     * Detailed description of events of the same category
     */
    String action() default "";

    /**
     * The value of some quantitative indicator, event participant or its characteristics
     */
    String label() default "";
}
