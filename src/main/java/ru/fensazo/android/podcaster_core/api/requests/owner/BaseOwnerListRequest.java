/*
 * Builds and sends a paged owner-list API call. The Builder collects filters, and the constructor
 * copies them, keeping "podcast" unless a type was set. send wraps the caller's callback so that
 * the loading flag is cleared. When a page-count header arrives, the wrapper also records the end
 * of the list and advances the builder's page.
 */
package ru.fensazo.android.podcaster_core.api.requests.owner;

import java.util.List;

import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.requests.BaseListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;

public class BaseOwnerListRequest extends BaseListRequest {
    private Integer rightholderId;
    /**
     * The constructor replaces this default with the builder's value when that value is not
     * null.
     */
    private String episodeType = "podcast";
    private Integer categoryId;
    private String query;

    public BaseOwnerListRequest(Builder builder) {
        super(builder);
        rightholderId = builder.rightholderId;
        if (builder.episodeType != null)
            episodeType = builder.episodeType;
        categoryId = builder.categoryId;
        query = builder.query;
    }

    @Override
    public void send(final ResponseCallback callback) {

        // The wrapper clears this on success and in onError, which ResponseCallback also uses for
        // timeouts and network failures.
        loading = true;

        ResponseCallback<List<PodcastOwner>> responseCallback = new ResponseCallback<List<PodcastOwner>>() {
            @Override
            public void onSuccess(List<PodcastOwner> model) {
                loading = false;
                callback.onSuccess(model);
            }

            @Override
            public void onSuccess(List<PodcastOwner> data, int pageCount) {

                if (getBuilder().getPage() == pageCount)
                    getBuilder().loadedAll(true);

                onSuccess(data);

                getBuilder().page++;
            }

            @Override
            public void onSuccess(List<PodcastOwner> data, int pageCount, int totalCount) {
                onSuccess(data, pageCount);
            }

            @Override
            public void onError(int code, String errorBody) {
                loading = false;
                callback.onError(code, errorBody);
            }
        };

        // The "history" type calls the following endpoint, which takes no rightholder, category,
        // query or sort filters.
        switch (episodeType) {
            case "history":
                ApiClient.getApi().following(page, perPage, expand).enqueue(responseCallback);
                break;
            default:
                ApiClient.getApi().podcastOwnerList(episodeType, rightholderId, categoryId, query, page, perPage, sort, expand).enqueue(responseCallback);
        }
    }

    public static class Builder extends BaseListRequest.Builder {
        private Integer rightholderId;
        public String episodeType;
        private Integer categoryId;
        public String query;

        public Builder rightholderId(Integer id) {
            rightholderId = id;
            return this;
        }

        public Builder categoryId(Integer id) {
            categoryId = id;
            return this;
        }

        public Builder episodeType(String type) {
            episodeType = type;
            return this;
        }

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        @Override
        public BaseOwnerListRequest build() {
            return new BaseOwnerListRequest(this);
        }
    }
}
