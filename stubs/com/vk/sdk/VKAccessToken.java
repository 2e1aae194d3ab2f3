// Stand-in for the VK Android SDK 1.6 (com.vk:androidsdk).
package com.vk.sdk;

public class VKAccessToken {
    public String accessToken;

    VKAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
