/*
 * Connects ProfileMainFragment's fields and click handlers to views in its inflated layout, and
 * later disconnects them. The constructor looks up each required view under source and writes the
 * typed ones into the fragment's fields. For the eight clickable views it installs a
 * DebouncingOnClickListener that calls a fragment method, and keeps each of those views in a field
 * of its own. unbind later uses those fields to detach the listeners. Base-class bindings are made
 * first and released last. unbind works only once; a second call throws IllegalStateException.
 */
package ru.fensazo.android.podcaster.ui.main.profile.profilemain;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreEditText;
import ru.fensazo.android.podcaster_core.ui.widgets.CoreTextView;

public class ProfileMainFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind sets it to null and uses that to detect a
   * repeated call.
   */
  private ProfileMainFragment target;

  /**
   * Each view field below keeps a clickable view so unbind can remove its listener. Views that are
   * only assigned to fragment fields are not kept here.
   */
  private View view7f0a0293;

  private View view7f0a007f;

  private View view7f0a0230;

  private View view7f0a0292;

  private View view7f0a0294;

  private View view7f0a0138;

  private View view7f0a00d6;

  private View view7f0a00ed;

  public ProfileMainFragment_ViewBinding(final ProfileMainFragment target, View source) {
    // The base binding runs before any of this class's lookups, so base-class fields are set
    // first.
    super(target, source);

    this.target = target;

    // findRequiredView throws if the id is absent under source; the quoted text names the field in
    // that error message.
    target.subscriptionBlock = Utils.findRequiredView(source, R.id.subscription_block, "field 'subscriptionBlock'");
    target.userId = Utils.findRequiredViewAsType(source, R.id.user_id, "field 'userId'", CoreTextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'version'", CoreTextView.class);
    target.aboutCard = Utils.findRequiredView(source, R.id.about_card, "field 'aboutCard'");
    target.subInfo = Utils.findRequiredViewAsType(source, R.id.sub_info, "field 'subInfo'", CoreTextView.class);
    // One local is reused for each clickable view in turn; each value is copied into its own field
    // before the next lookup overwrites it.
    View view;
    // A single lookup serves both the field and the click method. castView then checks that the
    // view is a CoreTextView before assigning it.
    view = Utils.findRequiredView(source, R.id.logout_text, "field 'loginLayout' and method 'loginLogout'");
    target.loginLayout = Utils.castView(view, R.id.logout_text, "field 'loginLayout'", CoreTextView.class);
    view7f0a0293 = view;
    // ButterKnife's debouncing listener collapses clicks that arrive in the same frame, so
    // loginLogout runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginLogout();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_cache, "field 'clearCache' and method 'clearCache'");
    target.clearCache = Utils.castView(view, R.id.clear_cache, "field 'clearCache'", CoreTextView.class);
    view7f0a007f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCache();
      }
    });
    target.promocodeText = Utils.findRequiredViewAsType(source, R.id.promocode_text, "field 'promocodeText'", CoreEditText.class);
    target.promocodeCard = Utils.findRequiredView(source, R.id.promocode_card, "field 'promocodeCard'");
    view = Utils.findRequiredView(source, R.id.promocode_button, "field 'promocodeButton' and method 'sendPromocode'");
    target.promocodeButton = Utils.castView(view, R.id.promocode_button, "field 'promocodeButton'", CoreTextView.class);
    view7f0a0230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendPromocode();
      }
    });
    // No cast is needed here because premiumItem takes the view as a plain View.
    view = Utils.findRequiredView(source, R.id.premium_item, "field 'premiumItem' and method 'subscriptionInfo'");
    target.premiumItem = view;
    view7f0a0292 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subscriptionInfo();
      }
    });
    target.premiumLine = Utils.findRequiredView(source, R.id.premium_line, "field 'premiumLine'");
    // This view and the three below get only a click handler; the fragment has no field for them.
    view = Utils.findRequiredView(source, R.id.subscription_button, "method 'openSubscription'");
    view7f0a0294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSubscription();
      }
    });
    view = Utils.findRequiredView(source, R.id.offer_item, "method 'settings'");
    view7f0a0138 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settings();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_item, "method 'profileData'");
    view7f0a00d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.profileData();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_info, "method 'changePass'");
    view7f0a00ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePass();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileMainFragment target = this.target;
    // A second unbind call fails fast here instead of hitting the already-nulled listener fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any field is touched, so even a partial teardown still marks the
    // bindings as released.
    this.target = null;

    target.subscriptionBlock = null;
    target.userId = null;
    target.version = null;
    target.aboutCard = null;
    target.subInfo = null;
    target.loginLayout = null;
    target.clearCache = null;
    target.promocodeText = null;
    target.promocodeCard = null;
    target.promocodeButton = null;
    target.premiumItem = null;
    target.premiumLine = null;

    // The anonymous listeners capture target; removing them stops the views from keeping the
    // fragment reachable after unbind.
    view7f0a0293.setOnClickListener(null);
    view7f0a0293 = null;
    view7f0a007f.setOnClickListener(null);
    view7f0a007f = null;
    view7f0a0230.setOnClickListener(null);
    view7f0a0230 = null;
    view7f0a0292.setOnClickListener(null);
    view7f0a0292 = null;
    view7f0a0294.setOnClickListener(null);
    view7f0a0294 = null;
    view7f0a0138.setOnClickListener(null);
    view7f0a0138 = null;
    view7f0a00d6.setOnClickListener(null);
    view7f0a00d6 = null;
    view7f0a00ed.setOnClickListener(null);
    view7f0a00ed = null;

    // The base class is released last, the reverse of the constructor's order.
    super.unbind();
  }
}
