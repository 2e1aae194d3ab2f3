/*
 * Represents the user profile parsed from JSON and keeps the current one as a static singleton
 * stored in SharedPreferences under the key "profile". getInstance loads it lazily from storage.
 * save makes an instance current, persists it and posts a SaveProfileEvent. clear stops playback,
 * resets speed values and removes the stored profile. The remaining methods query socials and
 * subscriptions, and getSubscriptions hands out a copy of the list.
 */
package ru.fensazo.android.podcaster_core.basemodels;

import android.util.Pair;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.events.SaveProfileEvent;
import ru.fensazo.android.podcaster_core.utils.SharedPreferencesAPI;

public class UserProfile {
    private static UserProfile INSTANCE;
    /**
     * A comma-separated list of four names, public for use outside this class; nothing here reads
     * it.
     */
    public static final String EXPAND_STRING = "token,subscriptions,socials,placeholders";

    String email;
    String birthday;
    long phone;
    long id;
    UserToken token;
    @SerializedName("first_name")
    String firstName;
    Integer gender;
    List<UserSubscription> subscriptions;
    public List<StoryPlaceholder> placeholders;
    @SerializedName("empty_password")
    boolean emptyPassword;
    List<UserSocial> socials;

    public UserProfile() {
    }

    public List<UserSocial> getSocials() {
        return socials;
    }

    public boolean isEmptyPassword() {
        return emptyPassword;
    }

    /**
     * Each has* method scans socials for an entry whose name equals one fixed string; a null list
     * gives false.
     */
    public boolean hasVk() {
        if (socials == null)
            return false;
        for (UserSocial social : socials) {
            if (social.name.equals("vkontakte"))
                return true;
        }
        return false;
    }

    public boolean hasGoogle() {
        if (socials == null)
            return false;
        for (UserSocial social : socials) {
            if (social.name.equals("google"))
                return true;
        }
        return false;
    }

    public boolean hasFacebook() {
        if (socials == null)
            return false;
        for (UserSocial social : socials) {
            if (social.name.equals("facebook"))
                return true;
        }
        return false;
    }

    /**
     * Returns -1 when no profile is loaded and reads INSTANCE directly without calling
     * getInstance, so it never triggers a load from storage.
     */
    public static long getUserId() {
        if (INSTANCE == null)
            return -1;

        return INSTANCE.id;
    }

    /**
     * Builds a new map on each call; a later placeholder with a duplicate name overwrites the
     * earlier one, and a null list gives an empty map.
     */
    public HashMap<String, String> getPlaceholders() {
        HashMap<String, String> retVal = new HashMap<>();
        if (placeholders != null)
            for (StoryPlaceholder placeholder : placeholders) {
                retVal.put(placeholder.name, placeholder.defaultVal);
            }
        return retVal;
    }

    /**
     * Storage is read only while INSTANCE is null; after that the cached object is returned until
     * clear resets it.
     */
    public static UserProfile getInstance() {
        if (INSTANCE == null)
            INSTANCE = SharedPreferencesAPI.getObject("profile", UserProfile.class);


        return INSTANCE;
    }

    /**
     * Before replacing the singleton, copies the current token and subscriptions into this
     * instance when it lacks them, so saving a partial profile keeps them; this has to happen
     * before INSTANCE is reassigned. Example: current profile holds token T, this one has none, so
     * this.token becomes T.
     */
    public void save() {
        if (getToken() == null && INSTANCE != null && INSTANCE.getToken() != null)
            token = INSTANCE.token;

        // getSubscriptions returns an empty list for null, so both a null and an empty list here
        // take the current subscriptions.
        if (getSubscriptions().isEmpty() && INSTANCE != null && !INSTANCE.getSubscriptions().isEmpty())
            subscriptions = INSTANCE.subscriptions;

        INSTANCE = this;
        SharedPreferencesAPI.saveObject("profile", this);
        EventBus.getDefault().post(new SaveProfileEvent());
    }

    /**
     * Stops the player and resets speed to 1 and "1x" before removing the stored keys. Then it
     * drops INSTANCE, so the next getInstance reads storage again.
     */
    public static void clear() {
        PodcastsManager.getInstance().stopPlayer();
        PodcastsManager.getInstance().setSpeedVals(1.f, "1x");
        SharedPreferencesAPI.remove("audio_speed");
        SharedPreferencesAPI.remove("audio_speed_text");

        SharedPreferencesAPI.remove("profile");
        INSTANCE = null;
    }

    public String getFirstName() {
        return firstName;
    }

    public Integer getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * A missing email is reported as an empty string rather than null.
     */
    public String getEmail() {
        if (email == null)
            return "";
        return email;
    }

    public long getId() {
        return id;
    }

    public long getPhone() {
        return phone;
    }

    public UserToken getToken() {
        return token;
    }

    /**
     * Returns the first catalog subscription whose expireAt, in seconds, is later than now, as its
     * expiry Date (seconds times 1000) with days left rounded to nearest. Example: expireAt
     * 1000000 and now 913600 s give 11.574 minus 10.574, which rounds to 1. Gives null when none
     * qualifies.
     */
    public Pair<Date, Integer> catalogSubscriptionTill() {
        if (subscriptions != null) {
            for (UserSubscription userSubscription : subscriptions) {
                if (userSubscription.getType() != null && userSubscription.getType().equals("catalog") && userSubscription.getExpireAt() > System.currentTimeMillis() / 1000)
                    return new Pair<>(new Date(userSubscription.getExpireAt() * 1000L), (int) Math.round(userSubscription.getExpireAt() / (double) 86400 - (new Date().getTime() / 1000) / (double) (86400)));
            }
        }
        return null;
    }

    /**
     * Unlike catalogSubscriptionTill, ignores expiry and status: any entry of type "catalog"
     * counts.
     */
    public boolean hasCatalogSubscription() {
        if (subscriptions != null) {
            for (UserSubscription userSubscription : subscriptions) {
                if (userSubscription.getType().equals("catalog"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the first "catalog" entry whether expired or not, or null when there is none.
     */
    public UserSubscription catalogSubscription() {
        if (subscriptions != null) {
            for (UserSubscription userSubscription : subscriptions) {
                if (userSubscription.getType().equals("catalog"))
                    return userSubscription;
            }
        }
        return null;
    }

    /**
     * Calls save straight away, so setting subscriptions also makes this instance the singleton
     * and persists it.
     */
    public void setSubscriptions(List<UserSubscription> subscriptions) {
        this.subscriptions = subscriptions;
        save();
    }

    /**
     * Returns a new shallow copy on each call, empty when unset; the entries themselves are shared
     * with the stored list.
     */
    public List<UserSubscription> getSubscriptions() {
        if (subscriptions == null)
            return new ArrayList<>();

        List<UserSubscription> retVal = new ArrayList<>();
        for (UserSubscription subscription : subscriptions) {
            retVal.add(subscription);
        }
        return retVal;
    }
}
