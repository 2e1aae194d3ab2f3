/*
 * Loads a page of episodes of one type and reports it through a ResponseCallback. send() wraps the
 * caller's callback to clear loading and advance the builder's page. It then picks one of two API
 * calls by type: feed and history use the episodes call, and every other type uses
 * podcastEpisodeList with owner, category, query and sort. The maps translate between numeric type
 * codes and type strings.
 */
package ru.fensazo.android.podcaster_core.api.requests.episode;

import java.util.HashMap;
import java.util.List;

import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.requests.BaseListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;

public class BaseEpisodeListRequest extends BaseListRequest {
    public static final String PODCAST_TYPE = "podcast";
    public static final String ARTICLE_TYPE = "article";
    public static final String SUMMARY_TYPE = "summary";
    public static final String LECTURE_TYPE = "lecture";
    public static final String HISTORY_TYPE = "history";
    public static final String FOLLOWS_TYPE = "history";
    public static final String FEED_TYPE = "feed";
    /**
     * Negative codes mark the list types that are not episode categories.
     */
    public static final HashMap<Integer, String> EPISODE_TYPES = new HashMap<Integer, String>() {{
        put(1, PODCAST_TYPE);
        put(3, ARTICLE_TYPE);
        put(4, SUMMARY_TYPE);
        put(2, LECTURE_TYPE);
        put(-1, FEED_TYPE);
        put(-2, HISTORY_TYPE);
        put(-3, FOLLOWS_TYPE);
    }};
    public static final HashMap<String, Integer> EPISODE_TYPES_INT = new HashMap<String, Integer>() {{
        put(PODCAST_TYPE, 1);
        put(ARTICLE_TYPE, 3);
        put(SUMMARY_TYPE, 4);
        put(LECTURE_TYPE, 2);
        put(FEED_TYPE, -1);
        put(HISTORY_TYPE, -2);
        put(FOLLOWS_TYPE, -3);
    }};

    private Integer ownerId;
    private String episodeType = BaseEpisodeListRequest.PODCAST_TYPE;
    public Integer categoryId;
    private String query;

    public BaseEpisodeListRequest(BaseEpisodeListRequest.Builder builder) {
        super(builder);
        this.ownerId = builder.ownerId;
        // The PODCAST_TYPE default is kept when the builder left the type null, since switch on a
        // null String throws NullPointerException.
        if (builder.episodeType != null) {
            this.episodeType = builder.episodeType;
        }
        this.categoryId = builder.categoryId;
        this.query = builder.query;
    }

    /**
     * Sets loading before the call; every success path and onError clear it again before
     * forwarding to the caller.
     */
    public void send(ResponseCallback callback) {
        loading = true;
        ResponseCallback responseCallback = new ResponseCallback<List<PodcastEpisode>>() {
            @Override
            public void onSuccess(List<PodcastEpisode> data) {
                loading = false;
                callback.onSuccess(data);
            }

            @Override
            public void onSuccess(List<PodcastEpisode> data, int totalCount) {
                // Writes the null-safe page back, so a null page becomes 1 before it is compared
                // and incremented.
                getBuilder().page = getBuilder().getPage();
                // Compares the page number with totalCount. For example, page 3 with totalCount 3
                // marks the builder loadedAll and then increments page to 4.
                if(getBuilder().page >= totalCount){
                    getBuilder().loadedAll(true);
                    this.onSuccess(data);
                } else {
                    this.onSuccess(data);
                }
                // The increment happens after the caller's onSuccess has run, and the request's
                // own page only picks it up on refresh().
                getBuilder().page++;
            }

            @Override
            public void onSuccess(List<PodcastEpisode> data, int totalCount, int lastUpdate) {
                // The lastUpdate value is dropped, and the three-argument result takes the same
                // paging path as the two-argument one.
                this.onSuccess(data, totalCount);
            }

            @Override
            public void onError(int code, String errorMessage) {
                loading = false;
                callback.onError(code, errorMessage);
            }
        };
        // Only the feed and history strings take the episodes call; any other string, including an
        // unknown one, goes to podcastEpisodeList.
        switch (episodeType) {
            case FEED_TYPE:
            case HISTORY_TYPE:
                ApiClient.getApi().episodes(episodeType, page, perPage, expand).enqueue(responseCallback);
                break;
            default:
                ApiClient.getApi().podcastEpisodeList(episodeType, ownerId, categoryId, query, page, perPage, sort, expand).enqueue(responseCallback);
        }
    }

    /**
     * Because this extends the non-generic list builder, inherited setters such as sort() or
     * page() return BaseListRequest.Builder, so the setters here must be called before them in a
     * chain.
     */
    public static class Builder extends BaseListRequest.Builder  {
        private Integer ownerId;
        public String episodeType;
        public Integer categoryId;
        public String query;


        public Builder ownerId(Integer ownerId) {
            this.ownerId = ownerId;
            return this;
        }

        public Builder episodeType(String episodeType) {
            this.episodeType = episodeType;
            return this;
        }

        public Builder categoryId(Integer categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        @Override
        public BaseEpisodeListRequest build() {
            return new BaseEpisodeListRequest(this);
        }
    }
}
