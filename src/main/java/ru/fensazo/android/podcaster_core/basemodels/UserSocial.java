/*
 * Holds a social account's name and id; UserProfile matches name against fixed strings.
 */
package ru.fensazo.android.podcaster_core.basemodels;

public class UserSocial {
    String name;
    String id;

}
