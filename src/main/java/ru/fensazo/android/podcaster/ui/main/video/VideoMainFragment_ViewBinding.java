/*
 * Binds the videoPager field of VideoMainFragment to the R.id.videoPager view, failing if that
 * view is missing or is not a ViewPager. unbind clears the field once, throws if called again,
 * then lets the base binding clear its own fields.
 */
package ru.fensazo.android.podcaster.ui.main.video;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import ru.fensazo.android.podcaster.R;
import ru.fensazo.android.podcaster.ui.BaseFragment_ViewBinding;

public class VideoMainFragment_ViewBinding extends BaseFragment_ViewBinding {
  private VideoMainFragment target;

  public VideoMainFragment_ViewBinding(VideoMainFragment target, View source) {
    super(target, source);
    this.target = target;

    target.videoPager = Utils.findRequiredViewAsType(source, R.id.videoPager, "field 'videoPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    VideoMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPager = null;

    super.unbind();
  }
}
