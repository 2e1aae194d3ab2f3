package ru.fensazo.android.podcaster.api.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description of the time parameters of user actions or the measured work time of the system (program).
 */
// annotation for @retention(RetentionPolicy.RUNTIME) define annotation
// annotation for @target(ElementType.METHOD) annotation is applicable
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Timing {

    /**
     * Category of measured events, activities, actions and other parameters
     */
    String category();

    /**
     * Labels of a group of measured parameters from the same category
     */
    String name() default "";

    /**
     * Values of measured parameters such as time and type of event
     */
    String label() default "";
}
