// Stand-in for Google Play services base (com.google.android.gms:play-services-base): a failed call's
// status code, in the message as "<code>: ".
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": ");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
