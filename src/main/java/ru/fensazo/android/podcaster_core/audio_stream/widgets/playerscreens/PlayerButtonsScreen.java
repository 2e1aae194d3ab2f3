/*
 * A fragment with playlist, more and speed buttons that keeps the first two mutually exclusive.
 * Each click flips its own flag, clears the other flag, sets both buttons' activated state and
 * posts a marker event on the default EventBus. Views are bound with ButterKnife once the view
 * exists and released when it is destroyed.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.R2;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class PlayerButtonsScreen extends Fragment {

	@BindView(R2.id.playlist_button)
	CoreImageView playlistButton;
	@BindView(R2.id.more_button)
	CoreImageView moreButton;
	@BindView(R2.id.speed_button)
	CoreTextView speedButton;

	/**
	 * These flags mirror the buttons' activated state; after any click, at most one of them is
	 * true.
	 */
	boolean playlistActive;
	boolean dotsActive;

	private Unbinder unbinder;

	public static PlayerButtonsScreen newInstance() {
		return new PlayerButtonsScreen();
	}

	@OnClick(R2.id.playlist_button)
	void clickPlaylist() {
		Log.e("clicked", "playlist_button");
		// A second click deactivates the button, but the posted event carries no state, so
		// listeners get the same event for both opening and closing.
		playlistActive = !playlistActive;
		EventBus.getDefault().post(new PlaylistClickEvent());
		dotsActive = false;
		playlistButton.setActivated(playlistActive);
		moreButton.setActivated(false);
	}

	@OnClick(R2.id.more_button)
	void clickDots() {
		Log.e("clicked", "more_button");
		dotsActive = !dotsActive;
		EventBus.getDefault().post(new MoreClickEvent());
		playlistActive = false;
		playlistButton.setActivated(false);
		moreButton.setActivated(dotsActive);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_buttons_screen, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding happens only after inflation, so the bound fields stay null until this point;
		// the click listeners are installed by the binding itself.
		unbinder = ButterKnife.bind(this, view);
		init();
	}

	public void init() {
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		if (unbinder != null) {
			unbinder.unbind();
			// Nulled because the binding throws if unbind is called twice.
			unbinder = null;
		}
		super.onDestroyView();
	}
}
