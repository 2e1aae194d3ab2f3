/*
 * Shows the PodcastsManager playlist as a vertical list. onViewCreated registers for events, binds
 * the list and attaches a PlaylistAdapter whose size comes straight from the manager's playlist. A
 * refresh event makes the adapter read that size again. newInstance passes the parent screen name
 * in the arguments, and the open-item listener is only stored and returned here.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.R2;
import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerRefreshPlaylistEvent;

public class PlayerPlaylistScreen extends Fragment {
    @BindView(R2.id.podcastsPlaylist)
    FocusedRecyclerView playlist;

    public MySlidingUpPanelLayout playerScreen;

    PlayerMainScreen.OpenArticleClickListener onOpenItemClickListener;

    public void setOnOpenItemClickListener(PlayerMainScreen.OpenArticleClickListener onOpenItemClickListener) {
        this.onOpenItemClickListener = onOpenItemClickListener;
    }

    public PlayerMainScreen.OpenArticleClickListener getOnOpenItemClickListener() {
        return onOpenItemClickListener;
    }

    public static PlayerPlaylistScreen newInstance(String parentScreen) {
        PlayerPlaylistScreen playerPlaylistScreen = new PlayerPlaylistScreen();

        Bundle args = new Bundle();
        // Saved under the key header in the fragment arguments, which the platform keeps when the
        // fragment is recreated.
        args.putString("header", parentScreen);
        playerPlaylistScreen.setArguments(args);

        return playerPlaylistScreen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second_player_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so refreshPlaylist only runs while the list
        // view exists.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, view);

        playlist.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        playlist.setAdapter(new PlaylistAdapter());
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPlaylist(PodcastPlayerRefreshPlaylistEvent event) {
        // The adapter keeps no copy of the list. Notifying it makes RecyclerView call getItemCount
        // again and pick up the manager's current size.
        playlist.getAdapter().notifyDataSetChanged();
    }

    public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistItemHolder> {
        @Override
        public PlaylistItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.player_screen_playlist_item, parent, false);

            return new PlaylistItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PlaylistItemHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // With no playlist the list is empty instead of failing; otherwise there is one row
            // per entry in the playlist's podcasts.
            if (PodcastsManager.getInstance().podcastPlaylist != null) {
                return PodcastsManager.getInstance().podcastPlaylist.podcasts.size();
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so holders are never reused across positions: a
            // holder made for position 3 is only recycled for position 3.
            return position;
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so it follows the row's place in the list, not which
            // podcast is shown there.
            return position;
        }
    }

    public class PlaylistItemHolder extends RecyclerView.ViewHolder {
        public PlaylistItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
