/*
 * An empty view whose height reserves room for the podcast player bar: the action bar height while
 * the player is up, and zero while it is down or hidden. It subscribes to the default EventBus at
 * construction and handles four player events on the main thread. Two of the handlers set the
 * height at once, and two run one-millisecond ValueAnimators. On creation it copies the player's
 * visibility from PodcastsManager, and it retries after 300 ms if layout params are not yet
 * assigned.
 */
package ru.fensazo.android.podcaster_core.audio_stream.widgets.playerscreens;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.fensazo.android.podcaster_core.audio_stream.PodcastsManager;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerDownEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerHideEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerShowEvent;
import ru.fensazo.android.podcaster_core.audio_stream.events.PodcastPlayerUpEvent;
import ru.fensazo.android.podcaster_core.utils.EventBusWhileAttached;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class BottomExpandableSpace extends View {
    public BottomExpandableSpace(Context context) {
        super(context);
        init();
    }

    public BottomExpandableSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomExpandableSpace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        EventBus.getDefault().register(this);
        addOnAttachStateChangeListener(new EventBusWhileAttached(this));
        // Layout params are normally null inside a View constructor because the parent assigns
        // them when the view is added, which is why a delayed second attempt follows.
        if(PodcastsManager.getInstance().playerIsVisible) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if(params != null) {
                params.height = Sizes.getActionBarHeight() ;
                setLayoutParams(params);
            } else {
                // A Handler built with no looper argument uses the constructing thread's looper;
                // if params are still null after 300 ms, the height stays unchanged.
                Handler h = new Handler();
                h.postDelayed(() -> {
                    ViewGroup.LayoutParams par = getLayoutParams();
                    if(par != null) {
                        par.height = Sizes.getActionBarHeight();
                        setLayoutParams(par);
                    }
                }, 300);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerOpenEvent(PodcastPlayerShowEvent event) {
        // Animates from the current height to the action bar height; with a 300 ms start delay and
        // a 1 ms duration this is effectively a jump after 300 ms, for example from 0 to the bar
        // height.
        ValueAnimator anim = ValueAnimator.ofInt(getLayoutParams().height, Sizes.getActionBarHeight());
        anim.setDuration(1);
        anim.addUpdateListener(valueAnimator -> {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // setLayoutParams is needed after changing the height so that a new layout pass is
            // requested for each animated value.
            lp.height = (Integer) valueAnimator.getAnimatedValue();
            setLayoutParams(lp);
        });
        anim.setStartDelay(300);
        anim.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerHideEvent(PodcastPlayerDownEvent event) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Unlike the hide event, this collapses immediately with no animator.
        lp.height = 0;
        setLayoutParams(lp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerShowEvent(PodcastPlayerUpEvent event) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = Sizes.getActionBarHeight();
        setLayoutParams(lp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playerCloseEvent(PodcastPlayerHideEvent event) {
        // Collapses to zero starting at once, with no start delay.
        ValueAnimator anim = ValueAnimator.ofInt(getLayoutParams().height, 0);
        anim.setDuration(1);
        anim.addUpdateListener(valueAnimator -> {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = (Integer) valueAnimator.getAnimatedValue();
            setLayoutParams(lp);
        });
        anim.start();
    }
}
