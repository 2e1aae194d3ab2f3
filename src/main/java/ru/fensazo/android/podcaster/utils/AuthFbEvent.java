/*
 * Holds one access token string, set in the constructor and readable only through its getter.
 */
package ru.fensazo.android.podcaster.utils;

public class AuthFbEvent {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public AuthFbEvent(String accessToken) {
        this.accessToken = accessToken;
    }
}
