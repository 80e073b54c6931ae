/*
 * Assigns FeedFragment's four advertisement views from the given root view when constructed, and
 * sets them back to null on unbind. A second unbind throws IllegalStateException, because target
 * is cleared on the first call.
 */
package com.zaldevel.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldevel.R;

public class FeedFragment_ViewBinding implements Unbinder {
  private FeedFragment target;

  @UiThread
  public FeedFragment_ViewBinding(FeedFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is of another type.
    target.adVideoView = Utils.findRequiredViewAsType(source, R.id.video_view_ad, "field 'adVideoView'", VideoView.class);
    target.adImageView = Utils.findRequiredViewAsType(source, R.id.ad_image_view, "field 'adImageView'", ImageView.class);
    target.imageVideoPlayButton = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'imageVideoPlayButton'", ImageButton.class);
    target.pauseButton = Utils.findRequiredViewAsType(source, R.id.pause_button, "field 'pauseButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adVideoView = null;
    target.adImageView = null;
    target.imageVideoPlayButton = null;
    target.pauseButton = null;
  }
}
