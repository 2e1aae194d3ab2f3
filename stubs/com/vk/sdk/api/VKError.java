// Stand-in for the VK Android SDK 1.6 (com.vk:androidsdk).
package com.vk.sdk.api;

public class VKError {
    public static final int VK_CANCELED = -102;

    public int errorCode;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }
}
