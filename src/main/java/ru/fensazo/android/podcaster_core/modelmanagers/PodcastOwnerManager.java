/*
 * Sends follow, unfollow and share requests for podcast owners and fetches single owners, all
 * queued with enqueue so results arrive later in callbacks. Follow results leave this class as
 * PodcastFollowEvent posts on the default EventBus, made after the local object's follow flag is
 * set to match. The flag changes and events are posted only inside onSuccess. The
 * VideoTrailerObject overloads address the owner through getOwnerId() and, through postOwner, post
 * a second event carrying the owner fetched again. Sharing turns the returned URL into an
 * ACTION_SEND text intent.
 */
package ru.fensazo.android.podcaster_core.modelmanagers;

import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.podcaster_core.api.client.ApiClient;
import ru.fensazo.android.podcaster_core.api.requests.episode.BaseEpisodeListRequest;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.basemodels.FollowStatus;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.ShareObject;
import ru.fensazo.android.podcaster_core.basemodels.VideoTrailerObject;
import ru.fensazo.android.podcaster_core.events.PodcastFollowEvent;

public class PodcastOwnerManager {
    /**
     * Requests description, authors, video_trailer and video_trailer_image on top of the default
     * fields; postOwner reuses this to load a trailer's owner.
     */
    public static void getPodcastOwner(int type, long id, ResponseCallback<PodcastOwner> callback) {
        ApiClient.getApi().podcastOwner(BaseEpisodeListRequest.EPISODE_TYPES.get(type),Long.toString(id), "description,authors,video_trailer,video_trailer_image")
                .enqueue(callback);
    }

    /**
     * Any success marks the owner as followed; the FollowStatus body is never read.
     */
    public static void follow(PodcastOwner podcastOwner) {
        ApiClient.getApi().podcastEpisodeFollow(BaseEpisodeListRequest.EPISODE_TYPES.get(podcastOwner.getType()), Long.toString(podcastOwner.getId()))
                .enqueue(new ResponseCallback<FollowStatus>() {
            @Override
            public void onSuccess(FollowStatus response) {
                podcastOwner.setFollow(true);
                // The event is posted after setFollow, so subscribers reading the owner already
                // see the new state.
                EventBus.getDefault().post(new PodcastFollowEvent(true, podcastOwner));
            }
        });
    }

    /**
     * Same as the PodcastOwner overload, but keyed by getOwnerId(). A null owner id throws when
     * intValue() unboxes it, before any request is sent. After the trailer's event, the owner is
     * fetched and posted as the PodcastOwner overload posts it, for the lists and cards of owners.
     */
    public static void follow(VideoTrailerObject podcastOwner) {
        ApiClient.getApi().podcastEpisodeFollow(BaseEpisodeListRequest.EPISODE_TYPES.get(podcastOwner.getType()), Long.toString(podcastOwner.getOwnerId().intValue()))
                .enqueue(new ResponseCallback<FollowStatus>() {
                    @Override
                    public void onSuccess(FollowStatus response) {
                        podcastOwner.setFollow(true);
                        EventBus.getDefault().post(new PodcastFollowEvent(true, podcastOwner));
                        // The trailer's own event goes out first; postOwner then sends another
                        // request, so owner subscribers get their event later, and only if that
                        // fetch succeeds.
                        postOwner(podcastOwner, true);
                    }
                });
    }

    /** Fetches a trailer's owner and posts it with the new follow state, as the PodcastOwner overloads post it. */
    private static void postOwner(VideoTrailerObject podcastOwner, boolean follow) {
        // The owner id is unboxed into getPodcastOwner's long parameter.
        getPodcastOwner(podcastOwner.getType(), podcastOwner.getOwnerId(), new ResponseCallback<PodcastOwner>() {
            @Override
            public void onSuccess(PodcastOwner owner) {
                // The flag comes from the action just taken, not from the server's reply, so the
                // event always matches follow or unfollow.
                owner.setFollow(follow);
                EventBus.getDefault().post(new PodcastFollowEvent(follow, owner));
            }
        });
    }

    /**
     * Mirrors follow(PodcastOwner) with the unfollow endpoint and false.
     */
    public static void unfollow(PodcastOwner podcastOwner) {
        ApiClient.getApi().podcastEpisodeUnfollow(BaseEpisodeListRequest.EPISODE_TYPES.get(podcastOwner.getType()),
                Long.toString(podcastOwner.getId()))
                .enqueue(new ResponseCallback<FollowStatus>() {
                    @Override
                    public void onSuccess(FollowStatus response) {
                        podcastOwner.setFollow(false);
                        EventBus.getDefault().post(new PodcastFollowEvent(false,podcastOwner));
                    }
                });
    }

    /**
     * intValue() on a null getOwnerId() throws before the request is built. After the trailer's
     * event, the owner is fetched and posted unfollowed, as follow posts it.
     */
    public static void unfollow(VideoTrailerObject podcastOwner) {
        ApiClient.getApi().podcastEpisodeUnfollow(BaseEpisodeListRequest.EPISODE_TYPES.get(podcastOwner.getType()),
                Long.toString(podcastOwner.getOwnerId().intValue()))
                .enqueue(new ResponseCallback<FollowStatus>() {
                    @Override
                    public void onSuccess(FollowStatus response) {
                        podcastOwner.setFollow(false);
                        EventBus.getDefault().post(new PodcastFollowEvent(false,podcastOwner));
                        postOwner(podcastOwner, false);
                    }
                });
    }

    /**
     * Unlike PodcastEpisodeManager.share, this makes no connectivity check and shows no toast
     * before sending.
     */
    public static void share(PodcastOwner podcast, Context context) {
        ApiClient.getApi().podcastShare(BaseEpisodeListRequest.EPISODE_TYPES.get(podcast.getType()), Long.toString(podcast.getId()),
                null)
                .enqueue(new ResponseCallback<ShareObject>() {
                    @Override
                    public void onSuccess(ShareObject response) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT,response.url);
                        sendIntent.setType("text/plain");
                        context.startActivity(sendIntent);
                    }
                });
    }
}
