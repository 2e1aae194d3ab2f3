/*
 * Connects a BottomPlayerBar to the child views of its layout. The constructor looks up
 * play_button, image, play_progress and title, stores them in the bar's fields, and wires a
 * debounced click on the play button to playPause. unbind undoes this by nulling the same fields
 * and removing the click listener, and it can succeed only once.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class BottomPlayerBar_ViewBinding implements Unbinder {
    private BottomPlayerBar target;

    private View playButtonView;

    public BottomPlayerBar_ViewBinding(BottomPlayerBar target) {
        // Uses the bar itself as the root for the view search.
        this(target, target);
    }

    public BottomPlayerBar_ViewBinding(final BottomPlayerBar target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not found under source; the string names the field
        // and method in that error message.
        view = Utils.findRequiredView(source, R.id.play_button, "field 'playButton' and method 'playPause'");
        target.playButton = Utils.castView(view, R.id.play_button, "field 'playButton'", CoreImageView.class);
        playButtonView = view;
        // DebouncingOnClickListener collapses rapid repeated clicks, so a quick double tap calls
        // playPause once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playPause();
            }
        });
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", CoreImageView.class);
        target.playProgress = Utils.findRequiredViewAsType(source, R.id.play_progress, "field 'playProgress'", ProgressBar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
    }

    @Override
    public void unbind() {
        BottomPlayerBar target = this.target;
        // A second unbind fails fast instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playButton = null;
        target.image = null;
        target.playProgress = null;
        target.title = null;

        // Removing the listener drops the anonymous click handler, which holds a reference to
        // target.
        playButtonView.setOnClickListener(null);
        playButtonView = null;
    }
}
