package ru.fensazo.android.podcaster.api.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description of a Screen using activity for registering a visit by a user to a specific Activity or Fragment
 */
// annotation for @retention(RetentionPolicy.RUNTIME) define annotation
// annotation for @target(ElementType.METHOD) annotation is applicable
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Screen {

    /**
     * Name under which the visit to the Activity or Fragment is reported.
     */
    String screenName();
}
