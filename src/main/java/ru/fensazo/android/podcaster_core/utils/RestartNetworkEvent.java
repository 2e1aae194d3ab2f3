/*
 * Empty EventBus message that NetworkStateListener posts each time a handled connectivity
 * broadcast finds a connected network.
 */
package ru.fensazo.android.podcaster_core.utils;

public class RestartNetworkEvent {
}
