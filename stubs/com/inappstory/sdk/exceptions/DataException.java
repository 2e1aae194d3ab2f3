package com.inappstory.sdk.exceptions;

/**
 * Stand-in for the InAppStory SDK: thrown when the SDK is not set up or has no stories to show.
 */
public class DataException extends Exception {
    public DataException(String message) {
        super(message);
    }
}
