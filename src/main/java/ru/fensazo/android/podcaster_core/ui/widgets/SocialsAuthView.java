/*
 * Shows tappable social-network icons and starts sign-in for the network whose icon is tapped.
 * Every constructor calls init, which inflates social_auth_view into this view and looks up
 * socialsLayout, so setSocials can run once construction is done. setSocials adds icons on each
 * call and never clears earlier ones. A tap passes the icon's network key to the shared
 * SocialsManager together with AuthManager's login callback.
 */
package ru.fensazo.android.podcaster_core.ui.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import ru.fensazo.android.podcaster_core.R;
import ru.fensazo.android.podcaster_core.utils.Sizes;

public class SocialsAuthView extends LinearLayout {
    /**
     * Icon container taken from the inflated layout; every icon added by setSocials goes here.
     */
    LinearLayout socialsLayout;
    public SocialsAuthView(Context context) {
        super(context);

        init();
    }

    public SocialsAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SocialsAuthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public void init() {
        inflate(getContext(), R.layout.social_auth_view, this);

        socialsLayout = findViewById(R.id.socialsLayout);
    }

    /**
     * Creates one icon per key, in list order. Calling this twice with the same list gives
     * duplicate icons, and a null list throws NullPointerException.
     */
    public void setSocials(List<String> socials) {
        for (final String social: socials) {
            ImageView view = new ImageView(getContext());
            // Each icon is 24dp square, with a 24dp right margin as the gap before the next icon.
            LinearLayout.LayoutParams params = new LayoutParams(
                            Sizes.dpToPxExt(24), Sizes.dpToPxExt(24)
            );
            params.rightMargin = Sizes.dpToPxExt(24);
            view.setLayoutParams(params);

            // Only the FB, VK and GOOGLE keys get an image tinted with colorAccent; SRC_ATOP keeps
            // the icon's shape and replaces its colors. Any other key still adds a blank,
            // clickable 24dp view, and a null key throws from the string switch.
            switch (social) {
                case SocialsManager.FB:
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_facebook);
                    drawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

                    view.setImageDrawable(drawable);
                    break;
                case SocialsManager.VK:
                    Drawable drawable1 = getResources().getDrawable(R.drawable.ic_vk);
                    drawable1.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

                    view.setImageDrawable(drawable1);
                    break;
                case SocialsManager.GOOGLE:
                    Drawable drawable2 = getResources().getDrawable(R.drawable.ic_google);
                    drawable2.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

                    view.setImageDrawable(drawable2);
                    break;
            }
            
            // Looks up the SocialsManager singleton and the login callback at tap time, not when
            // the icon is built, so save() can be called after this view exists.
            view.setOnClickListener(v -> SocialsManager.getInstance().authSocial(social, AuthManager.getInstance().getLoginSuccessCallback()));
            
            socialsLayout.addView(view);
        }
    }
}
