/*
 * Binds ProfileViewActivity's profileViewContainer to the view with id profile_page_view_container
 * and clears it on unbind. The one-argument constructor searches the window's decor view. unbind
 * throws if it is called a second time, because it nulls target first.
 */
package com.zaldevel.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldevel.R;

public class ProfileViewActivity_ViewBinding implements Unbinder {
  private ProfileViewActivity target;

  @UiThread
  public ProfileViewActivity_ViewBinding(ProfileViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileViewActivity_ViewBinding(ProfileViewActivity target, View source) {
    this.target = target;

    target.profileViewContainer = Utils.findRequiredViewAsType(source, R.id.profile_page_view_container, "field 'profileViewContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileViewContainer = null;
  }
}
