/*
 * Connects ProfileImagesAreaFragment's five @BindView text fields to views in an inflated layout,
 * and clears them again later. The constructor looks up each id in the source view and casts it to
 * TextView. unbind nulls the same five fields, and it can succeed only once per binding.
 */
package com.zaldevel.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldevel.R;

public class ProfileImagesAreaFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind, and is null afterwards.
   */
  private ProfileImagesAreaFragment target;

  @UiThread
  public ProfileImagesAreaFragment_ViewBinding(ProfileImagesAreaFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and the
    // quoted field name is used in that error message.
    target.userDisplayName = Utils.findRequiredViewAsType(source, R.id.user_display_name, "field 'userDisplayName'", TextView.class);
    target.userTypeTextView = Utils.findRequiredViewAsType(source, R.id.user_type_text_view, "field 'userTypeTextView'", TextView.class);
    target.userHeightTextView = Utils.findRequiredViewAsType(source, R.id.user_height_text_view, "field 'userHeightTextView'", TextView.class);
    target.userGenderTextView = Utils.findRequiredViewAsType(source, R.id.user_gender_text_view, "field 'userGenderTextView'", TextView.class);
    target.userAgeTextView = Utils.findRequiredViewAsType(source, R.id.user_age_text_view, "field 'userAgeTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileImagesAreaFragment target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userDisplayName = null;
    target.userTypeTextView = null;
    target.userHeightTextView = null;
    target.userGenderTextView = null;
    target.userAgeTextView = null;
  }
}
