/*
 * Wires a PlayerFragmentScreen to its view hierarchy. The constructor resolves each required id
 * under the source view, casts it to the expected widget type and stores it in a target field. For
 * clickable ids it also installs a debouncing listener that calls the matching target method.
 * Twelve clickable views are kept here as well, so unbind can null every target field, detach
 * every listener and refuse a second call.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.audio_stream.widgets.customviews.Slider;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;
import ru.fensazo.android.podcaster_core.ui.widgets.TintableImageView;

public class PlayerFragmentScreen_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  private PlayerFragmentScreen target;

  /**
   * Each of these twelve fields holds a view that got a click listener below. unbind needs them
   * because share_episode and collapse_player have no target field to reach them through.
   */
  private View view7f0801e9;

  private View view7f080219;

  private View view7f080218;

  private View view7f0801a1;

  private View view7f08004a;

  private View view7f080222;

  private View view7f080228;

  private View view7f08024b;

  private View view7f080176;

  private View view7f080238;

  private View view7f08028c;

  private View view7f08018b;

  @UiThread
  public PlayerFragmentScreen_ViewBinding(PlayerFragmentScreen target) {
    // Uses the target as the search root, so the target must itself be a View that contains every
    // id below.
    this(target, target);
  }

  @UiThread
  public PlayerFragmentScreen_ViewBinding(final PlayerFragmentScreen target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step; a missing id or a wrong widget type
    // throws with the quoted field name in the message.
    target.podcastSlider = Utils.findRequiredViewAsType(source, R.id.podcastSlider, "field 'podcastSlider'", Slider.class);
    target.podcastSliderCollapsed = Utils.findRequiredViewAsType(source, R.id.podcastSliderCollapsed, "field 'podcastSliderCollapsed'", Slider.class);
    target.podcastImage = Utils.findRequiredViewAsType(source, R.id.podcastImage, "field 'podcastImage'", CoreImageView.class);
    // isBought is stored as a plain View, so any widget type under that id passes.
    target.isBought = Utils.findRequiredView(source, R.id.isBought, "field 'isBought'");
    target.podcastTitleCollapsed = Utils.findRequiredViewAsType(source, R.id.podcastTitleCollapsed, "field 'podcastTitleCollapsed'", CoreTextView.class);
    target.podcastSubTitleCollapsed = Utils.findRequiredViewAsType(source, R.id.podcastSubTitleCollapsed, "field 'podcastSubTitleCollapsed'", CoreTextView.class);
    target.podcastLeftTime = Utils.findRequiredViewAsType(source, R.id.podcastLeftTime, "field 'podcastLeftTime'", CoreTextView.class);
    target.episodeDescription = Utils.findRequiredViewAsType(source, R.id.episode_description, "field 'episodeDescription'", CoreTextView.class);
    target.podcastTitle = Utils.findRequiredViewAsType(source, R.id.podcastTitle, "field 'podcastTitle'", CoreTextView.class);
    target.podcastSubTitle = Utils.findRequiredViewAsType(source, R.id.podcastSubTitle, "field 'podcastSubTitle'", CoreTextView.class);
    target.podcastCurrentTime = Utils.findRequiredViewAsType(source, R.id.podcastCurrentTime, "field 'podcastCurrentTime'", CoreTextView.class);
    target.podcastTotalTime = Utils.findRequiredViewAsType(source, R.id.podcastTotalTime, "field 'podcastTotalTime'", CoreTextView.class);
    // The view is found first and cast second so that the uncast reference can take the listener
    // and be kept for unbind.
    view = Utils.findRequiredView(source, R.id.playPodcastButton, "field 'playPodcastButton' and method 'playPause'");
    target.playPodcastButton = Utils.castView(view, R.id.playPodcastButton, "field 'playPodcastButton'", AppCompatImageView.class);
    view7f0801e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playPause();
      }
    });
    // playPodcastButton and playPodcastButtonCollapsed both call playPause, so the expanded and
    // collapsed controls act the same.
    view = Utils.findRequiredView(source, R.id.playPodcastButtonCollapsed, "field 'playPodcastButtonCollapsed' and method 'playPause'");
    target.playPodcastButtonCollapsed = Utils.castView(view, R.id.playPodcastButtonCollapsed, "field 'playPodcastButtonCollapsed'", AppCompatImageView.class);
    view7f080219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playPause();
      }
    });
    // backward and forward each call a target method named like their field.
    view = Utils.findRequiredView(source, R.id.backward, "field 'backward' and method 'backward'");
    target.backward = Utils.castView(view, R.id.backward, "field 'backward'", AppCompatImageView.class);
    view7f080218 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backward();
      }
    });
    view = Utils.findRequiredView(source, R.id.forward, "field 'forward' and method 'forward'");
    target.forward = Utils.castView(view, R.id.forward, "field 'forward'", AppCompatImageView.class);
    view7f0801a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forward();
      }
    });
    view = Utils.findRequiredView(source, R.id.move_to_podcast, "field 'moveToPodcast' and method 'moveToPodcast'");
    target.moveToPodcast = Utils.castView(view, R.id.move_to_podcast, "field 'moveToPodcast'", CoreTextView.class);
    view7f08004a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.moveToPodcast();
      }
    });
    view = Utils.findRequiredView(source, R.id.download_episode, "field 'downloadEpisode' and method 'downloadEpisode'");
    target.downloadEpisode = Utils.castView(view, R.id.download_episode, "field 'downloadEpisode'", CoreTextView.class);
    view7f080176 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadEpisode();
      }
    });
    // These ids match those in PlayerButtonsScreen, but here they are cast to TintableImageView
    // and call the target's own clickPlaylist and clickDots.
    view = Utils.findRequiredView(source, R.id.playlist_button, "field 'playlistButton' and method 'clickPlaylist'");
    target.playlistButton = Utils.castView(view, R.id.playlist_button, "field 'playlistButton'", TintableImageView.class);
    view7f080228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlaylist();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_button, "field 'moreButton' and method 'clickDots'");
    target.moreButton = Utils.castView(view, R.id.more_button, "field 'moreButton'", TintableImageView.class);
    view7f080222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDots();
      }
    });
    // Unlike in PlayerButtonsScreen, speed_button here has a listener that calls showSpeed.
    view = Utils.findRequiredView(source, R.id.speed_button, "field 'speedButton' and method 'showSpeed'");
    target.speedButton = Utils.castView(view, R.id.speed_button, "field 'speedButton'", CoreTextView.class);
    view7f08024b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSpeed();
      }
    });
    view = Utils.findRequiredView(source, R.id.more_desc_button, "field 'moreDescButton' and method 'clickMoreDesc'");
    target.moreDescButton = Utils.castView(view, R.id.more_desc_button, "field 'moreDescButton'", CoreTextView.class);
    view7f080238 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMoreDesc();
      }
    });
    // Bound as a plain RecyclerView, so any RecyclerView subclass under that id passes the cast.
    target.playlist = Utils.findRequiredViewAsType(source, R.id.playlist, "field 'playlist'", RecyclerView.class);
    // share_episode and collapse_player are wired only to methods; the target has no field for
    // them, so their views live only in this binding.
    view = Utils.findRequiredView(source, R.id.share_episode, "method 'shareEpisode'");
    view7f08028c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareEpisode();
      }
    });
    view = Utils.findRequiredView(source, R.id.collapse_player, "method 'collapse'");
    view7f08018b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collapse();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerFragmentScreen target = this.target;
    // Clearing target first makes any later unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled, so the target keeps no views after its layout
    // is released.
    target.podcastSlider = null;
    target.podcastSliderCollapsed = null;
    target.podcastImage = null;
    target.isBought = null;
    target.podcastTitleCollapsed = null;
    target.podcastSubTitleCollapsed = null;
    target.podcastLeftTime = null;
    target.episodeDescription = null;
    target.podcastTitle = null;
    target.podcastSubTitle = null;
    target.podcastCurrentTime = null;
    target.podcastTotalTime = null;
    target.playPodcastButton = null;
    target.playPodcastButtonCollapsed = null;
    target.backward = null;
    target.forward = null;
    target.moveToPodcast = null;
    target.downloadEpisode = null;
    target.playlistButton = null;
    target.moreButton = null;
    target.speedButton = null;
    target.moreDescButton = null;
    target.playlist = null;

    // Listeners are detached because each anonymous listener refers to the target, and the views
    // would otherwise keep it reachable.
    view7f0801e9.setOnClickListener(null);
    view7f0801e9 = null;
    view7f080219.setOnClickListener(null);
    view7f080219 = null;
    view7f080218.setOnClickListener(null);
    view7f080218 = null;
    view7f0801a1.setOnClickListener(null);
    view7f0801a1 = null;
    view7f08004a.setOnClickListener(null);
    view7f08004a = null;
    view7f080176.setOnClickListener(null);
    view7f080176 = null;
    view7f080228.setOnClickListener(null);
    view7f080228 = null;
    view7f080222.setOnClickListener(null);
    view7f080222 = null;
    view7f08024b.setOnClickListener(null);
    view7f08024b = null;
    view7f080238.setOnClickListener(null);
    view7f080238 = null;
    view7f08028c.setOnClickListener(null);
    view7f08028c = null;
    view7f08018b.setOnClickListener(null);
    view7f08018b = null;
  }
}
