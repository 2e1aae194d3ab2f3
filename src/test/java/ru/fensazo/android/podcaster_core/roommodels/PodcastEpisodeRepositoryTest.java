/*
 * Builds an in-memory Room AppDatabase, wraps its two DAOs in a PodcastEpisodeRepository, saves
 * one episode parsed from JSON and reads it back by local id, comparing nested image, category and
 * file fields. Save and read report through callbacks, so latches with five second limits turn
 * them into waits. Listening times are then written and polled until they can be read back.
 */
package ru.fensazo.android.podcaster_core.roommodels;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;

import com.google.gson.Gson;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fensazo.android.podcaster.AppHost;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PodcastEpisodeRepositoryTest {

    @Rule
    public final TestRule process = AppHost.process();

    @Test
    public void episodeAndListeningTimeSurviveRoundTrip() throws Exception {
        // In memory, so nothing outlives the test and no database file is left behind; closed at
        // the end.
        AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class).build();
        PodcastEpisodeRepository repository = new PodcastEpisodeRepository(db.podcastEpisodeDao(), db.podcastEpisodeTimeDao());
        PodcastEpisode episode = new Gson().fromJson("{\"id\":15,\"type\":2,\"title\":\"Лекция\",\"duration\":600,"
                + "\"image\":[{\"url\":\"http://127.0.0.1/i.jpg\"}],\"categories\":[{\"id\":3,\"name\":\"Наука\",\"slug\":\"science\"}],"
                + "\"file\":{\"url\":\"http://127.0.0.1/a.mp3\"}}", PodcastEpisode.class);

        CountDownLatch saved = new CountDownLatch(1);
        repository.saveEpisode(episode, e -> saved.countDown());
        // await returns false if the callback has not run within five seconds, which fails the
        // assertion.
        assertEquals(true, saved.await(5, TimeUnit.SECONDS));

        AtomicReference<PodcastEpisode> loaded = new AtomicReference<>();
        CountDownLatch read = new CountDownLatch(1);
        // Looked up as 2_15: type and id joined by an underscore, from type 2 and id 15 in the
        // JSON above.
        repository.getEpisode(e -> { loaded.set(e); read.countDown(); }, "2_15");
        assertEquals(true, read.await(5, TimeUnit.SECONDS));
        assertEquals("Лекция", loaded.get().getTitle());
        assertEquals("http://127.0.0.1/i.jpg", loaded.get().getImageUrl());
        assertEquals("science", loaded.get().getCategories().get(0).getSlug());
        assertEquals("http://127.0.0.1/a.mp3", loaded.get().getFile().getUrl());

        // The write gives no signal when it is done, so the read is retried up to 100 times, 50 ms
        // apart, about five seconds in all.
        repository.saveEpisodeTimes("2_15", 300, 120);
        long time = 0;
        for (int i = 0; i < 100 && time != 120; i++) {
            Thread.sleep(50);
            time = repository.getEpisodeTime("2_15");
        }
        assertEquals(120, time);
        // 300 comes back as the max time and 120 as the time, matching the order of the arguments
        // to saveEpisodeTimes.
        assertEquals(300, repository.getEpisodeMaxTime("2_15"));
        db.close();
    }
}
