/*
 * Robolectric tests check that UserProfile and ConfigObject, built from JSON with Gson and saved,
 * can be read back through SharedPreferencesAPI.getObject under the keys "profile" and
 * "kratko_config". They also check that ConfigObject.save(null) leaves nothing under its key.
 */
package ru.fensazo.android.podcaster_core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fensazo.android.podcaster.AppHost;
import org.robolectric.RuntimeEnvironment;

import ru.fensazo.android.podcaster_core.basemodels.ConfigObject;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesAPITest {

    @Rule
    public final TestRule process = AppHost.process();

    @Before
    public void setUp() {
        // The context is set before each test, because getObject and save read and write
        // preferences through it.
        SharedPreferencesAPI.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void userProfileIsSavedAndReadBack() {
        new Gson().fromJson("{\"id\":7,\"email\":\"user@example.com\"}", UserProfile.class).save();

        UserProfile stored = SharedPreferencesAPI.getObject("profile", UserProfile.class);
        assertEquals(7, stored.getId());
        assertEquals("user@example.com", stored.getEmail());
    }

    @Test
    public void configObjectIsSavedAndRemoved() {
        new Gson().fromJson("{\"categories\":[{\"id\":3,\"name\":\"Наука\",\"slug\":\"science\"}],\"offer_link\":\"http://127.0.0.1/offer\"}",
                ConfigObject.class).save();

        ConfigObject stored = SharedPreferencesAPI.getObject("kratko_config", ConfigObject.class);
        // The category with id 3 parsed from the JSON is found again after the round trip.
        assertEquals("science", stored.getCategoryById(3).getSlug());
        // The "offer_link" field comes back through getOffer.
        assertEquals("http://127.0.0.1/offer", stored.getOffer());

        // Saving null removes the stored config, so reading it afterwards gives null.
        ConfigObject.save(null);
        assertNull(SharedPreferencesAPI.getObject("kratko_config", ConfigObject.class));
    }
}
