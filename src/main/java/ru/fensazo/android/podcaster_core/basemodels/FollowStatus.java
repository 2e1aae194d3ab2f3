/*
 * Holds one follow flag; this class gives it no accessor.
 */
package ru.fensazo.android.podcaster_core.basemodels;

public class FollowStatus {
    boolean follow;
}
