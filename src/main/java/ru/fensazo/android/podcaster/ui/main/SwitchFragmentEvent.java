/*
 * Marker event with no fields, so only its type carries meaning.
 */
package ru.fensazo.android.podcaster.ui.main;

public class SwitchFragmentEvent {
}
