/*
 * Binds UserAuthInfoFragment's pager, next button and back button from its root view, failing if
 * any view is missing or has the wrong type. unbind nulls those fields.
 */
package com.zaldevel.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldevel.R;

public class UserAuthInfoFragment_ViewBinding implements Unbinder {
  private UserAuthInfoFragment target;

  @UiThread
  public UserAuthInfoFragment_ViewBinding(UserAuthInfoFragment target, View source) {
    this.target = target;

    target.modelViewPager = Utils.findRequiredViewAsType(source, R.id.user_info_view_pager, "field 'modelViewPager'", ViewPager.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.user_filling_next_button, "field 'nextButton'", Button.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.user_filling_prev_button, "field 'backButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserAuthInfoFragment target = this.target;
    // Throws on a second call, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.modelViewPager = null;
    target.nextButton = null;
    target.backButton = null;
  }
}
