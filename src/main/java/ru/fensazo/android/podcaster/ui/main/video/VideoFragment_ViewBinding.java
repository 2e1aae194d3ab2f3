/*
 * Connects a VideoFragment to its layout. The constructor looks up each view by id in the source
 * view, stores it in the fragment's fields and attaches click listeners that call clickSubscribe,
 * clickListen, clickInfo and clickClose. unbind reverses this by nulling the fragment's fields and
 * detaching every listener, and a second unbind throws.
 */
package ru.fensazo.android.podcaster.ui.main.video;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreImageView;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class VideoFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Non-null only between construction and unbind; unbind uses it to detect a repeated call.
     */
    private VideoFragment target;

    /**
     * The clickable views are kept here so unbind can remove their listeners. Listen, info and
     * close have no field of their own in the fragment.
     */
    private View subscribeView;
    private View listenView;
    private View infoView;
    private View closeView;

    public VideoFragment_ViewBinding(VideoFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws if the id is absent or the view has another type. The quoted
        // text names the field or method in that exception's message.
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoContainer, "field 'videoView'", VideoView.class);
        target.outerContainer = Utils.findRequiredView(source, R.id.outerContainer, "field 'outerContainer'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CoreTextView.class);
        target.rightholder = Utils.findRequiredViewAsType(source, R.id.rightholder, "field 'rightholder'", CoreTextView.class);
        target.subscribeText = Utils.findRequiredViewAsType(source, R.id.subscribe_text, "field 'subscribeText'", CoreTextView.class);
        target.categoriesLayout = Utils.findRequiredViewAsType(source, R.id.categories, "field 'categoriesLayout'", FlexboxLayout.class);
        target.videoProgress = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'videoProgress'", ProgressBar.class);
        target.videoLoadProgress = Utils.findRequiredViewAsType(source, R.id.video_load_progress, "field 'videoLoadProgress'", ProgressBar.class);

        View view;
        // The subscribe view is both a field and a click target, so it is found once and then cast
        // to CoreImageView.
        view = Utils.findRequiredView(source, R.id.subscribe, "field 'subscribe' and method 'clickSubscribe'");
        target.subscribe = Utils.castView(view, R.id.subscribe, "field 'subscribe'", CoreImageView.class);
        subscribeView = view;
        // Butterknife's debouncing listener drops further clicks until it re-enables on the next
        // main-thread pass, so a quick double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSubscribe();
            }
        });

        target.subscribeContainer = Utils.findRequiredView(source, R.id.sub_container, "field 'subscribeContainer'");
        target.episodeListen = Utils.findRequiredViewAsType(source, R.id.episode_listen, "field 'episodeListen'", CoreTextView.class);
        target.ownerInfo = Utils.findRequiredViewAsType(source, R.id.owner_info, "field 'ownerInfo'", CoreTextView.class);

        listenView = Utils.findRequiredView(source, R.id.listen, "method 'clickListen'");
        listenView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickListen();
            }
        });

        infoView = Utils.findRequiredView(source, R.id.info, "method 'clickInfo'");
        infoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickInfo();
            }
        });

        closeView = Utils.findRequiredView(source, R.id.close, "method 'clickClose'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClose();
            }
        });
    }

    @Override
    public void unbind() {
        VideoFragment target = this.target;
        // target is cleared first, so any later unbind fails here instead of clearing fields a
        // second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoView = null;
        target.outerContainer = null;
        target.title = null;
        target.rightholder = null;
        target.subscribeText = null;
        target.categoriesLayout = null;
        target.videoProgress = null;
        target.videoLoadProgress = null;

        target.subscribe = null;
        target.subscribeContainer = null;
        target.episodeListen = null;
        target.ownerInfo = null;

        // Listeners are removed so the views stop referring to the fragment after unbinding.
        subscribeView.setOnClickListener(null);
        subscribeView = null;
        listenView.setOnClickListener(null);
        listenView = null;
        infoView.setOnClickListener(null);
        infoView = null;
        closeView.setOnClickListener(null);
        closeView = null;

        // The base binding clears its own bindings last.
        super.unbind();
    }
}
