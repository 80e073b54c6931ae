/*
 * Fills and clears UserImagesActivity's imageContainer. Construction finds R.id.image_container
 * under the source view and assigns it; unbind nulls that field and works once.
 */
package com.zaldevel.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldevel.R;

/**
 * Fills imageContainer for UserImagesActivity. The one-argument constructor searches the
 * whole window decor view.
 */
public class UserImagesActivity_ViewBinding implements Unbinder {
  private UserImagesActivity target;

  @UiThread
  public UserImagesActivity_ViewBinding(UserImagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserImagesActivity_ViewBinding(UserImagesActivity target, View source) {
    this.target = target;

    // Throws, naming imageContainer, if the id is absent or its view is not a FrameLayout.
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_container, "field 'imageContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserImagesActivity target = this.target;
    // The first unbind nulls target, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageContainer = null;
  }
}
