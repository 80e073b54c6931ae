/*
 * Sets and clears CastingFragment's @BindView fields for ButterKnife. The constructor looks up
 * each id in the given root view and assigns it to the matching field with the expected type.
 * unbind sets every field back to null. ButterKnife.bind(this, rootView) in CastingFragment
 * creates the instance.
 */
package com.zaldevel.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldevel.R;

public class CastingFragment_ViewBinding implements Unbinder {
  private CastingFragment target;

  @UiThread
  public CastingFragment_ViewBinding(CastingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view is not of the
    // given class; the quoted field name is used in that error message.
    target.postCasting = Utils.findRequiredViewAsType(source, R.id.postCastingButton, "field 'postCasting'", Button.class);
    target.viewCastings = Utils.findRequiredViewAsType(source, R.id.viewCastingsButton, "field 'viewCastings'", Button.class);
    target.showMyCastings = Utils.findRequiredViewAsType(source, R.id.myCastingsButton, "field 'showMyCastings'", Button.class);
    target.castingTextView = Utils.findRequiredViewAsType(source, R.id.casting_description_text_view, "field 'castingTextView'", TextView.class);
    target.castingButtonsView = Utils.findRequiredViewAsType(source, R.id.casting_buttons_view, "field 'castingButtonsView'", LinearLayout.class);
    target.castingsListView = Utils.findRequiredViewAsType(source, R.id.castings_list_view, "field 'castingsListView'", ListView.class);
    target.backButton = Utils.findRequiredViewAsType(source, R.id.back_button_casting, "field 'backButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CastingFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment must not touch these fields after unbind, since they are null again until the
    // next bind.
    target.postCasting = null;
    target.viewCastings = null;
    target.showMyCastings = null;
    target.castingTextView = null;
    target.castingButtonsView = null;
    target.castingsListView = null;
    target.backButton = null;
  }
}
