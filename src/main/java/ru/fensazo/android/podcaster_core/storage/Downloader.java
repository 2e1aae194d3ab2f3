/*
 * Downloads podcast episodes (audio plus images) into an on-device file cache, records them in a
 * Room database, and reports progress, success, cancellation and errors through EventBus events
 * and toasts. A download request passes an internet check, a profile check, an access check and a
 * duplicate check, then fetches episode details from the API and hands them to
 * downloadPodcastObjectCore. That method wraps the work in a Runnable kept in
 * runningDownloadPodcast, which runs on one single-thread executor and waits for each task on
 * another. Each task streams the audio through downLongFile, which can resume a partial file, and
 * then fetches the images. Cancellation reaches the running task through a
 * StopPodcastDownloadingEvent that flips the listener's stop flag. The static helpers look up
 * cached files first, in the target folder and then in "tmp", before downloading.
 */
package ru.fensazo.android.podcaster_core.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.room.Room;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.responses.ProgressResponseBody;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.events.OpenPodcastSubscriptionEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.StopPodcastDownloadingEvent;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.events.CancelEvent;
import ru.fensazo.android.podcaster_core.events.ErrorEvent;
import ru.fensazo.android.podcaster_core.events.InternetErrorEvent;
import ru.fensazo.android.podcaster_core.events.PodcastDownloadStartEvent;
import ru.fensazo.android.podcaster_core.events.ProgressEvent;
import ru.fensazo.android.podcaster_core.events.RemovePodcastEvent;
import ru.fensazo.android.podcaster_core.events.SuccessEvent;
import ru.fensazo.android.podcaster_core.events.UserProfileIsNullEvent;
import ru.fensazo.android.podcaster_core.roommodels.AppDatabase;
import ru.fensazo.android.podcaster_core.roommodels.Image;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisodeRepository;
import ru.fensazo.android.podcaster_core.utils.Connectivity;

public class Downloader {
    /**
     * Created lazily by getInstance; init must be called on it before any method that touches
     * context or episodeRepository.
     */
    private static Downloader INSTANCE;
    private static final Map<String, Triplet<Integer, Callable<File>, Callback>> enqueuedPages = new HashMap<>();
    public static final Object lock = new Object();
    public static final Object downloadLock = new Object();
    /**
     * Each executor has one thread, so work submitted to the same executor runs strictly one item
     * after another.
     */
    private final ExecutorService netExecutor = Executors.newFixedThreadPool(1);
    private final ExecutorService runnableExecutor = Executors.newFixedThreadPool(1);
    /**
     * Runs the per-episode Callables while the calling Runnable, on downloadRunnableExecutor,
     * blocks on their Futures.
     */
    private final ExecutorService downloadExecutor = Executors.newFixedThreadPool(1);
    private final ExecutorService downloadRunnableExecutor = Executors.newFixedThreadPool(1);
    private final ExecutorService fastImageExecutor = Executors.newFixedThreadPool(1);
    /**
     * Set to the episode being downloaded; downloadPodcastObject fills it only when it is still
     * null.
     */
    public PodcastEpisode currentPodcast;
    /**
     * Maps an episode's local id to its download Runnable. An entry stays here while the download
     * is active or waiting on an internet error, which is what lets restartRunnables resubmit it.
     */
    public HashMap<String, Runnable> runningDownloadPodcast = new HashMap<>();
    /**
     * Runnables cancelled through cancelDownload; the next run of such a Runnable removes itself
     * from the set and skips its initial progress event.
     */
    public HashSet<Runnable> cancelledRunnables = new HashSet<>();
    private static Object isReadingPausedObject = new Object();
    /**
     * When true, each download task waits on isReadingPausedObject before starting, until
     * something calls notify on that object.
     */
    private static boolean isReadingPaused = false;

    /**
     * Strips the query string so cache keys ignore it, e.g. "a.mp3?t=1" becomes "a.mp3"; a URL
     * without '?' is returned unchanged.
     */
    public static String cropUrl(String url) {
        return url.split("\\?")[0];
    }

    public boolean alreadyRunning(String podcastId) {
        return runningDownloadPodcast.containsKey(podcastId);
    }

    /**
     * Lazy singleton; the first caller creates the instance.
     */
    public static Downloader getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Downloader();
        }
        return INSTANCE;
    }
    public Context context;
    public PodcastEpisodeRepository episodeRepository;
    /**
     * Keeps the context for toasts and resources, and builds the database and repository used to
     * save and remove episodes.
     */
    public void init(Context context) {
        this.context = context;
        AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, "podcastsdb").build();
        episodeRepository = new PodcastEpisodeRepository(db.podcastEpisodeDao(), db.podcastEpisodeTimeDao());
    }

    /**
     * Iterates over a copy, so the live map can change while its Runnables are resubmitted. They
     * queue on the single download thread and run one at a time.
     */
    public void restartRunnables() {
        HashMap<String, Runnable> tmp = new HashMap<>();
        tmp.putAll(runningDownloadPodcast);
        while (tmp.size() > 0) {
            String podcastId = (String) tmp.keySet().toArray()[0];
            Runnable runnable = tmp.get(podcastId);
            tmp.remove(podcastId);
            if (runnable != null) {
                downloadRunnableExecutor.submit(runnable);
            }
        }
    }

    /**
     * The repository callback receives the removed episode. When it is null nothing is cleared and
     * no event is posted; otherwise that episode's media folder is cleared and listeners are told
     * which id went away.
     */
    public void removePodcast(String podcastId) {

        FileCache fileCache = FileCache.INSTANCE;
        episodeRepository.removeEpisode((episode) -> {
            if (episode == null) {
                return;
            }
            fileCache.clearFolder(context, "audio_episodes_media", episode.getLocalId());
            EventBus.getDefault().post(new RemovePodcastEvent(podcastId));
        }, podcastId);
    }
    /**
     * Passes null instead of an episode id to clear the whole media folder, then posts a
     * RemovePodcastEvent with no id.
     */
    public void removeAllPodcasts() {
        FileCache fileCache = FileCache.INSTANCE;
        episodeRepository.removeAllEpisodes((v) -> {
            fileCache.clearFolder(context, "audio_episodes_media", null);
            EventBus.getDefault().post(new RemovePodcastEvent());
        });
    }
    public void removePodcastWithoutToast(String podcastId) {

        FileCache fileCache = FileCache.INSTANCE;
        episodeRepository.removeEpisode((episode) -> {
            if (episode == null) {
                return;
            }
            fileCache.clearFolder(context, "audio_episodes_media", episode.getLocalId());
            EventBus.getDefault().post(new RemovePodcastEvent(podcastId));
        }, podcastId);
    }
    /**
     * The event reaches the DownloadFileListener whose podcastId matches and sets its stop flag.
     * Removing the map entry keeps restartRunnables from resubmitting this download. The toast is
     * posted to the main looper because this may run on any thread.
     */
    public void cancelDownload(String podcastId) {
        EventBus.getDefault().post(new StopPodcastDownloadingEvent(podcastId));
        cancelledRunnables.add(runningDownloadPodcast.get(podcastId));
        runningDownloadPodcast.remove(podcastId);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Downloader.this.context, "Загрузка отменена", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Guards run in order and each one returns early. With no connection it shows a toast, or does
     * nothing if context is null. With no user profile it posts UserProfileIsNullEvent. If the
     * episode is neither bought nor covered by a catalog subscription it posts a subscription
     * prompt. If the episode is already downloading it returns silently. Only then are the
     * episode's description, file and trailer fetched.
     */
    public void downloadPodcastObject(PodcastEpisode podcastPage, Point screen, Downloader.DownloadActionCallback<PodcastEpisode> callback, final Context context) {
        if (!Connectivity.isConnected()) {
            if (context == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.no_intennet, Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        if (UserProfile.getInstance() == null) {
            if (context == null) {
                return;
            }
            EventBus.getDefault().post(new UserProfileIsNullEvent());
            return;
        }

        if (!(podcastPage.isBought() ||
                (UserProfile.getInstance() != null && UserProfile.getInstance().hasCatalogSubscription()))) {
            EventBus.getDefault().post(new OpenPodcastSubscriptionEvent("Активируйте премиум аккаунт чтобы прослушать", podcastPage.getPodcastType()));
            return;
        }
        if (runningDownloadPodcast.get(podcastPage.getLocalId()) != null) {
            return;
        }
        ApiClient.getApi().podcastEpisode(podcastPage.getPodcastType(), Long.toString(podcastPage.getId()),"description,file,trailer").enqueue(new ResponseCallback<PodcastEpisode>() {
            @Override
            public void onSuccess(PodcastEpisode responsePodcastPage) {
                if (currentPodcast == null) {
                    currentPodcast = responsePodcastPage;
                }
                // An episode without a file cannot be downloaded; an ErrorEvent and a toast are
                // emitted and nothing is queued.
                if (responsePodcastPage.getFile() == null) {
                    EventBus.getDefault().post(new ErrorEvent(context.getResources().getString(R.string.download_error, responsePodcastPage.getTitle()), responsePodcastPage.getLocalId()));

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Ошибка загрузки", Toast.LENGTH_LONG).show();
                        }
                    });

                    return;
                }

                EventBus.getDefault().post(new PodcastDownloadStartEvent(responsePodcastPage.getLocalId(), responsePodcastPage.getTitle()));

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Загружаем...", Toast.LENGTH_LONG).show();
                    }
                });


                // This listener turns low-level download callbacks into EventBus events keyed by
                // the episode's local id.
                downloadPodcastObjectCore(context, responsePodcastPage, screen, callback, new DownloadFileListener() {
                    @Override
                    public void onFileDownloadError() {
                        // The stop flag separates a user cancel (CancelEvent, no toast) from a
                        // real failure (ErrorEvent plus a toast).
                        if (isStop) {
                            EventBus.getDefault().post(new CancelEvent(context.getResources().getString(R.string.download_canceled, responsePodcastPage.getTitle()), responsePodcastPage.getLocalId()));
                        } else {
                            EventBus.getDefault().post(new ErrorEvent(context.getResources().getString(R.string.download_error, responsePodcastPage.getTitle()), responsePodcastPage.getLocalId()));

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "Ошибка загрузки", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                    @Override
                    public void onStop() {
                        // call is the OkHttp call that downLongFile stores through setCall; it
                        // stays null until the audio request is built.
                        if (call != null) {
                            call.cancel();
                        }
                    }

                    @Override
                    public void onFileDownloadSuccess() {
                        EventBus.getDefault().post(new SuccessEvent(context.getResources().getString(R.string.download_success, responsePodcastPage.getTitle()), responsePodcastPage.getLocalId()));

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Загрузка завершена", Toast.LENGTH_LONG).show();
                            }
                        });

                    }

                    @Override
                    public void onFileDownloadUpdate(int progress) {
                        // After a stop, late progress callbacks are dropped so no ProgressEvent
                        // follows the CancelEvent.
                        if (isStop)
                            return;
                        EventBus.getDefault().post(new ProgressEvent(
                                context.getResources().getString(R.string.download_progress, responsePodcastPage.getTitle()),
                                progress, responsePodcastPage.getLocalId())
                        );
                    }

                    @Override
                    public void onFileDownloadFinished() {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFileDownloadUpdate(Buffer buffer, long length, long totalLength) {

                    }
                });
            }
        });
    }

    /**
     * Builds one Callable per episode. Each one downloads the audio, then every image, and returns
     * the last image file, or null when there are no images. A failing image is logged and
     * skipped, but an exception from the audio download propagates and reaches the caller as an
     * ExecutionException from Future.get.
     */
    private List<Callable> getPodcastTasks(Context context, List<PodcastEpisode> podcastPages, Point screen, boolean download, DownloadFileListener onFileDownloadListener) {
        List<Callable> tasks = new ArrayList(podcastPages.size());
        for (int i = 0; i < podcastPages.size(); ++i) {
            PodcastEpisode podcastPage = podcastPages.get(i);
            tasks.add(() -> {
                // The flag is read outside the monitor, so a task only waits if pausing was
                // already on when it started.
                if (isReadingPaused) {
                    synchronized (isReadingPausedObject) {
                        isReadingPausedObject.wait();
                    }
                }
                File fileResult = null;
                if (podcastPage.getAudioFile() != null) {
                    downLongFile(context, podcastPage.getAudioFile().getUrl(), "audio_episodes_media", podcastPage.getLocalId(), onFileDownloadListener);
                }
                for (Image image : podcastPage.getImage()) {
                    try {
                        fileResult = downAndCompressImg(context,  image.getUrl(), "audio_episodes_media", podcastPage.getLocalId(), screen);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Signals the end of this episode's files whether or not any image failed.
                onFileDownloadListener.onFileDownloadFinished();
                return fileResult;
            });
        }
        return tasks;
    }

    /**
     * callback.onStart runs synchronously on the caller's thread, before anything is queued. The
     * Runnable is recorded in runningDownloadPodcast before submission, so alreadyRunning and the
     * duplicate check in downloadPodcastObject see it at once.
     */
    public void downloadPodcastObjectCore(final Context context, PodcastEpisode podcastPage, Point screen,
                                                DownloadActionCallback<PodcastEpisode> callback, DownloadFileListener onFileDownloadListener) {
        if (callback != null) {
            callback.onStart();
        }
        // Must be set before the download starts so the listener's StopPodcastDownloadingEvent
        // handler can match this episode.
        onFileDownloadListener.podcastId = podcastPage.getLocalId();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {
                        // -1 marks an indeterminate progress state before any task has finished.
                        callback.onProgress(-1, 1);
                    }
                    if (cancelledRunnables.contains(this)) {
                        cancelledRunnables.remove(this);
                    } else {
                        EventBus.getDefault().post(new ProgressEvent(
                                context.getResources().getString(R.string.download_progress, podcastPage.getTitle()),
                                -1, podcastPage.getLocalId())
                        );
                    }

                    List<Callable> tasks = new ArrayList<>();
                    // Wraps the single episode in a list so it can reuse getPodcastTasks, which
                    // always yields one task here.
                    List<PodcastEpisode> list = new ArrayList<PodcastEpisode>() {{
                        add(podcastPage);
                    }};
                    tasks.addAll(getPodcastTasks(context, list, screen, false, onFileDownloadListener));

                    Downloader.this.currentPodcast = podcastPage;
                    int c = 0;
                    for (Callable task : tasks) {
                        // Blocking on each Future keeps tasks in order. With one task, c becomes 1
                        // and the reported progress is 1 * 100 / 1 = 100.
                        Future<File> future = downloadExecutor.submit(task);
                        future.get();
                        if (callback != null) {
                            callback.onProgress(++c * 100 / tasks.size(), tasks.size());
                        }
                    }
                    // After a network loss the flag is cleared and the Runnable returns while
                    // still registered in runningDownloadPodcast. With Wi-Fi required and no Wi-Fi
                    // it waits for Wi-Fi. Otherwise, if Wi-Fi is required or there is no
                    // connection, it waits for internet. Only when Wi-Fi is not required and a
                    // connection exists does restartRunnables resubmit it at once, and
                    // downLongFile then resumes from the partial file.
                    if (onFileDownloadListener.isInternetError) {
                        onFileDownloadListener.setInternetError(false);
                        if (Connectivity.wifiRequired() && !Connectivity.isConnectedWifi()) {
                            EventBus.getDefault().post(new InternetErrorEvent(context.getResources().getString(R.string.download_waiting_wifi), podcastPage.getLocalId()));
                        } else if (Connectivity.wifiRequired() || !Connectivity.isConnected()) {
                            EventBus.getDefault().post(new InternetErrorEvent(context.getResources().getString(R.string.download_waiting_internet), podcastPage.getLocalId()));
                        } else {
                            restartRunnables();
                        }
                        return;
                    }
                    // A stopped download is reported through onFileDownloadError, which posts a
                    // CancelEvent because isStop is set. The episode is not saved.
                    if (onFileDownloadListener.isStop) {
                        onFileDownloadListener.onFileDownloadError();
                        runningDownloadPodcast.remove(podcastPage.getLocalId());
                    } else {
                        // The success callbacks and the map removal run only after the repository
                        // has saved the episode.
                        episodeRepository.saveEpisode(podcastPage, (v) -> {

                            if (callback != null) {
                                callback.onSuccess(podcastPage);
                            }
                            runningDownloadPodcast.remove(podcastPage.getLocalId());
                            onFileDownloadListener.onFileDownloadSuccess();
                        });
                    }
                } catch (Exception e) {

                    // Any exception, including an audio failure wrapped by future.get, unregisters
                    // the download and reports an error through both the listener and the
                    // callback.
                    runningDownloadPodcast.remove(podcastPage.getLocalId());
                    onFileDownloadListener.onFileDownloadError();
                    if (callback != null) {
                        callback.onError();
                    }

                }
            }

        };

        runningDownloadPodcast.put(podcastPage.getLocalId(), runnable);
        downloadRunnableExecutor.submit(runnable);
    }

    /**
     * Looks only in the cache: first under folder and uniquePart, then in the shared "tmp" folder.
     * It returns null when neither exists and, unlike the download helpers, does not move a tmp
     * file into storage.
     */
    public static File getFileByUri(Context context, String url, String folder, String uniquePart) {
        FileCache fileCache = FileCache.INSTANCE;
        File storedFile = fileCache.getStoredFile(context, cropUrl(url), folder, uniquePart);
        if (storedFile.exists()) {
            return storedFile;
        } else {
            storedFile = fileCache.getStoredFile(context, cropUrl(url), "tmp", null);
            if (storedFile.exists()) {
                return storedFile;
            } else {
                return null;
            }
        }
    }
    /**
     * Returns a cached image at once. If the image is only in "tmp", FileCache is asked to move it
     * to the target location and that path is returned. Otherwise Glide loads it asynchronously
     * and the path is returned before the file is written, so the file may not exist yet when the
     * caller receives it.
     */
    public static File downAndCompressImg(Context context, String url, String folder, String uniquePart, Point screen) throws IOException {
        FileCache fileCache = FileCache.INSTANCE;
        File img = fileCache.getStoredFile(context, cropUrl(url), folder, uniquePart);
        if (img.exists()) {
            return img;
        } else {
            File storedFile = fileCache.getStoredFile(context, cropUrl(url), "tmp", null);
            if (storedFile.exists()) {
                fileCache.moveFileToStorage(context, cropUrl(url), folder, uniquePart);
                return img;
            }
        }
        // Reached only when neither cache location has the file.
        if (url.isEmpty()) {
            return null;
        }

        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                write(resource, img);
            }
        });

        return img;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 and then recycles it. Opening the FileOutputStream
     * truncates the file, so a bitmap that is already recycled leaves an empty file behind.
     */
    private static void write(final Bitmap resource, final File img) {
        img.getParentFile().mkdirs();
        if (!img.exists()) {
            try {
                img.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(img);
            if (!resource.isRecycled()) {
                resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                resource.recycle();
            } else {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns cached bytes if present, moving a tmp copy into storage first. Otherwise it fetches
     * the URL synchronously with OkHttp and returns the body bytes without writing them to the
     * cache.
     */
    public static byte[] downAndCompressBytes(Context context, String url, String folder, String uniquePart, Point screen) throws IOException {
        FileCache fileCache = FileCache.INSTANCE;
        File storedFile = fileCache.getStoredFile(context, cropUrl(url), folder, uniquePart);
        if (storedFile.exists()) {
            return readFile(storedFile);
        } else {
            storedFile = fileCache.getStoredFile(context, cropUrl(url), "tmp", null);
            if (storedFile.exists()) {
                fileCache.moveFileToStorage(context, cropUrl(url), folder, uniquePart);
                return readFile(fileCache.getStoredFile(context, cropUrl(url), folder, uniquePart));
            }
        }
        Request request = new Request.Builder().url(url).build();
        Response response = ApiClient.getApiOk().newCall(request).execute();
        return response.body().bytes();
    }
    /**
     * Sizes the array from file.length() and fills it with one read call; returns null if opening
     * or reading throws.
     */
    public static byte[] readFile(File file) {
        byte[] bytes = new byte[(int) file.length()];
        BufferedInputStream buf = null;
        try {
            buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Synchronously downloads the whole body into memory and writes it to the cached location.
     * Null or empty URLs return null, cached files are returned without a request, and a failed
     * write returns null instead of throwing.
     */
    public static File downFile(Context context, String url, String folder, String uniquePart) throws IOException {
        if (url == null || url.isEmpty()) {
            return null;
        }

        FileCache fileCache = FileCache.INSTANCE;
        File storedFile = fileCache.getStoredFile(context, cropUrl(url), folder, uniquePart);
        if (storedFile.exists()) {
            return storedFile;
        } else {
            File storedTmpFile = fileCache.getStoredFile(context, cropUrl(url), "tmp", null);
            if (storedTmpFile.exists()) {
                fileCache.moveFileToStorage(context, cropUrl(url), folder, uniquePart);
                return storedFile;
            }
        }

        Request request = new Request.Builder().url(url).build();
        Response response = ApiClient.getApiOk().newCall(request).execute();
        byte[] bytes = response.body().bytes();
        FileOutputStream fos = null;

        try {
            storedFile.getParentFile().mkdirs();
            storedFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            fos = new FileOutputStream(storedFile);
            fos.write(bytes);
            fos.close();
            return storedFile;

        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Streams a large file to disk with resume support. The server-reported length decides whether
     * an existing copy counts as complete, and a partial copy's length becomes the starting offset
     * passed to ApiClient.getApiDownloadOk.
     */
    public static File downLongFile(Context context, String url, String folder, String uniquePart, DownloadFileListener onFileDownloadListener) throws IOException {

        if (url == null || url.isEmpty()) {
            return null;
        }

        FileCache fileCache = FileCache.INSTANCE;
        File storedFile = fileCache.getStoredFile(context, cropUrl(url), folder, uniquePart);
        Long fileSize = 0L;

        // This opens a separate connection just to read the length; getContentLength returns -1
        // when the server does not report one.
        int contentLength = new URL(url).openConnection().getContentLength();

        if (storedFile.exists()) {
            // Allows one byte of slack. With contentLength 1000, a stored length of 999 counts as
            // complete, while 500 sets fileSize to 500 so the download resumes. With a length of
            // -1, any existing file counts as complete.
            if (storedFile.length() >= contentLength - 1) {
                return storedFile;
            }
            fileSize = storedFile.length();
        } else {
            File storedTmpFile = fileCache.getStoredFile(context, cropUrl(url), "tmp", null);

            if (storedTmpFile.exists()) {
                if (storedTmpFile.length() >= contentLength - 1) {
                    fileCache.moveFileToStorage(context, cropUrl(url), folder, uniquePart);
                    return storedFile;
                }
                // The resume offset is taken from the tmp copy's length, but the data below is
                // written to storedFile.
                fileSize = storedTmpFile.length();
            }
        }

        if (fileSize.equals(0L)) {
            try {
                storedFile.getParentFile().mkdirs();
                storedFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        BufferedSink sink;
        // A fresh download truncates the file through Okio.sink; a resumed one appends so the new
        // bytes follow the existing ones.
        if (fileSize.equals(0L)) {
            sink = Okio.buffer(Okio.sink(storedFile));
        } else {
            sink = Okio.buffer(Okio.appendingSink(storedFile));
        }
        BufferedSink sinkFile = sink;
        // Bridges ProgressResponseBody to the file: each received chunk is written to the sink,
        // and the sink is closed when the body signals it is finished. Its isStopped always
        // returns false; stopping goes through the outer listener and the call cancel in onStop.
        ProgressResponseBody.OnFileDownloadListener onDownloadListener = new ProgressResponseBody.OnFileDownloadListener() {
            @Override
            public void onFileDownloadFinished() {
                try {
                    sinkFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFileDownloadUpdate(int progress) {

            }

            @Override
            public void onFileDownloadUpdate(Buffer sink, long downloaded, long size) {
                try {
                    sinkFile.write(sink.readByteString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean isStopped() {
                return false;
            }

            @Override
            public void onFileDownloadSuccess() {


            }

            @Override
            public void onFileDownloadError() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {

            }
        };

        Request request;
        Call call;
        if (fileSize > 0L) {
            request = new Request.Builder()
                    .url(url)
                    .build();
            call = ApiClient.getApiDownloadOk(onFileDownloadListener, onDownloadListener, fileSize).newCall(request);
        } else {
            request = new Request.Builder()
                    .url(url)
                    .build();
            call = ApiClient.getApiDownloadOk(onFileDownloadListener, onDownloadListener, fileSize).newCall(request);
        }
        // Exposes the call to the listener, so a cancel (onStop) can abort the blocking execute
        // below.
        onFileDownloadListener.setCall(call);

        // Only SSLException, SocketException and SocketTimeoutException count as lost
        // connectivity. In that case the partial file is kept and the internet-error flag is set,
        // and the runnable decides whether to wait or restart. Any other failure propagates out of
        // the task. Reading the body drives ProgressResponseBody, whose listener above writes
        // each chunk to the file.
        try {
            call.execute().body().source().readAll(Okio.blackhole());
        } catch (Exception e) {
            if (e instanceof SSLException
                    || e instanceof SocketException
                    || e instanceof SocketTimeoutException) {
                sink.close();
                onFileDownloadListener.setInternetError(true);
                return storedFile;
            }
            throw e;
        }

        // Closing again after a successful read covers the case where the finished callback has
        // not already closed the sink.
        try {
            sink.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return storedFile;
    }

    /**
     * Picks target dimensions by dividing each side by the square root of size / 500000, using
     * integer division. For a 2,000,000-byte image the ratio is 4, so each side is halved. For
     * 1,200,000 bytes the ratio floors to 2, so the divisor is about 1.414.
     */
    private static Bitmap decodeSampledBitmapFromResource(byte[] data) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Target byte budget used only to scale the requested width and height.
        int expectedSize = 500 * 1000;
        double koeff = Math.sqrt(data.length / expectedSize);
        int width = (int) (options.outWidth / koeff);
        int height = (int) (options.outHeight / koeff);


        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, width, height);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Same sampling as the overload above, but with the caller's byte budget; saveCompressedImg
     * uses it with 150000 as a fallback.
     */
    private static Bitmap decodeSampledBitmapFromResource(byte[] data, int size) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        double koeff = Math.sqrt(data.length / size);
        int width = (int) (options.outWidth / koeff);
        int height = (int) (options.outHeight / koeff);


        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, width, height);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Returns the largest power of two that keeps both decoded sides at least the requested size.
     * For a 3000x4000 source and 750x1000 requested, the halves are 1500 and 2000: 1 becomes 2,
     * then 4, and stops at 4 because 2000/4 = 500 < 1000, giving 750x1000.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        final int height = options.outHeight;
        final int width = options.outWidth;

        // Images already within the requested size keep inSampleSize 1, decoding at full
        // resolution.
        if (height > reqHeight || width > reqWidth) {

            // Half of each dimension
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;


            // Double inSampleSize while the decoded image stays at least
            // as large as requested in both dimensions.
            while (heightRatio / inSampleSize >= reqHeight && widthRatio / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes image bytes, downsamples large inputs, optionally fits the result to the screen
     * width, and writes a quality-90 JPEG to file. Null bytes return null before any file is
     * touched.
     */
    public static File saveCompressedImg(byte[] bytes, File file, Point screen) throws IOException {
        if (bytes == null) {
            return null;
        }

        file.getParentFile().mkdirs();
        if (!file.exists()) {
            file.createNewFile();
        }
        // Opening the stream truncates any existing content before the format check and decode
        // run.
        FileOutputStream fos = new FileOutputStream(file);
        Bitmap b = null;

        // Rejects input whose first three bytes match the signature the exception message names,
        // before any decode is attempted.
        if (bytes.length > 3 && bytes[0] == (byte) 71 && bytes[1] == (byte) 73 && bytes[2] == (byte) 70) {
            fos.close();
            throw new IOException("It's a GIF file");
        }

        // Inputs over 500000 bytes are downsampled. If the 500000-budget path throws, the smaller
        // 150000 budget is used instead.
        if (bytes.length > 500 * 1000) {

            try {
                b = decodeSampledBitmapFromResource(bytes);
            } catch (Exception e) {
                b = decodeSampledBitmapFromResource(bytes, 150 * 1000);
            }
        } else {
            try {
                b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                b = decodeSampledBitmapFromResource(bytes, 150 * 1000);
            }
        }

        // BitmapFactory returns null for data it cannot decode, which is reported as an
        // IOException.
        if (b == null) {
            throw new IOException("опять они всё сломали");
        }

        // If either side exceeds the screen, the width is set to screen.x and the height is scaled
        // in proportion. For 2000x1000 on a 1080x1920 screen the result is 1080x(1000*1080/2000) =
        // 1080x540. The width becomes screen.x even when only the height was too large.
        if (screen != null &&
                (b.getWidth() > screen.x || b.getHeight() > screen.y)) {
            Bitmap resized = Bitmap.createScaledBitmap(b, screen.x, (b.getHeight() * screen.x) / b.getWidth(), true);
            resized.compress(Bitmap.CompressFormat.JPEG, 90, new BufferedOutputStream(fos, 1024));

            b.recycle();
            resized.recycle();
        } else {
            b.compress(Bitmap.CompressFormat.JPEG, 90, new BufferedOutputStream(fos, 1024));
            b.recycle();
        }

        fos.close();
        return file;
    }

    /**
     * Caller-facing progress hooks. onStart runs on the caller's thread; onProgress first receives
     * -1 and then a percentage of finished tasks together with the task count.
     */
    public interface DownloadActionCallback<T> {
        void onStart();
        void onSuccess(T result);
        void onError();
        void onProgress(int currentProgress, int maxProgress);
        void onCancel();
        void onPause();
    }

    /**
     * Per-download listener that also carries the shared state between the network layer and the
     * Runnable: the stop flag, the internet-error flag and the active OkHttp call. It registers
     * itself with EventBus on construction, so it receives StopPodcastDownloadingEvent.
     */
    public abstract static class DownloadFileListener implements ProgressResponseBody.OnFileDownloadListener {
        /**
         * The episode local id that stop events are matched against; downloadPodcastObjectCore
         * sets it.
         */
        public String podcastId;
        /**
         * Read by the Runnable after the tasks finish and by the listener callbacks; set from the
         * EventBus background thread.
         */
        boolean isStop = false;
        /**
         * Set by downLongFile when the connection drops and cleared by the Runnable before it
         * decides whether to wait or restart.
         */
        boolean isInternetError = false;
        Call call;

        public DownloadFileListener() {
            EventBus.getDefault().register(this);
        }

        /**
         * Runs on an EventBus background thread. Only events whose object id equals podcastId stop
         * this download; others are ignored.
         */
        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void createSuccessNotification(StopPodcastDownloadingEvent event) {
            if (event.getObjectId().equals(podcastId)) {
                setStop();
            }
        }

        public void setInternetError(boolean isInternetError) {
            this.isInternetError = isInternetError;
        }

        public void setStop() {

            this.isStop = true;
        }
        public void setCall(Call call) {
            this.call = call;
        }

        @Override
        public abstract void onFileDownloadUpdate(int value);

        @Override
        public abstract void onFileDownloadSuccess();

        @Override
        public abstract void onFileDownloadError();

        @Override
        public abstract void onStop();

        @Override
        public abstract void onFileDownloadFinished();

        /**
         * Reports the stop flag to ProgressResponseBody through the OnFileDownloadListener
         * contract.
         */
        @Override
        public boolean isStopped() {
            return isStop;
        }
    }

    /**
     * Gives empty implementations of every DownloadActionCallback method except onStart. It
     * implements the raw interface, so onSuccess takes Object.
     */
    public static abstract class DeniedActionCallback implements Downloader.DownloadActionCallback {
        @Override
        public void onSuccess(Object result) {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onProgress(int currentProgress, int maxProgress) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onPause() {

        }
    }

    /**
     * Carries no message or cause; only its type distinguishes it.
     */
    static class WifiException extends Exception {
        public WifiException() {

        }
    }

    static class SpaceException extends Exception {
        public SpaceException() {

        }
    }

    static class CancelException extends Exception {
        public CancelException() {

        }
    }

}
