/*
 * Builder.create() checks for a context and a user id, builds the manager and makes it the shared
 * instance before it registers the lifecycle callbacks and posts the onboarding check to the main
 * looper. The constructor reads the story list once and puts each story's saved opened, favourite
 * and like flags on it. Readers and lists then share these Story objects, and saveState() writes
 * their changes back. Onboarding stories wait in pendingOnboarding until an activity is resumed,
 * and are then opened in a reader in that activity.
 */
package com.inappstory.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.inappstory.sdk.exceptions.DataException;
import com.inappstory.sdk.stories.Story;
import com.inappstory.sdk.stories.ui.reader.StoryReader;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the InAppStory SDK's entry point. There is no story server: the stories come
 * from the class-path file com/inappstory/sdk/stories.json, and what the user changes (opened,
 * favourite, like) is kept in SharedPreferences per user id. sandbox is kept for the session only,
 * as both modes read the same file.
 */
public class InAppStoryManager {

    public interface AppClickCallback {
        void onAppClick(String type, String link);
    }

    public interface UrlClickCallback {
        void onUrlClick(String url);
    }

    public interface OnboardingLoadedListener {
        void onLoad();

        void onEmpty();

        void onError();
    }

    private static InAppStoryManager instance;

    /**
     * Told once after create(), on the main looper, whether unopened onboarding stories exist.
     */
    public OnboardingLoadedListener onboardLoadedListener;

    private final Context context;
    private final boolean sandbox;
    private final boolean hasLike;
    private final boolean hasFavorite;
    private final boolean hasShare;
    private final Map<String, String> placeholders;
    private final SharedPreferences state;
    private final List<Story> stories;
    private UrlClickCallback urlClickCallback;
    private AppClickCallback appClickCallback;
    private Activity resumedActivity;
    private List<Story> pendingOnboarding;

    /**
     * Null until Builder.create().
     */
    public static InAppStoryManager getInstance() {
        return instance;
    }

    private InAppStoryManager(Builder builder) {
        context = builder.context.getApplicationContext();
        sandbox = builder.sandbox;
        hasLike = builder.hasLike;
        hasFavorite = builder.hasFavorite;
        hasShare = builder.hasShare;
        placeholders = builder.placeholders;
        state = context.getSharedPreferences("inappstory_stories_" + builder.userId, Context.MODE_PRIVATE);
        stories = readStories();
        if (stories != null) {
            for (Story story : stories) {
                story.opened = state.getBoolean(story.id + ".opened", story.opened);
                story.favorite = state.getBoolean(story.id + ".favorite", story.favorite);
                story.liked = state.getBoolean(story.id + ".liked", story.liked);
            }
        }
    }

    private static List<Story> readStories() {
        InputStream in = InAppStoryManager.class.getResourceAsStream("stories.json");
        if (in == null) return null;
        try (Reader reader = new InputStreamReader(in, "UTF-8")) {
            return new ArrayList<>(Arrays.asList(new Gson().fromJson(reader, Story[].class)));
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    /**
     * Tracks the resumed activity, which hosts the onboarding reader.
     */
    private void watchActivities() {
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
                showPendingOnboarding();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumedActivity == activity) resumedActivity = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Unopened onboarding stories are reported with onLoad() and shown in the resumed activity
     * (or the next one to resume); none gives onEmpty(), an unreadable data file onError().
     */
    private void loadOnboarding() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (stories == null) {
                    if (onboardLoadedListener != null) onboardLoadedListener.onError();
                    return;
                }
                List<Story> onboarding = new ArrayList<>();
                for (Story story : stories) {
                    if (story.onboarding && !story.opened) onboarding.add(story);
                }
                if (onboarding.isEmpty()) {
                    if (onboardLoadedListener != null) onboardLoadedListener.onEmpty();
                    return;
                }
                if (onboardLoadedListener != null) onboardLoadedListener.onLoad();
                pendingOnboarding = onboarding;
                showPendingOnboarding();
            }
        });
    }

    private void showPendingOnboarding() {
        if (pendingOnboarding == null || resumedActivity == null) return;
        new StoryReader(resumedActivity, pendingOnboarding, 0, new AppearanceManager()).show();
        pendingOnboarding = null;
    }

    public void showStory(String storyId, Context context, AppearanceManager appearanceManager) {
        showStory(storyId, context, appearanceManager, null);
    }

    /**
     * Opens the reader on the story with this id, or calls onError() when there is none.
     */
    public void showStory(String storyId, Context context, AppearanceManager appearanceManager, IShowStoryCallback callback) {
        Story story = null;
        if (stories != null) {
            for (Story candidate : stories) {
                if (candidate.id.equals(storyId)) story = candidate;
            }
        }
        if (story == null) {
            if (callback != null) callback.onError();
            return;
        }
        new StoryReader(context, Collections.singletonList(story), 0, appearanceManager).show();
        if (callback != null) callback.onShow();
    }

    /**
     * Closes the open reader, which posts CloseStoryReaderEvent on CsEventBus.
     */
    public static void closeStoryReader() {
        StoryReader.closeCurrent();
    }

    public void setUrlClickCallback(UrlClickCallback urlClickCallback) {
        this.urlClickCallback = urlClickCallback;
    }

    public void setAppClickCallback(AppClickCallback appClickCallback) {
        this.appClickCallback = appClickCallback;
    }

    public UrlClickCallback getUrlClickCallback() {
        return urlClickCallback;
    }

    public AppClickCallback getAppClickCallback() {
        return appClickCallback;
    }

    /**
     * All stories, or null when the data file could not be read.
     */
    public List<Story> getStories() {
        return stories;
    }

    public boolean hasLike() {
        return hasLike;
    }

    public boolean hasFavorite() {
        return hasFavorite;
    }

    public boolean hasShare() {
        return hasShare;
    }

    /**
     * Replaces each %name% with the user's placeholder value; unknown names stay as they are.
     */
    public String fillPlaceholders(String text) {
        if (text == null || placeholders == null) return text;
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            if (placeholder.getValue() != null) {
                text = text.replace("%" + placeholder.getKey() + "%", placeholder.getValue());
            }
        }
        return text;
    }

    /**
     * Stores the story's opened, favourite and like state for this user.
     */
    public void saveState(Story story) {
        state.edit()
                .putBoolean(story.id + ".opened", story.opened)
                .putBoolean(story.id + ".favorite", story.favorite)
                .putBoolean(story.id + ".liked", story.liked)
                .apply();
    }

    public static class Builder {
        private Context context;
        private boolean sandbox;
        private boolean hasLike;
        private boolean hasFavorite;
        private boolean hasShare;
        private Map<String, String> placeholders;
        private String userId;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder sandbox(boolean sandbox) {
            this.sandbox = sandbox;
            return this;
        }

        public Builder hasLike(boolean hasLike) {
            this.hasLike = hasLike;
            return this;
        }

        public Builder hasFavorite(boolean hasFavorite) {
            this.hasFavorite = hasFavorite;
            return this;
        }

        public Builder hasShare(boolean hasShare) {
            this.hasShare = hasShare;
            return this;
        }

        public Builder placeholders(Map<String, String> placeholders) {
            this.placeholders = placeholders;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Makes this the instance getInstance() returns and starts the onboarding check.
         *
         * @throws DataException without a context or a user id
         */
        public InAppStoryManager create() throws DataException {
            if (context == null) throw new DataException("context is required");
            if (userId == null) throw new DataException("userId is required");
            InAppStoryManager manager = new InAppStoryManager(this);
            instance = manager;
            manager.watchActivities();
            manager.loadOnboarding();
            return manager;
        }
    }
}
