/*
 * Binds a ProfileInfoFragment's view fields and handlers to its inflated layout, and undoes that
 * on unbind. The constructor finds each required view by id in source, casts it to the field's
 * widget type and stores it on the target. Five views get debounced click listeners that call a
 * no-argument method on the target. The push switch gets a checked-change listener that passes the
 * button and its new state on. Views with listeners are also kept here so unbind can detach them;
 * unbind clears the target, nulls every bound field, removes the listeners and then lets the base
 * class unbind.
 */
package ru.fensazo.android.podcaster.ui.main.profile.profileinfo;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class ProfileInfoFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set in the constructor and nulled by unbind, so a null value marks this binding as already
     * released.
     */
    private ProfileInfoFragment target;

    /**
     * Each bound*View field keeps a view that received a listener, so unbind can still reach it
     * after the target's own fields have been nulled.
     */
    private View boundUsernamePreviewView;

    private View boundPushSwitchView;

    private View boundChangePassView;

    private View boundVkView;

    private View boundFacebookView;

    private View boundGoogleView;

    public ProfileInfoFragment_ViewBinding(final ProfileInfoFragment target, View source) {
        // The base binding handles the fields and handlers declared by the parent fragment class
        // before this class binds its own.
        super(target, source);
        this.target = target;

        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", CoreEditText.class);
        View view;
        // One lookup serves both the field and the handler, so the failure message names both; a
        // missing or wrongly typed view throws here instead of leaving a null field.
        view = Utils.findRequiredView(source, R.id.usernamePreview, "field 'usernamePreview' and method 'usernamePreview'");
        target.usernamePreview = Utils.castView(view, R.id.usernamePreview, "field 'usernamePreview'", CoreTextView.class);
        boundUsernamePreviewView = view;
        // The debounced listener keeps a burst of rapid taps from each calling the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.usernamePreview();
            }
        });
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", CoreTextView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", CoreTextView.class);
        target.phoneLine = Utils.findRequiredView(source, R.id.phoneLine, "field 'phoneLine'");
        target.passLine = Utils.findRequiredView(source, R.id.pass_line, "field 'passLine'");
        target.emailLine = Utils.findRequiredView(source, R.id.emailLine, "field 'emailLine'");
        target.phoneContainer = Utils.findRequiredView(source, R.id.phone_container, "field 'phoneContainer'");
        target.emailContainer = Utils.findRequiredView(source, R.id.email_container, "field 'emailContainer'");
        // The switch is used as a CompoundButton so the handler receives the button and its new
        // checked state, not a plain click.
        view = Utils.findRequiredView(source, R.id.push_switch, "field 'pushSwitch' and method 'pushSwitch'");
        target.pushSwitch = Utils.castView(view, R.id.push_switch, "field 'pushSwitch'", SwitchCompat.class);
        boundPushSwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.pushSwitch(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.change_pass, "field 'changePass' and method 'changePass'");
        target.changePass = Utils.castView(view, R.id.change_pass, "field 'changePass'", CoreTextView.class);
        boundChangePassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePass();
            }
        });
        // Bound as a plain View with no cast and no listener, like the line and container views
        // above.
        target.focusable = Utils.findRequiredView(source, R.id.focusable, "field 'focusable'");
        view = Utils.findRequiredView(source, R.id.vk, "field 'vk' and method 'vkClick'");
        target.vk = Utils.castView(view, R.id.vk, "field 'vk'", AppCompatImageView.class);
        boundVkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.vkClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.facebook, "field 'facebook' and method 'facebookClick'");
        target.facebook = Utils.castView(view, R.id.facebook, "field 'facebook'", AppCompatImageView.class);
        boundFacebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.facebookClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.google, "field 'google' and method 'googleClick'");
        target.google = Utils.castView(view, R.id.google, "field 'google'", AppCompatImageView.class);
        boundGoogleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.googleClick();
            }
        });
        // The last field bound; appVersion has no handler, so it gets no kept view.
        target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", CoreTextView.class);
    }

    @Override
    public void unbind() {
        ProfileInfoFragment target = this.target;
        // A second call to unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.username = null;
        target.usernamePreview = null;
        target.phone = null;
        target.email = null;
        target.phoneLine = null;
        target.passLine = null;
        target.emailLine = null;
        target.phoneContainer = null;
        target.emailContainer = null;
        target.pushSwitch = null;
        target.changePass = null;
        target.focusable = null;
        target.vk = null;
        target.facebook = null;
        target.google = null;
        target.appVersion = null;

        // Listeners are detached through the kept views because the target's matching fields were
        // nulled just above.
        boundUsernamePreviewView.setOnClickListener(null);
        boundUsernamePreviewView = null;
        ((CompoundButton) boundPushSwitchView).setOnCheckedChangeListener(null);
        boundPushSwitchView = null;
        boundChangePassView.setOnClickListener(null);
        boundChangePassView = null;
        boundVkView.setOnClickListener(null);
        boundVkView = null;
        boundFacebookView.setOnClickListener(null);
        boundFacebookView = null;
        boundGoogleView.setOnClickListener(null);
        boundGoogleView = null;

        // The base class releases its own bindings last, after every field declared here is
        // cleared.
        super.unbind();
    }
}
