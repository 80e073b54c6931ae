/*
 * Builds and restyles the TextView for one tab in a horizontal tab row, starting unselected,
 * centered and in the white_54 color.
 */
package com.zaldevel.supportlibrary.models;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldevel.supportlibrary.R;

public class UserTabModel {
    private TextView textView;

    public UserTabModel(Context context, String tabTitle) {
        textView = new TextView(context);
        setTextViewTitle(tabTitle);
        setTextViewUnSelected();
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        int color = ContextCompat.getColor(context, R.color.white_54);
        setTextViewColor(color);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextViewColor(int color) {
        textView.setTextColor(color);
    }

    private void setTextViewTitle(String tabTitle) {
        textView.setText(tabTitle);
    }

    public void setTextViewSelected() {

        // Width 0 with a weight shares the row by weight: a selected tab of weight 4 beside two
        // unselected tabs of weight 2 takes 4 of 8 parts, half the width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 4);
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);
        // Size 20 is in scaled pixels, the default unit of setTextSize(float).
        textView.setTextSize(20);
    }

    public void setTextViewUnSelected() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);
    }
}
