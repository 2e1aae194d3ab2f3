package com.inappstory.sdk.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the InAppStory SDK: marks a public one-argument method that CsEventBus calls
 * with each posted event of the argument's type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CsSubscribe {
    CsThreadMode threadMode() default CsThreadMode.POSTING;
}
