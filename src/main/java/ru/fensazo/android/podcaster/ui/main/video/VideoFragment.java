/*
 * Plays one video trailer full screen, with title, subscribe, listen and info controls.
 * onViewCreated parses the trailer from the "owner" argument, sizes the container, sets captions
 * and starts playback when the "active" argument is true. setActive later starts or rewinds
 * playback as the fragment becomes current or stops being current. A main-thread Handler re-posts
 * a Runnable that drives the progress bar while playing. Follow state reaches the UI through
 * EventBus, registered in onViewCreated and unregistered in onDestroyView, and finished playback
 * posts a NextVideoEvent.
 */
package ru.fensazo.android.podcaster.ui.main.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment;
import ru.fensazo.android.podcaster.ui.auth.AuthActivity;
import ru.fensazo.android.podcaster.ui.main.MainActivity;
import ru.fensazo.android.podcaster_core.api.responses.ResponseCallback;
import ru.fensazo.android.podcaster_core.audio_stream.events.NextVideoEvent;
import ru.fensazo.android.podcaster_core.basemodels.PodcastOwner;
import ru.fensazo.android.podcaster_core.basemodels.UserProfile;
import ru.fensazo.android.podcaster_core.basemodels.VideoObject;
import ru.fensazo.android.podcaster_core.basemodels.VideoTrailerObject;
import ru.fensazo.android.podcaster_core.events.PodcastFollowEvent;
import ru.fensazo.android.podcaster_core.modelmanagers.PodcastEpisodeManager;
import ru.fensazo.android.podcaster_core.modelmanagers.PodcastOwnerManager;
import ru.fensazo.android.podcaster_core.roommodels.PodcastEpisode;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class VideoFragment extends BaseFragment {
    @BindView(R.id.videoContainer)
    VideoView videoView;
    @BindView(R.id.outerContainer)
    View outerContainer;
    @BindView(R.id.title)
    CoreTextView title;
    @BindView(R.id.rightholder)
    CoreTextView rightholder;
    @BindView(R.id.subscribe_text)
    CoreTextView subscribeText;
    @BindView(R.id.categories)
    FlexboxLayout categoriesLayout;
    @BindView(R.id.video_progress)
    ProgressBar videoProgress;
    @BindView(R.id.video_load_progress)
    ProgressBar videoLoadProgress;
    @BindView(R.id.subscribe)
    CoreImageView subscribe;
    @BindView(R.id.sub_container)
    View subscribeContainer;
    @BindView(R.id.episode_listen)
    CoreTextView episodeListen;
    @BindView(R.id.owner_info)
    CoreTextView ownerInfo;

    /**
     * onViewCreated is set once the view has been set up. loading is true while a listen or info
     * fetch is pending and blocks further taps until the success callback clears it.
     */
    boolean onViewCreated, loading = false;
    /**
     * The trailer parsed from the "owner" argument in onViewCreated. It is null before that, which
     * the null checks in getFragmentTag and followEvent allow for.
     */
    VideoTrailerObject owner;
    /**
     * True when this fragment's video should play. It is set from the "active" argument and by
     * setActive, and read by onPause and onResume.
     */
    public boolean isActive = false;

    @OnClick(R.id.listen)
    void clickListen() {
        // A trailer without a type can be fetched neither as owner nor as episode, so the tap is
        // ignored.
        if (loading || owner.getType() == null) {
            return;
        }
        // The launching activity can forbid opening MainActivity through its doNotOpen extra; then
        // listen does nothing.
        if (!((VideoActivity) getActivity()).doNotOpen) {
            loading = true;
            // With an owner id, the whole owner is fetched and opened under path "owner".
            // Otherwise the episode is fetched by its episode id and opened under path "episode".
            if (owner.getOwnerId() != null) {
                PodcastOwnerManager.getPodcastOwner(owner.getType(), owner.getOwnerId(), new ResponseCallback<PodcastOwner>() {
                    @Override
                    public void onSuccess(PodcastOwner response) {
                        Intent homeIntent = new Intent(getActivity(), MainActivity.class);
                        MainActivity.PathObject po = new MainActivity.PathObject();
                        po.tabIndex = ((VideoActivity)getActivity()).tabIndex;
                        po.path = "owner";
                        // paramNames and paramValues are parallel lists. Index 0 pairs the path
                        // name with the response as JSON, and index 1 pairs "playIndex" with "0".
                        po.paramValues = new ArrayList<>();
                        po.paramNames = new ArrayList<>();
                        po.paramNames.add(po.path);
                        po.paramValues.add(new Gson().toJson(response));
                        po.paramNames.add("playIndex");
                        po.paramValues.add("0");
                        // The PathObject reaches MainActivity as one JSON string in the "path"
                        // extra. tabIndex carries the tab the video screen was launched with.
                        homeIntent.putExtra("path", new Gson().toJson(po));
                        getActivity().startActivity(homeIntent);
                        loading = false;
                    }
                });
            } else {
                PodcastEpisodeManager.getPodcastEpisode(owner.getType(), owner.getEpisodeId(), new ResponseCallback<PodcastEpisode>() {
                    @Override
                    public void onSuccess(PodcastEpisode response) {
                        Intent homeIntent = new Intent(getActivity(), MainActivity.class);
                        MainActivity.PathObject po = new MainActivity.PathObject();
                        po.tabIndex = ((VideoActivity)getActivity()).tabIndex;
                        po.path = "episode";
                        po.paramValues = new ArrayList<>();
                        po.paramNames = new ArrayList<>();
                        po.paramNames.add(po.path);
                        po.paramValues.add(new Gson().toJson(response));
                        po.paramNames.add("playIndex");
                        po.paramValues.add("0");
                        homeIntent.putExtra("path", new Gson().toJson(po));
                        getActivity().startActivity(homeIntent);
                        loading = false;
                    }
                });
            }
        }
    }

    @OnClick(R.id.subscribe)
    void clickSubscribe() {
        // Only owners can be followed, and onViewCreated hides the subscribe container when there
        // is no owner id.
        if (owner.getOwnerId() == null) {
            return;
        }
        // Without a signed-in profile, the user is sent to AuthActivity instead, flagged with
        // fromMain.
        if (UserProfile.getInstance() == null) {
            Intent intent = new Intent(getActivity(), AuthActivity.class);
            intent.putExtra("fromMain", true);
            getActivity().startActivity(intent);
        } else {
            // Follow and unfollow are delegated to PodcastOwnerManager. This method leaves the
            // icon alone; it changes only in followEvent and onViewCreated.
            if (owner.isFollow()) {
                PodcastOwnerManager.unfollow(owner);
            } else {
                PodcastOwnerManager.follow(owner);
            }
        }
    }

    @OnClick(R.id.info)
    void clickInfo() {
        // As with listen, when the launching intent set doNotOpen, info does nothing.
        if (loading || ((VideoActivity) getActivity()).doNotOpen) {
            return;
        }
        loading = true;
        if (owner == null) {
            return;
        }
        // Unlike listen, both branches here also require a type. A trailer with neither usable id
        // clears loading at once.
        if (owner.getOwnerId() != null && owner.getType() != null) {
            PodcastOwnerManager.getPodcastOwner(owner.getType(), owner.getOwnerId(), new ResponseCallback<PodcastOwner>() {
                @Override
                public void onSuccess(PodcastOwner response) {
                    Intent homeIntent = new Intent(getActivity(), MainActivity.class);
                    MainActivity.PathObject po = new MainActivity.PathObject();
                    po.tabIndex = ((VideoActivity)getActivity()).tabIndex;
                    po.path = "owner";
                    po.paramValues = new ArrayList<>();
                    po.paramNames = new ArrayList<>();
                    po.paramNames.add(po.path);
                    po.paramValues.add(new Gson().toJson(response));
                    po.paramNames.add("playIndex");
                    // Info builds the same path as listen but passes "-1" as playIndex, where
                    // listen passes "0".
                    po.paramValues.add("-1");
                    homeIntent.putExtra("path", new Gson().toJson(po));
                    startActivity(homeIntent);
                    loading = false;
                }
            });
        } else if (owner.getEpisodeId() != null && owner.getType() != null) {
            PodcastEpisodeManager.getPodcastEpisode(owner.getType(), owner.getEpisodeId(), new ResponseCallback<PodcastEpisode>() {
                @Override
                public void onSuccess(PodcastEpisode response) {
                    Intent homeIntent = new Intent(getActivity(), MainActivity.class);
                    MainActivity.PathObject po = new MainActivity.PathObject();
                    po.tabIndex = ((VideoActivity)getActivity()).tabIndex;
                    po.path = "episode";
                    po.paramValues = new ArrayList<>();
                    po.paramNames = new ArrayList<>();
                    po.paramNames.add(po.path);
                    po.paramValues.add(new Gson().toJson(response));
                    po.paramNames.add("playIndex");
                    po.paramValues.add("-1");
                    homeIntent.putExtra("path", new Gson().toJson(po));
                    startActivity(homeIntent);
                    loading = false;
                }
            });
        } else {
            loading = false;
        }
    }

    @OnClick(R.id.close)
    void clickClose() {
        getActivity().finish();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    String tag;

    /**
     * The tag includes the trailer id, so fragments for different trailers get different tags.
     * Before onViewCreated, owner is null and the plain name is used.
     */
    @Override
    public String getFragmentTag() {
        if (owner != null) {
            return "VideoFragment" + owner.getId();
        } else {
            return "VideoFragment";
        }
    }

    /**
     * Bound to the main looper so the runnable can touch views.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Polls playback every 25 ms. It copies the position into videoProgress and shows the load
     * spinner while the position is 0 or less. It stops re-posting near the end: with a 10000 ms
     * duration, it stops once the position passes 9975. Removing pending copies before re-posting
     * keeps at most one queued.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The bound views are null after unbinding, so the poll then ends without re-posting.
            if (videoProgress != null && videoView != null) {
                videoProgress.setProgress(videoView.getCurrentPosition());
                if (videoView.getCurrentPosition() <= 0) {
                    videoLoadProgress.setVisibility(View.VISIBLE);
                } else {
                    videoLoadProgress.setVisibility(View.GONE);
                }
                if (videoView.getCurrentPosition() > videoView.getDuration() - 25) {
                    return;
                }
                try {
                    handler.removeCallbacks(this);
                } catch (Exception ex) {}
                handler.postDelayed(this, 25);
            }
        }
    };

    /**
     * Called when this page becomes current or stops being current. When active, it fades the
     * titles in, starts playback, sets the bar's max and starts polling. It resets polling again
     * once the media is prepared, since VideoView reports no real duration before that. When
     * inactive, it hides the titles, rewinds to 0, pauses and hides the bar, leaving a prepared
     * listener that only sets the max.
     */
    public void setActive(boolean active) {
        this.isActive = active;
        if (videoView != null) {
            if (isActive) {
                showTitles();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        videoProgress.setMax(videoView.getDuration());
                        videoProgress.setProgress(0);
                        // Removing before posting means a prepare that lands while a poll is
                        // queued does not start a second loop.
                        try {
                            handler.removeCallbacks(runnable);
                        } catch (Exception ex) {}
                        handler.post(runnable);
                    }
                });
                videoProgress.setProgress(0);
                videoView.start();
                videoProgress.setMax(videoView.getDuration());
                videoProgress.setVisibility(View.VISIBLE);
                try {
                    handler.removeCallbacks(runnable);
                } catch (Exception ex) {}
                handler.post(runnable);
            } else {
                initTitlesAlpha();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        videoProgress.setMax(videoView.getDuration());
                    }
                });
                videoView.seekTo(0);
                videoView.pause();
                videoProgress.setProgress(0);
                videoProgress.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        // Only the playing page is paused; an inactive page was already paused at 0 by
        // setActive(false).
        if (isActive) {
            if (videoView != null) {
                videoView.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // On return, the active video restarts from the beginning and the progress poll restarts
        // with a single queued copy.
        if (isActive) {
            if (videoView != null) {
                videoProgress.setProgress(0);
                videoView.seekTo(0);
                videoView.start();
                if (handler != null) {
                    try {
                        handler.removeCallbacks(runnable);
                    } catch (Exception ex) {}
                    handler.post(runnable);
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated, so follow events stop reaching a view
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Fades the three title views to full opacity over 300 ms. initTitlesAlpha hides them at once
     * and is used by onViewCreated and setActive(false).
     */
    public void showTitles() {
        rightholder.animate().setDuration(300).alpha(1);
        title.animate().setDuration(300).alpha(1);
        categoriesLayout.animate().setDuration(300).alpha(1);
    }

    public void initTitlesAlpha() {
        rightholder.setAlpha(0);
        title.setAlpha(0);
        categoriesLayout.setAlpha(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEvent(PodcastFollowEvent followEvent) {
        // Reacts only to events whose owner id and type both match this trailer; Objects.equals
        // lets two null values match. The event's isFollow picks either the check icon with
        // subscribed text or the follow icon with subscribe text.
        if (subscribe != null && owner != null) {
            if (Objects.equals(followEvent.getVideoTrailerObject().getOwnerId(), owner.getOwnerId()) && Objects.equals(followEvent.getVideoTrailerObject().getType(), owner.getType())) {
                if (followEvent.getVideoTrailerObject().isFollow()) {
                    subscribe.setImageDrawable(getResources().getDrawable(R.drawable.ic_follow_check));
                    subscribeText.setText(R.string.trailer_subscribed);
                } else {
                    subscribe.setImageDrawable(getResources().getDrawable(R.drawable.ic_follow_32));
                    subscribeText.setText(R.string.trailer_subscribe);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        onViewCreated = true;
        // scWH is screen height over width, compared with 16:9 (1 / 0.5625 ≈ 1.778). A 1080x2340
        // screen gives 2.17, which is taller, so the height becomes 1080 × 1.778 = 1920. A
        // 1080x1800 screen gives 1.67, so the width becomes 1800 × 0.5625 = 1012, keeping a 9:16
        // box.
        float scWH = Sizes.getScreenSize().y / 1f / Sizes.getScreenSize().x;
        if (scWH > 1 / 0.5625f) {
            outerContainer.getLayoutParams().height = (int)(Sizes.getScreenSize().x * (1 / 0.5625f));
        } else {
            outerContainer.getLayoutParams().width = (int)(Sizes.getScreenSize().y * (0.5625f));
        }
        outerContainer.requestLayout();
        initTitlesAlpha();

        // The "owner" argument is a JSON VideoTrailerObject. A trailer with no trailer list shows
        // an error and closes the activity.
        owner = new Gson().fromJson(getArguments().getString("owner"), VideoTrailerObject.class);
        if (owner.getVideoTrailers() == null) {
            Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_LONG).show();
            getActivity().finish();
            return;
        }
        if (owner.getOwnerId() == null) {
            subscribeContainer.setVisibility(View.GONE);
        }

        // Button captions depend on the owner type; anything else keeps the podcast texts
        int resID = R.string.listen_podcasts;
        int infoResID = R.string.info_podcasts;
        // A null type is mapped to 0 so the switch does not unbox null, and it then keeps the
        // default captions.
        switch (owner.getType() == null ? 0 : owner.getType()) {
            case 2:
                resID = R.string.listen_lectures;
                infoResID = R.string.info_lectures;
                break;
            case 4:
                resID = R.string.listen_summaries;
                infoResID = R.string.info_summaries;
                break;
            case 3:
                resID = R.string.listen_articles;
                infoResID = R.string.info_articles;
                break;
        }
        episodeListen.setText(resID);
        ownerInfo.setText(infoResID);

        // Playback starts here only when the "active" argument is true; otherwise it waits for
        // setActive(true).
        isActive = getArguments().getBoolean("active", false);

        title.setText(owner.getTitle());

        if (owner.isFollow()) {
            subscribe.setImageDrawable(getResources().getDrawable(R.drawable.ic_follow_check));
            subscribeText.setText(R.string.trailer_subscribed);
        } else {
            subscribe.setImageDrawable(getResources().getDrawable(R.drawable.ic_follow_32));
            subscribeText.setText(R.string.trailer_subscribe);
        }
        // Only the first trailer's URL is played.
        Uri uri = Uri.parse(owner.getVideoTrailers().get(0).getUrl());
        videoView.setVideoURI(uri);
        if (videoView == null) {
            return;
        }
        videoProgress.setVisibility(View.GONE);
        // An active page starts playing and begins polling once prepared. An inactive page only
        // loads, recording the duration as the bar's max when ready.
        if (isActive) {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoProgress.setMax(videoView.getDuration());
                    videoProgress.setProgress(0);
                    Handler handler = new Handler();
                    handler.post(runnable);
                }
            });
            videoView.start();
            videoProgress.setVisibility(View.VISIBLE);
        } else {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    videoProgress.setMax(videoView.getDuration());
                }
            });
            videoProgress.setVisibility(View.VISIBLE);
        }
        videoView.setClickable(false);
        // When the clip ends, a NextVideoEvent is posted on the default bus so a subscriber can
        // move on to the next video.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                EventBus.getDefault().post(new NextVideoEvent());
            }
        });
    }
}
