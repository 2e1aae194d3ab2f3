/*
 * Holds one access token string that is set once in the constructor and read through the getter.
 */
package ru.fensazo.android.podcaster.utils;

public class AuthGoogleEvent {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public AuthGoogleEvent(String accessToken) {
        this.accessToken = accessToken;
    }
}
